/*
 * Fixes the holder type of sectioned adapters to StickyViewHolder, so header holders and subclass
 * row holders share one adapter type parameter.
 */
package pl.com.tt.android.edsclient.components.stickyheaders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters whose rows are grouped in sections under headers, shown with
 * StickyHeaderLayoutManager.
 */
public abstract class StickyHeaders extends RecyclerView.Adapter<StickyHeaders.StickyViewHolder> {

    /**
     * Holder of one row of a sectioned list.
     */
    public static class StickyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adds nothing to RecyclerView.ViewHolder; it is the common type header and row holders
         * extend.
         */
        public StickyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
