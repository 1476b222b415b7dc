/*
 * Data binding adapters that let layout XML set a RecyclerView's adapter and layout manager
 * through the "adapter" and "layoutManager" attributes, passing each bound value straight to the
 * matching setter.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewBindings {

    @BindingAdapter("adapter")
    public static void bindAdapter(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        recyclerView.setAdapter(adapter);
    }

    @BindingAdapter("layoutManager")
    public static <LM extends RecyclerView.LayoutManager> void bindLayoutManager(@NonNull RecyclerView recyclerView, @NonNull LM layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

}
