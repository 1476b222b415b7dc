/*
 * Builds the same cover-over-list layout as RetractedListView but around a RecyclerView. initViews
 * inflates view_retracted_recycler, binds the fields from that inflated view, adds it as the only
 * child and applies the RetractedRecyclerView attributes. showEmptyMessage and showProgress go
 * straight to the ListEmptyView with no setup check. isCoverVisible reports the cover state that
 * setCoverVisibility switches together with the message.
 */
package pl.com.tt.android.edsclient.components.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;

public class RetractedRecyclerView extends RelativeLayout {

    @BindView(R.id.rv_retracted) public RecyclerView rvRetracted;
    @BindView(R.id.empty_message_progress) public ListEmptyView emptyMessageProgress;
    @BindView(R.id.v_cover) public View vCover;
    @BindView(R.id.tv_cover_msg) public TextView tvCoverMsg;

    public RetractedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.RetractedRecyclerView);
        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_retracted_recycler, null);
        // Fields are bound from the inflated view itself, before it is added, so the styling below
        // can already use them.
        ButterKnife.bind(this, view);
        addView(view);
        // Uses the same attribute indexes as the list version: 2 is the empty message, 0 the cover
        // color (default colorPrimaryDark), 1 the cover text color (default white).
        emptyMessageProgress.setMsg(attributeArray.getString(2));

        // Looks up the same v_cover view that the binding already assigned.
        vCover = view.findViewById(R.id.v_cover);
        vCover.setBackgroundColor(attributeArray.getColor(0, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)));
        tvCoverMsg.setTextColor(attributeArray.getColor(1, Color.WHITE));
        attributeArray.recycle();
    }

    public boolean isCoverVisible() {
        return vCover.getVisibility() == View.VISIBLE;
    }

    public void showEmptyMessage() {
        emptyMessageProgress.showMessage();
    }

    public void showProgress() {
        emptyMessageProgress.showProgress();
    }

    public RecyclerView getRvRetracted() {
        return rvRetracted;
    }

    public void setCoverMsg(@StringRes int res) {
        tvCoverMsg.setText(res);
    }

    public void setCoverVisibility(boolean visible) {
        if (visible) {
            vCover.setVisibility(View.VISIBLE);
            tvCoverMsg.setVisibility(View.VISIBLE);
        } else {
            vCover.setVisibility(View.GONE);
            tvCoverMsg.setVisibility(View.GONE);
        }
        // Clickability moves to the cover while it is shown, so touches reaching the cover stop
        // there.
        rvRetracted.setClickable(!visible);
        vCover.setClickable(visible);
    }
}
