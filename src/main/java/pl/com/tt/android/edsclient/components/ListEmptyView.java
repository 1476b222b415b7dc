/*
 * Placeholder for a list that switches between two states. The loading state is a centered
 * progress bar with a caption below it, and the message state is a centered text whose first value
 * comes from the msg attribute. The children are created in code, and the two show methods flip
 * which group is visible. The visibilities of all three are carried through instance state in
 * SavedStateNavigator, so the same state returns after the view is recreated.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.Logger2;

import pl.com.tt.android.edsclient.R;

public class ListEmptyView extends RelativeLayout {

    public ProgressBar progressBar;
    public TextView progressText;
    public TextView messageText;

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes stay open until initViews has read the msg value and are recycled only
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyList);
        initViews(a);
        // A failure to resolve the white color is logged and swallowed, leaving the default
        // background so construction still completes.
        try {
            setBackgroundColor(context.getResources().getColor(R.color.white_static));
        } catch (Exception e) {
            Logger2.log("EMPTY_LIST");
            Logger2.logException(e);
        }
        a.recycle();
    }

    public final void initViews(TypedArray a) {
        progressBar = new ProgressBar(getContext());
        // The id is required: the progress caption is placed with a BELOW rule that refers to
        // R.id.progress.
        progressBar.setId(R.id.progress);
        LayoutParams pb = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pb.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, pb);
        progressText = new TextView(getContext());
        progressText.setId(R.id.progress_text);
        LayoutParams pt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pt.addRule(RelativeLayout.BELOW, R.id.progress);
        pt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(progressText, pt);
        messageText = new TextView(getContext());
        messageText.setId(R.id.message_text);
        messageText.setText(a.getString(R.styleable.EmptyList_msg));
        LayoutParams mt = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The message sits at the same centered spot as the progress bar, and all three children
        // start visible, so one of the show methods picks which group actually appears.
        mt.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(messageText, mt);
    }

    public void showMessage() {
        messageText.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden children's space in the layout.
        progressBar.setVisibility(INVISIBLE);
        progressText.setVisibility(INVISIBLE);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);
        messageText.setVisibility(INVISIBLE);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Matches the exact class rather than using instanceof, so only a SavedStateNavigator
        // itself is unpacked; any other state goes straight to the parent.
        if (state.getClass().equals(SavedStateNavigator.class)) {
            SavedStateNavigator ss = (SavedStateNavigator) state;
            // The parent's own state is restored first from the wrapped super state, then the
            // three saved visibilities are applied.
            super.onRestoreInstanceState(ss.getSuperState());
            progressBar.setVisibility(ss.progressBarVisibility);
            progressText.setVisibility(ss.progressTextVisibility);
            messageText.setVisibility(ss.messageTextVisibility);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedStateNavigator ss = new SavedStateNavigator(superState);
        ss.progressBarVisibility = progressBar.getVisibility();
        ss.progressTextVisibility = progressText.getVisibility();
        ss.messageTextVisibility = messageText.getVisibility();
        return ss;
    }

    public void setMsg(String msg) {
        messageText.setText(msg);
    }

    public void setProgressMsg(String msg) {
        progressText.setText(msg);
    }

    /**
     * Parcelable state holding the three visibility constants; the Parcel constructor must read
     * them in the same order writeToParcel writes them: bar, caption, message.
     */
    public static class SavedStateNavigator extends BaseSavedState {

        public int progressBarVisibility;
        public int progressTextVisibility;
        public int messageTextVisibility;

        public SavedStateNavigator(Parcelable superState) {
            super(superState);
        }

        public SavedStateNavigator(Parcel in) {
            super(in);
            this.progressBarVisibility = in.readInt();
            this.progressTextVisibility = in.readInt();
            this.messageTextVisibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progressBarVisibility);
            out.writeInt(this.progressTextVisibility);
            out.writeInt(this.messageTextVisibility);
        }

        /**
         * Used by the Parcel machinery to rebuild the state through the Parcel constructor.
         */
        public static final Creator<SavedStateNavigator> CREATOR
                = new Creator<SavedStateNavigator>() {
            @Override
            public SavedStateNavigator createFromParcel(Parcel in) {
                return new SavedStateNavigator(in);
            }

            @Override
            public SavedStateNavigator[] newArray(int size) {
                return new SavedStateNavigator[size];
            }
        };
    }
}
