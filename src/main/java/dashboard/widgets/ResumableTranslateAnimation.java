/*
 * Translate animation that can hold its progress: pause freezes it at its current point, and stop
 * lets it run on from there.
 */
package dashboard.widgets;

import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class ResumableTranslateAnimation extends TranslateAnimation {

    public long timeOffset = 0;

    public boolean running = false;

    public ResumableTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

    public void pause() {
        timeOffset = 0;
        running = true;
    }

    public void stop() {
        running = false;
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        // while running, the start time moves with the clock so the progress stays where it was
        if(running && timeOffset == 0L) {
            // The first frame after pause records the elapsed time. Started at 1000 and paused at
            // frame 1600, the offset is 600; at 2000 the start becomes 1400, still 600 in.
            timeOffset = currentTime - getStartTime();
        }
        if(running) {
            setStartTime(currentTime - timeOffset);
        }
        return super.getTransformation(currentTime, outTransformation);
    }
}
