package app.diagram2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.model.ServerDto;
import app.placeholder.DiagramData;
import app.sync2.BaseTask;
import app.sync2.BaseListener;
import app.sync2.TaskResult;

import pl.com.tt.eds.wsclient.model.DiagramArea;

/**
 * Task saving a captured diagram area through the web service.
 * 
 *
 */
public class DiagramAreaTask extends BaseTask<Void, Void, TaskResult<Void>> {
	
	/** Diagram area key. */
	public String key = null;
	/** Captured diagram area. */
	public DiagramArea area;
	/** Diagram data. */
	public DiagramData diagram;
	/** Task listener. */
	public AreaListener listener;
	
	/** Account for this diagram. */
	public ServerDto account;
	
	
	/**
	 * Utility constructor.
	 * 
	 * @param context application context for dependencies
	 * @param area area to save
	 * @param diagram diagram data
	 */
	public DiagramAreaTask(Context context, ConnectionController b, ServerDto account, String key, DiagramArea area, DiagramData diagram, AreaListener listener) {
		// Unlike the other tasks in this package, this constructor does no dependency injection.
		super(context, b);
		this.key = key;
		this.area = area;
        this.diagram = diagram;
        this.listener = listener;
        
        this.account = account;
	}
	
	/**
	 * The token request and the server call sit in separate try blocks. An exception in either is
	 * stored as a generic exception and ends the task, while a failed auth check returns whatever
	 * checkResult recorded.
	 */
	@Override
	public TaskResult<Void> doInBackground(Void... arg0) {		
        final TaskResult<Void> vr = new TaskResult<>();
		
        TaskResult<String> btr;
        try {
            btr = techGroupRepository.getAuthToken2(contextRef.get(), this.account);
        }
        catch (Exception ex) {
            vr.setException(ex);
            return vr;
        } 
                
        if (!this.checkResult(vr, btr)) {
            return vr;
        }
        
        // A cancel that arrives before this point skips the saveArea request.
        if (this.isCancelled()) { // abort
            return vr;
        }
        
        try {
			String authToken = btr.getResult();
			// The same key, diagram and area passed to the constructor are sent unchanged.
			RequestFactory.createRequest(contextRef.get(), this.account).setDiagramViewport(authToken, key, diagram, area);
		}
        catch (Exception ex) {
        	vr.setException(ex);
        	return vr;
        }
        
        return vr;
	}

    /**
     * A null result reports an abort. Otherwise only the first matching branch runs, and any
     * remaining failure goes to onFailed2.
     */
    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null) {
            this.listener.onAborted2();
        }
        else {
            if (result.isSuccess()) {
                this.listener.onCompleted2();
            }
            else if (result.hasIoError()) {
                this.listener.onIoError(result.getIoError());
            }
            else if (result.hasApiError()) {
                this.listener.onApiError(result.getApiError());
            }
            else if (result.hasTimeoutError()) {
                this.listener.onTimeoutError(result.getTimeoutError());
            }
            else {
                this.listener.onFailed2(result.getException());
            }
        }
        
        super.onPostExecute(result);
    }

    @Override
    public void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the listener still
        // learns that the task ended.
        this.listener.onAborted2();
        
        super.onCancelled();
    }

    @Override
    public void onPreExecute() {
        this.listener.onStarted2();
    }
    
    
    
    /**
     * Listener for tasks saving diagram areas.
     */
    public interface AreaListener extends BaseListener {

        /**
         * Listener method invoked on start.
         */
        void onStarted2();

        /**
         * Listener method invoked on successful completion.
         */
        void onCompleted2();

        
        void onFailed2(Exception ex);
        
        /**
         * Listener method invoked when the task is aborted.
         */
        void onAborted2();

    }


}
