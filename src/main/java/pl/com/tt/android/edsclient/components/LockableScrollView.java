package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports press and release to a TouchCallback. The scrollable flag
 * decides whether touch events are passed on to the scroll view.
 */
public class LockableScrollView extends HorizontalScrollView {

    public boolean scrollable = true;
    public TouchCallback touchCallback;

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsScrollable() {
        return scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // DOWN and UP are always consumed, and passed to super while scrollable. Every other
        // action, MOVE included, goes to super only while scrollable and otherwise returns false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // The callback is optional. With none set, the event is still consumed.
                if (touchCallback != null) {
                    touchCallback.onTouchReleased();
                }
                return !scrollable || super.onTouchEvent(motionEvent);
            case MotionEvent.ACTION_DOWN:
                if (touchCallback != null) {
                    touchCallback.onTouchPressed();
                }
                return !scrollable || super.onTouchEvent(motionEvent);
        }
        return scrollable && super.onTouchEvent(motionEvent);
    }

    public void setIsScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setLockableScrollViewCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public interface TouchCallback {
        void onTouchPressed();
        void onTouchReleased();
    }
}
