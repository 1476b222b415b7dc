package app.diagram2;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import app.eds.provider.ModelContentProvider;
import app.sync2.TaskResult;

import java.lang.ref.WeakReference;

/**
 * Task setting the dirty flag in the model content provider.
 *
 */
public class ClearCacheTask extends AsyncTask<Void, Void, TaskResult<Void>> {
	
	/** Weak reference to context for detecting application destruction. */
	public final WeakReference<Context> contextRef;
	
	/** Flag passed to the content provider. */
	public boolean forceClear;
	
	/** Task listener. */
	public ClearListener listener;
	
	
    /**
     * Default constructor.
     *
     * @param clearDiagrams flag passed to the content provider
     * @param listener task listener
     * @param ctx application context
     */
    public ClearCacheTask(boolean clearDiagrams, ClearListener listener, Context ctx) {
        this.forceClear = clearDiagrams;
        this.listener = listener;
        // Stored weakly, so doInBackground reads the context through get() instead of keeping it
        // alive.
        this.contextRef = new WeakReference<>(ctx);
    }
        
    @Override
    public TaskResult<Void> doInBackground(Void... arg0) {
        final TaskResult<Void> vr = new TaskResult<>();
        
        ContentResolver contentResolver = this.contextRef.get().getContentResolver();
        ContentProviderClient cpc = null;
        
        // Only SQLException is turned into a failed result; any other exception propagates out of
        // doInBackground.
        try {
            // get local content provider
            cpc = contentResolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            final ModelContentProvider mcp = (ModelContentProvider) cpc.getLocalContentProvider();
            
            // This is the only call into the provider, so the result reflects only whether it
            // threw SQLException.
            mcp.setDirty(this.forceClear);
        }
        catch (SQLException sex) {
        	vr.setException(sex);
        }        
        finally {
            if (cpc != null) {
                // Released on every path, including after SQLException.
                cpc.release();
            }
        }

        return vr;
    }

    /**
     * There are no error slots here: a null result reports an abort, and any non-success result
     * goes to onFailed.
     */
    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            this.listener.onAborted();
        }
        else {
            if (result.isSuccess()) {
                this.listener.onCompleted();
            }
            else {
                this.listener.onFailed(result.getException());
            }
        }
        
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // Runs instead of onPostExecute after a cancel.
        this.listener.onAborted();
        
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted();
    }
    
    
    /**
     * Listener for tasks clearing cached data.
     */
    public interface ClearListener {

        /**
         * Listener method invoked on start.
         */
        void onStarted();

        /**
         * Listener method invoked on successful completion.
         */
        void onCompleted();

        
        void onFailed(Exception ex);
        
        /**
         * Listener method invoked when the task is aborted.
         */
        void onAborted();	
    }

}
