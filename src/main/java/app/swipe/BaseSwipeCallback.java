/*
 * ItemTouchHelper callback for a RecyclerView whose adapter is a SelectableListAdapter. Swiping a
 * row selects it when the adapter is in selectable mode and removes it otherwise, and a red
 * background with a white delete icon is drawn behind the swiped row. The constructor also
 * attaches an item decoration that paints the same red into the gap left while rows slide up or
 * down during item animations. Drawables are created lazily on first draw, guarded by
 * backgroundReady.
 */
package app.swipe;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import dashboard.widgets.SelectableListAdapter;
import pl.com.tt.android.edsclient.R;

public class BaseSwipeCallback<AdapterType extends SelectableListAdapter> extends ItemTouchHelper.SimpleCallback {

    /**
     * Supplies the colors, icon and dimension used by initDrawables and the decoration.
     */
    public final Activity activity;
    /**
     * The list that receives the decoration; its current adapter is read again on every swipe.
     */
    public final RecyclerView recyclerView;

    /**
     * backgroundDrawable, deleteIcon and iconMargin stay null or zero until initDrawables runs;
     * backgroundReady records that it has run.
     */
    public Drawable backgroundDrawable;
    public Drawable deleteIcon;
    public int iconMargin;
    public boolean backgroundReady;

    /**
     * recyclerView must be non-null here because the decoration is added to it during
     * construction.
     */
    public BaseSwipeCallback(int dragDirs, int swipeDirs, Activity activity, RecyclerView recyclerView) {
        super(dragDirs, swipeDirs);
        this.activity = activity;
        this.recyclerView = recyclerView;
        initDecoration();
    }

    /**
     * Tints the delete icon white with SRC_ATOP, so only its opaque pixels change, and reads the
     * icon margin from dimensions.
     */
    public final void initDrawables() {
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(activity, R.color.egacc_red));
        deleteIcon = ContextCompat.getDrawable(activity, R.drawable.ic_delete_24dp);
        deleteIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        iconMargin = (int) activity.getResources().getDimension(R.dimen.delete_icon_margin);
        backgroundReady = true;
    }

    /**
     * The decoration keeps its own background drawable and ready flag, separate from the
     * callback's, and creates them on its first onDraw.
     */
    public final void initDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public Drawable backgroundDrawable;
            public boolean drawablesReady;

            public final void initDrawables() {
                backgroundDrawable = new ColorDrawable(ContextCompat.getColor(activity, R.color.egacc_red));
                drawablesReady = true;
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if(!drawablesReady) initDrawables();
                // While items animate, paint the gap between the items moving up and the items moving down
                if(parent.getItemAnimator().isRunning()) {
                    int top;
                    int right = parent.getWidth();
                    int childCount = parent.getLayoutManager().getChildCount();
                    int bottom;
                    View lastAnimatedItem = null;
                    View firstAnimatedItem = null;
                    // While sliding, rows above a removed one have negative translationY and rows
                    // below have positive; the loop keeps the last upward row and the first
                    // downward row, which bound the gap.
                    for(int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if(child.getTranslationY() < 0) {
                            lastAnimatedItem = child;
                        } else if(child.getTranslationY() > 0 && firstAnimatedItem == null) {
                            firstAnimatedItem = child;
                        }
                    }
                    // Example: an upward row with bottom 300 and translationY -100, and a downward
                    // row with top 400 and translationY 50, give top 200 and bottom 450.
                    if(lastAnimatedItem != null && firstAnimatedItem != null) {
                        top = lastAnimatedItem.getBottom() + (int) lastAnimatedItem.getTranslationY();
                        bottom = firstAnimatedItem.getTop() + (int) firstAnimatedItem.getTranslationY();
                    } else if(lastAnimatedItem != null) {
                        top = lastAnimatedItem.getBottom() + (int) lastAnimatedItem.getTranslationY();
                        bottom = lastAnimatedItem.getBottom();
                    } else if(firstAnimatedItem != null) {
                        top = firstAnimatedItem.getTop();
                        bottom = firstAnimatedItem.getTop() + (int) firstAnimatedItem.getTranslationY();
                    } else {
                        top = 0;
                        bottom = 0;
                    }
                    backgroundDrawable.setBounds(0, top, right, bottom);
                    backgroundDrawable.draw(canvas);
                }
                super.onDraw(canvas, parent, state);
            }
        });
    }

    /**
     * Returning false reports that no move happened, so drags never reorder rows here;
     * ReorderCallback overrides this.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Returning 0 disables swiping for a row that is already selected while the adapter is in
     * selectable mode; every other row uses the directions given to the constructor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        AdapterType adapter = (AdapterType) recyclerView.getAdapter();
        if (adapter.isSelectable()) {
            if(adapter.isSelected(position)) {
                return 0;
            }
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    /**
     * The swipe direction is ignored; in selectable mode the swipe selects the row, otherwise the
     * adapter removes it.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int position = viewHolder.getAdapterPosition();
        AdapterType adapter = (AdapterType) recyclerView.getAdapter();
        if (adapter.isSelectable()) adapter.selectItem(position);
        else adapter.removeItem(position);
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
        // A holder without an adapter position draws nothing and also skips super, so its
        // translation is not updated on this frame.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (!backgroundReady) initDrawables();
        // dX is negative for a leftward swipe, so the red area runs from the right edge back by
        // the swipe distance: right 1080 and dX -200 cover x 880 to 1080.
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
        // Centers the icon vertically: a 120-pixel row with a 48-pixel icon puts the icon's top 36
        // pixels below the row's top, iconMargin in from the right edge whatever the swipe
        // distance.
        int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int deleteIconBottom = deleteIconTop + intrinsicHeight;

        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(c);

        // super.onChildDraw moves the row by dX, uncovering the background painted here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
