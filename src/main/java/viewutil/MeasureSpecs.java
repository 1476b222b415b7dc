package viewutil;

import android.view.View;

/**
 * A helper class, which offers several methods, which may be used in the context of the class {@link
 * android.view.View.MeasureSpec}.
 */
public final class MeasureSpecs {
    
    /**
     * Returns a string representation of a specific measurement specification.
     * 
     * @param measureSpec A measurement specification as an {@link Integer}
     * @return A string, which represents the measurement specification
     */
    public static String measureSpecToString(final int measureSpec) {
        // Only the mode is named, and the size bits are ignored. A mode value matching none of the
        // three constants throws IllegalArgumentException.
        int mode = View.MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return "EXACTLY";
            case View.MeasureSpec.AT_MOST:
                return "AT_MOST";
            case View.MeasureSpec.UNSPECIFIED:
                return "UNSPECIFIED";
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * Returns the size of a specific measurement specification.
     *
     * @param measureSpec A measurement specification as an {@link Integer}
     * @return The size of the measurement specification in pixel
     */
    public static int getSpecSize(final int measureSpec) {
        // The low 30 bits of the spec with the mode bits stripped, e.g. an EXACTLY spec of 480
        // gives 480.
        return View.MeasureSpec.getSize(measureSpec);
    }
    
}
