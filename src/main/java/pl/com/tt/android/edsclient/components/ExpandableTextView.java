package pl.com.tt.android.edsclient.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.tt.android.edsclient.R;

/**
 * Shows text limited to maxLines, with a button that expands or collapses it. It expects children
 * with ids expandable_text and expand_collapse.
 */
public class ExpandableTextView extends RelativeLayout implements View.OnClickListener {

    private static final int DEFAULT_MAX_LINES = 8;
    /**
     * The {@link TextView} used to display the message.
     */
    public TextView contentView;
    /**
     * The {@link ImageButton} used to toggle the expanded/collapsed state.
     */
    public ImageButton toggleButton;

    /**
     * The height of this view in the collapsed state.
     */
    public int collapsedHeight;

    /**
     * The max lines used in the collapsed state.
     */
    public int maxLines;

    /**
     * Duration of the expand/collapse animation.
     */
    public int animationDuration;

    /**
     * Listener for callbacks
     *
     */
    public OnExpandListener onExpandListener;

    /**
     * The alpha of the text at the start of the animation.
     */
    public float fadeFactor;
    /**
     * The drawable shown on the toggle button while collapsed, i.e. the "more" button.
     */
    public Drawable expandDrawable;

    /**
     * The drawable shown on the toggle button while expanded, i.e. the "less" button.
     */
    public Drawable collapseDrawable;

    /**
     * Whether the view is currently collapsed.
     */
    public boolean isCollapsed = true;

    /**
     * Set by setText. The next onMeasure then does an extra pass to decide whether the toggle is
     * shown.
     */
    public boolean needsMeasure;

    /**
     * This view's height minus the text view's height. The animation subtracts it so the text's
     * max height follows the animated height.
     */
    public int heightOffset;

    /**
     * True while an expand or collapse animation runs. Every touch to the children is swallowed
     * until it ends.
     */
    public boolean interceptTouches;

    public int position;

    /**
     * Shared and keyed by position, so recycled rows get their state back. A missing entry means
     * collapsed.
     */
    public SparseBooleanArray expandStates;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }



    /**
     * Returns the set text.
     *
     * @return the {@link #contentView} 's message {@link CharSequence}.
     */
    public CharSequence getText() {
        // The children are looked up only after inflation, so this can be called before they
        // exist.
        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setViewAlpha(View v, float alpha) {
        if (supportsSetAlpha()) {
            v.setAlpha(alpha);
        } else {
            // A zero-length animation with fillAfter holds the alpha where setAlpha is
            // unavailable.
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            v.startAnimation(alphaAnimation);
        }
    }

    /**
     * Height of all lines plus the compound paddings, regardless of the current line limit. The
     * text must already be laid out.
     */
    public static int getTextHeight(TextView mMessageView) {
        mMessageView.invalidate();
        return mMessageView.getLayout().getLineTop(mMessageView.getLineCount())
                + mMessageView.getCompoundPaddingTop() + mMessageView.getCompoundPaddingBottom();
    }

    public static boolean supportsSetAlpha() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void onFinishInflate() {
        initViews();
    }

    public final void initViews() {
        contentView = (TextView) findViewById(R.id.expandable_text);
        contentView.setOnClickListener(this);
        toggleButton = (ImageButton) findViewById(R.id.expand_collapse);
        toggleButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);
        toggleButton.setOnClickListener(this);
    }

    public final void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

        // Defaults are 8 lines, 300 ms and 0.7 starting alpha.
        maxLines = a.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_LINES);
        animationDuration =
                a.getInt(R.styleable.ExpandableTextView_animationDuration, 300);

        fadeFactor = a.getFloat(R.styleable.ExpandableTextView_alphaFactor, 0.7f);
        expandDrawable =a.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = a.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);
        if (expandDrawable==null){
            expandDrawable = getResources().getDrawable(R.drawable.ic_arrow_expand);
        }
        if (collapseDrawable==null){
            collapseDrawable = getResources().getDrawable(R.drawable.ic_arrow_collapse);
        }
        a.recycle();
    }

    public void bindData( CharSequence text , SparseBooleanArray expandState, int position){
        this.expandStates = expandState;
        this.position = position;
        boolean isCollapsed= expandState.get(position, true);
        // Stops any animation from the row's previous binding before its state is replaced.
        clearAnimation();
        this.isCollapsed =isCollapsed;
        toggleButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);
        setText(text);
        // Drops the fixed height an animation left behind, so the view can measure for the new
        // text.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Toggle the expand and collapse state and animate
     */
    @Override
    public void onClick(View view) {

        // dont do anything if not visible
        if (toggleButton.getVisibility() != View.VISIBLE){
            return;
        }

        isCollapsed = !isCollapsed;
        if (null != onExpandListener) {
            onExpandListener.onExpandChanged(isCollapsed, this);
        }

        // toggle image
        toggleButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);

        // store the collapsed state for this position
        if (expandStates != null) {
            expandStates.put(position, isCollapsed);
        }

        // intercept touches for the duration of the animation
        interceptTouches = true;

        Animation animation;
        if (isCollapsed) {
            animation =new
                    ExpandAnimation(this,getHeight(), collapsedHeight);
        } else {
            // Grows by the text's hidden height. For example, height 200, text view 160 and full
            // text 400 give 200 + 400 - 160 = 440.
            animation = new ExpandAnimation(this,getHeight(), getHeight() + getTextHeight(contentView) - contentView.getHeight());
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setViewAlpha(contentView, fadeFactor);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height stays in the layout params set by the last animation step.
                clearAnimation();
                interceptTouches = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Listener to do callback on views state change
     *
     */
    public interface OnExpandListener {
        /**
         * Called when the {@link ExpandableTextView} expands or collapses
         *
         * @param isCollapsed  Whether the TextView has been collapsed
         * @param view The {@link ExpandableTextView} whose state changed
         */
        public void onExpandChanged(boolean isCollapsed, ExpandableTextView view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // intercept all touches while animating
      return interceptTouches;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // after the text changes, measure once without the line limit to decide whether the toggle is needed
        if (needsMeasure && getVisibility() != View.GONE) {
            needsMeasure = false;

            // undo any previous invocations of this method
            toggleButton.setVisibility(View.GONE);
            // With no line limit, getLineCount reports the whole text.
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // no toggle needed if the text fits in maxLines
            if (contentView.getLineCount() <= maxLines) {
                return;
            }

            getTextHeight(contentView);


            // limit the lines to measure the collapsed height
            contentView.setMaxLines(maxLines);

            // show the toggle button and measure again
            toggleButton.setVisibility(View.VISIBLE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // set the final heights for collapsing animations
            if (isCollapsed) {

                // store the offset between this view's and the text's height once laid out
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightOffset = getHeight() - contentView.getHeight();
                    }
                });
            }

            // Taken from the second pass, with maxLines applied, as the target for collapsing.
            collapsedHeight = getMeasuredHeight();

            // an expanded row shows all lines again after the collapsed height is known
            if (!isCollapsed) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightOffset = getHeight() - contentView.getHeight();
                    }
                });
            }
        }
        else {
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Animates the height of the target view between two values.
     *
     */
    public class ExpandAnimation extends Animation {
         /**
          * Uses the outer view's contentView, fadeFactor and heightOffset.
          */
         public final int endHeight;
        public final int startHeight;
        public final View target;

        public ExpandAnimation( View target, int startHeight, int endHeight) {
            this.endHeight = endHeight;
            this.startHeight = startHeight;
            // the view whose height is animated
            this.target = target;
            setDuration(animationDuration);
        }

       @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {

            // interpolate the height
            int height = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            contentView.setMaxHeight(height - heightOffset);

            // fade the text in as the animation proceeds
            if (Float.compare(fadeFactor, 1.0f) != 0) {
                // The alpha rises from fadeFactor to 1. With 0.7 it is 0.85 at the halfway point.
                setViewAlpha(contentView, fadeFactor + (1.0f - fadeFactor) * interpolatedTime);
            }

            // force relayout
            target.getLayoutParams().height = height;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Sets the listener to be called when an expand/collapse animation occurs.
     *
     * @param onExpandListener The {@link OnExpandListener} to be notified.
     */
    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    /**
     * Sets the {@link CharSequence} to use in the {@link TextView}.
     * The view is hidden when the text is empty.
     *
     * @param text The {@link CharSequence} displayed in this view
     */
    public void setText(CharSequence text) {
        needsMeasure = true;
        contentView.setText(text);
        int textViewVisibility = TextUtils.isEmpty(text) ? GONE : VISIBLE;
        // Empty text hides the whole view. onMeasure skips the toggle pass while the view is GONE
        // and keeps needsMeasure set.
        setVisibility(textViewVisibility);
    }

}
