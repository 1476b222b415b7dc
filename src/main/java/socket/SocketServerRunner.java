/*
 * Logback concurrent server runner that gives each client it configures the runner's context and
 * its own bounded outgoing queue.
 */
package socket;

import ch.qos.logback.core.net.server.ConcurrentServerRunner;
import ch.qos.logback.core.net.server.ServerListener;

import java.io.Serializable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;

/**
 * Server runner that gives each client a bounded outgoing queue.
 */
public class SocketServerRunner extends ConcurrentServerRunner<SocketClient> {

	public final int queueCapacity;

	public SocketServerRunner(ServerListener<SocketClient> aListener, Executor anExecutor, int capacity) {
		super(aListener, anExecutor);
		queueCapacity = capacity;
	}

	@Override
	public boolean configureClient(SocketClient client) {
		client.setContext(getContext());
		// Each client gets a new queue, so no two clients share one; a capacity below 1 makes
		// ArrayBlockingQueue throw IllegalArgumentException.
		client.setOutgoingQueue(new ArrayBlockingQueue<Serializable>(queueCapacity));
		return true;
	}

}
