package dashboard;

import app.model.HistoryEntry;

/**
 * Represents a listener that is notified about state changes and how the state ended.
 */
public interface StateListener {
    
    /**
     * Called when the state was changed.
     * 
     * @param state The {@link HistoryEntry} that contains the current state
     */
    void onStateChanged(HistoryEntry state);
    
    /**
     * Called on completion.
     */
    void onComplete();
    
    /**
     * Called on cancelation.
     */
    void onCancel();
    
}
