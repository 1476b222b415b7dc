/*
 * Detects a tap made with two fingers and reports it through onTwoFingerDoubleTap, which
 * subclasses implement; callers forward each touch event to onTouchEvent. State is the gesture
 * start time and the count of pointer-ups seen while two fingers were down.
 */
package pl.com.tt.android.edsclient.components.utils;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class SimpleTwoFingerSingleTapDetector {

    /**
     * The whole gesture must fit in the double-tap timeout plus 100 ms, e.g. 400 ms when the
     * timeout is 300 ms.
     */
    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout() + 100;
    private long mFirstDownTime = 0L;
    private byte mTwoFingerTapCount = 0;

    public SimpleTwoFingerSingleTapDetector() {
    }

    private void reset(long time) {
        this.mFirstDownTime = time;
        this.mTwoFingerTapCount = 0;
    }

    public abstract void onTwoFingerDoubleTap(MotionEvent event);

    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts unless one begun within the window is still pending.
                if (this.mFirstDownTime == 0L || event.getEventTime() - this.mFirstDownTime > (long)TIMEOUT) {
                    this.reset(event.getDownTime());
                }
                return false;
            case MotionEvent.ACTION_UP:
                // Fires only when exactly one second finger lifted first and the last finger lifts
                // within the window; clearing the start time makes the next down begin afresh.
                if (this.mTwoFingerTapCount == 1 && event.getEventTime() - this.mFirstDownTime < (long)TIMEOUT) {
                    this.onTwoFingerDoubleTap(event);
                    this.mFirstDownTime = 0L;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    ++this.mTwoFingerTapCount;
                } else {
                    this.mFirstDownTime = 0L;
                }
                return false;
            default:
                return false;
        }
    }
}
