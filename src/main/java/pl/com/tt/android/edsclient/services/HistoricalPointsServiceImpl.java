/*
 * Keeps a set of ErrorListeners that drives the service's scheduler: adding the first listener
 * starts the scheduled work and removing the last cancels it. The polling period is the total
 * reported by the in-process ModelContentProvider, which queryTask reads on the executor and
 * startTasks then uses. Errors from that step go to every registered listener.
 */
package pl.com.tt.android.edsclient.services;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.listeners.ErrorListener;
import app.eds.provider.ModelContentProvider;
import app.services.BaseSchedulerService;
import app.services.TrendSyncController;

public class HistoricalPointsServiceImpl extends BaseSchedulerService implements TrendSyncController {
	
	public class PollTask implements Runnable {
		public PollTask(Context context) {
			context.getApplicationContext();
			context.getFilesDir().getAbsolutePath();
			
		}
		@Override
		public void run() {
		}
	}
	
	public HistoricalBinder binder;
	
	public class HistoricalBinder extends Binder {
		
	}
	
	/**
	 * A HashSet, so each listener is held at most once, as judged by its equals and hashCode.
	 */
	public final Set<ErrorListener> listeners = new HashSet<ErrorListener>();
	
	@Override
	public boolean canSyncTrend(ErrorListener listener) {
		if(listeners.contains(listener)) {
			boolean result = listeners.remove(listener);
			if(listeners.isEmpty()) {
				// no listeners left, so stop the scheduler
				cancelScheduled();
			}
			return result;
		} else {
			return false;
		}
	}

	@Override
	public boolean canRetryTrend(ErrorListener listener) {
		if(!listeners.contains(listener)) {
			// add the listener to the list
			boolean result = listeners.add(listener);
			if(listeners.size() == 1) {
				// first listener added, so start the scheduler
				startTasks();
			}
			return result;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new HistoricalBinder();
	}

	public Callable<Integer> queryTask = new Callable<Integer>() {
		public Integer call() {
			ContentProviderClient localClient = null;
			try {
				ContentResolver resolver = getApplicationContext().getContentResolver();
				localClient = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
				// getLocalContentProvider returns the provider object only when it runs in this
				// process, and the cast relies on that.
				ModelContentProvider provider = (ModelContentProvider)localClient.getLocalContentProvider();
				// The total doubles as the polling period in seconds, so a total of 30 polls every
				// 30 seconds.
				return provider.getTotal();	
			} finally {
				// The client is released even when the query throws, so its provider reference is
				// not left held.
				if(localClient != null) {
					localClient.release();
				}
			}
		}
	};

	@Override
	public void initTasks() {
		retryTask = executor.schedule(queryTask, 0, TimeUnit.SECONDS);
	}

	@Override
	public void startTasks() {
		try {
			Integer delay = retryTask.get();
			// A null or non-positive total leaves polling unscheduled.
			if (delay != null && delay > 0 && !executor.isTerminated()) {
				scheduledTask = executor.scheduleAtFixedRate(new PollTask(getApplicationContext()), 0, delay, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			notifyListenersOfError(e);
		} catch (ExecutionException e) {
			notifyListenersOfError(e);
		}
	}
	
	public final synchronized void notifyListenersOfError(Exception ex) {
		for(ErrorListener listener : listeners) {
			listener.onDownloadError(ex);
		}
	}

	@Override
	public HistoricalBinder onBind(Intent intent) {
		return this.binder;
	}
}
