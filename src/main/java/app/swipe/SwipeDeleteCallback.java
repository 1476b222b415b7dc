/*
 * ItemTouchHelper callback that draws a red background and a white delete icon behind a row as it
 * is swiped and hands the swiped holder to a SwipeListener; it never performs moves. Unlike
 * BaseSwipeCallback, it leaves the adapter alone, creates its drawables in the constructor and
 * adds no item decoration, so what happens to the row after a swipe is up to the listener.
 */
package app.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import pl.com.tt.android.edsclient.R;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public final Context context;

    public Drawable backgroundDrawable;

    public Drawable deleteIcon;

    public int iconMargin;

    public final SwipeListener listener;

    /**
     * Drawables are built here, so the context must already be able to load resources when the
     * callback is created.
     */
    public SwipeDeleteCallback(Context context, SwipeListener listener, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.context = context;
        this.listener = listener;
        initDrawables();
    }

    /**
     * Receives only the holder; onSwiped drops the swipe direction.
     */
    public interface SwipeListener{
        void onSwiped(RecyclerView.ViewHolder viewHolder);
    }

    public final void initDrawables() {
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.egacc_red));
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_24dp);
        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iconMargin = (int) context.getResources().getDimension(R.dimen.delete_icon_margin);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        listener.onSwiped(viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        // A holder without an adapter position draws nothing and skips super, leaving its
        // translation as it was.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // dX is negative for a leftward swipe; with right 1080 and dX -150 the red area covers x
        // 930 to 1080.
        backgroundDrawable.setBounds(
                itemView.getRight() + (int) dX,
                itemView.getTop(),
                itemView.getRight(),
                itemView.getBottom());
        backgroundDrawable.draw(c);

        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = deleteIcon.getIntrinsicWidth();
        int intrinsicHeight = deleteIcon.getIntrinsicWidth();
        int deleteIconLeft = itemView.getRight() - iconMargin - intrinsicWidth;
        int deleteIconRight = itemView.getRight() - iconMargin;
        // Centers the icon vertically, iconMargin in from the row's right edge whatever the swipe
        // distance.
        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;

        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(c);

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
