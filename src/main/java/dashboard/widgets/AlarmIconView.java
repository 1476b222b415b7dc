/*
 * Image view that swaps between a normal and an alarm icon through a custom drawable state.
 * setName gives the loader two image refs: one keyed by the alarm state set and one by the empty
 * set, with icon strings supplied by the subclass. onCreateDrawableState adds the alarm attribute
 * whenever inAlarm is true. fadeOut and fadeIn replay the animations built by
 * createFadeAnimations, so that call has to come first.
 */
package dashboard.widgets;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.report.BitmapLoader;
import lombok.Getter;
import lombok.Setter;
import pl.com.tt.edsmobile.R;

public abstract class AlarmIconView extends ImageView {

    public static final int[] ALARM_STATE = new int[] {R.attr.state_alarm};
    public static final int[] EMPTY_STATE = new int[0];

    @Getter
    @Setter
    public int typeId;

    @Getter
    @Setter
    public int rangeId;

    @Getter
    public String name;

    @Getter
    public boolean inAlarm = false;

    public AlphaAnimation fadeOutAnimation;
    public AlphaAnimation fadeInAnimation;

    public AlarmIconView(Context context) {
        super(context);
    }

    public void setName(String name) {
        this.name = name;

        final List<BitmapLoader.ImageRef> imageRefs = new ArrayList<>();
        imageRefs.add(new BitmapLoader.ImageRef(ALARM_STATE, getAlarmIconString()));
        imageRefs.add(new BitmapLoader.ImageRef(EMPTY_STATE, getNormalIconString()));
        BitmapLoader.getInstance(getContext()).loadImages(
                imageRefs,
                this,
                false,
                null
        );
    }

    public abstract String getNormalIconString();
    public abstract String getAlarmIconString();

    public boolean clicked = true;
    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for more slots than the caller needs so mergeDrawableStates has room for the alarm
        // attribute; merging EMPTY_STATE adds nothing and leaves the normal state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        ImageView.mergeDrawableStates(drawableState, inAlarm ? ALARM_STATE : EMPTY_STATE);
        return drawableState;
    }

    public void setInAlarm(boolean inAlarm) {
        // The drawable state is rebuilt only on a real change, so repeated calls with the same
        // value do no work.
        if(this.inAlarm != inAlarm) {
            this.inAlarm = inAlarm;
            refreshDrawableState();
        }
    }

    /**
     * With minAlpha 0.3, fade out runs alpha 1.0 to 0.3 and fade in runs 0.3 to 1.0; fillAfter
     * true keeps the end alpha after an animation finishes.
     */
    public void createFadeAnimations(float minAlpha, boolean fillAfter) {
        fadeOutAnimation = new AlphaAnimation(1.0f, minAlpha);
        fadeInAnimation = new AlphaAnimation(minAlpha, 1.0f);
        fadeOutAnimation.setFillAfter(fillAfter);
        fadeInAnimation.setFillAfter(fillAfter);
    }

    /**
     * The duration is written onto the shared instance on every call, so the last call decides it.
     */
    public void fadeOut(int duration) {
        fadeOutAnimation.setDuration(duration);
        startAnimation(fadeOutAnimation);
    }

    public void fadeIn(int duration) {
        fadeInAnimation.setDuration(duration);
        startAnimation(fadeInAnimation);
    }

}
