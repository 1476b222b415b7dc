/*
 * Wraps a ListView, an empty-state ListEmptyView and a cover view with a message that can be laid
 * over the list. initViews inflates view_retracted_list, adds it as the only child, looks up the
 * parts and styles them from the RetractedList attributes. attachEmptyView must be called before
 * showEmptyMessage or showProgress, which check that the list has an empty view and throw
 * otherwise. setCoverVisibility shows or hides the cover and its message together and moves
 * clickability from the list to the cover.
 */
package pl.com.tt.android.edsclient.components.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.ListEmptyView;

public class RetractedListView extends RelativeLayout {

    public ListView listView;
    public ListEmptyView emptyView;
    public View coverView;
    public TextView coverMessage;

    public RetractedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        // Attribute indexes: 0 is the cover background (default colorPrimaryDark), 1 the cover
        // text color (default white), 2 the empty-state message. All reads happen before recycle.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.RetractedList);

        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_retracted_list, null, false);
        addView(view);

        listView = (ListView) view.findViewById(R.id.observed_listview);
        emptyView = (ListEmptyView) view.findViewById(R.id.empty_view);
        emptyView.setMsg(attributeArray.getString(2));

        coverView = view.findViewById(R.id.v_cover);
        coverView.setBackgroundColor(attributeArray.getColor(0, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark)));

        coverMessage = (TextView) view.findViewById(R.id.tv_cover_msg);
        coverMessage.setTextColor(attributeArray.getColor(1, Color.WHITE));
        attributeArray.recycle();
    }

    public void showEmptyMessage() {
        // Checks only that the list has some empty view set, not that it is this emptyView.
        if (listView.getEmptyView() != null) {
            emptyView.showMessage();
        } else {
            throw new UnsupportedOperationException("EmptyView nie zostało ustawione. Należy przy inicjalizacji wywołać metodę #setEmptyView");
        }
    }

    public void showProgress() {
        if (listView.getEmptyView() != null) {
            emptyView.showProgress();
        } else {
            throw new UnsupportedOperationException("EmptyView nie zostało ustawione. Należy przy inicjalizacji wywołać metodę #setEmptyView");
        }
    }

    public void attachEmptyView() {
        listView.setEmptyView(emptyView);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setCoverMsg(@StringRes int res) {
        coverMessage.setText(res);
    }

    public void setCoverVisibility(boolean visible) {
        if (visible) {
            coverView.setVisibility(View.VISIBLE);
            coverMessage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden cover takes no layout space.
            coverView.setVisibility(View.GONE);
            coverMessage.setVisibility(View.GONE);
        }
        // The list stops being clickable, while the clickable cover consumes the touches that
        // reach it.
        listView.setClickable(!visible);
        coverView.setClickable(visible);
    }
}
