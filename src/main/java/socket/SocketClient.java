/*
 * Logback server client that accepts an outgoing message queue and sends Serializable messages.
 */
package socket;

import ch.qos.logback.core.net.server.Client;
import ch.qos.logback.core.spi.ContextAware;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

/**
 * Represents a client connected to a server.
 */
public interface SocketClient extends Client, ContextAware {

	void setOutgoingQueue(BlockingQueue<Serializable> queue);

	boolean sendMessage(Serializable message);

}
