package dashboard;

/**
 * Recording controls.
 */
public interface RecordingControls {
    /**
     * Starts.
     */
    void start();
    
    /**
     * Stops.
     */
    void stop();
    
    /**
     * Pauses.
     */
    void pause();
    
    /**
     * Resumes.
     */
    void resume();
    
    /**
     * Resets.
     */
    void reset();
    
    /**
     * Clears.
     */
    void clear();
    
    /**
     * Sets the title.
     * 
     * @param title the title
     */
    void setTitle(String title);
    
    /**
     * Gets the title.
     * 
     * @return the title
     */
    String getTitle();
    
    /**
     * Starts recording.
     */
    void startRecording();
    
    /**
     * Stops recording.
     */
    void stopRecording();
    
    /**
     * Pauses recording.
     */
    void pauseRecording();
    
    /**
     * Gets the elapsed milliseconds.
     * 
     * @return the milliseconds
     */
    long getElapsedMillis();
    
    /**
     * Gets the duration.
     * 
     * @return the duration
     */
    long getDuration();
    
    /**
     * Adds a marker.
     * 
     * @param marker the marker
     * @param timestamp the timestamp
     */
    void addMarker(String marker, long timestamp);
    
    /**
     * Sets metadata.
     * 
     * @param key the key
     * @param value the value
     */
    void setMetadata(String key, String value);
    
    /**
     * Saves the recording.
     */
    void save();
    
    /**
     * Discards the recording.
     */
    void discard();
    
    /**
     * Gets the status.
     * 
     * @return the status
     */
    String getStatus();
    
    /**
     * Resets the trip.
     */
    void resetTrip();
}
