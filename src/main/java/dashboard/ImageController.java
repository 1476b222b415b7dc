package dashboard;

import android.graphics.Bitmap;

/**
 * Represents a controller for images.
 */
public interface ImageController {
    
    /**
     * Returns the ID of the last device.
     * 
     * @return The ID of the last device
     */
    long getLastId();
    
    /**
     * Returns the IDs of all devices.
     * 
     * @return The IDs as an array
     */
    long[] getIds();
    
    /**
     * Returns the IDs of the selected devices.
     * 
     * @return The IDs of the selected devices as an array
     */
    long[] getSelectedIds();
    
    /**
     * Sets the currently active ID.
     *
     * @param activeId The ID that should be set as active
     */
    void setActiveId(long activeId);
    
    /**
     * Returns, whether the controller is enabled, or not.
     * 
     * @return True, if the controller is enabled, false otherwise
     */
    boolean isEnabled();
    
    /**
     * Sets, whether the controller should be visible, or not.
     *
     * @param visible True, if the controller should be visible, false otherwise
     */
    void setVisible(boolean visible);
    
    /**
     * Clears the selection.
     */
    void clearSelection();
    
    /**
     * Sets the range.
     * 
     * @param left  The left side of the range
     * @param right The right side of the range
     */
    void setRange(Long left, Long right);
    
    /**
     * Opens the controller.
     */
    void open();
    
    /**
     * Releases the controller.
     */
    void release();
    
    /**
     * Closes the controller.
     */
    void close();
    
    /**
     * Returns a snapshot of the currently displayed image.
     *
     * @return A bitmap, which contains the rendered picture as an instance of the class {@link Bitmap}
     */
    Bitmap getSnapshot();
}
