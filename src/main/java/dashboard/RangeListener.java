package dashboard;

/**
 * Represents a listener that is notified when the left edge or right edge of a range has been changed.
 */
public interface RangeListener {
    
    /**
     * Called when the left edge of the range has been changed.
     * 
     * @param left The left edge
     */
    void onLeftChanged(float left);
    
    /**
     * Called when the right edge of the range has been changed.
     *
     * @param right The right edge
     */
    void onRightChanged(float right);
    
}
