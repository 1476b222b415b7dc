/*
 * List row for one trend point that shows its selection checkbox, name, scale box, a strip of
 * function colors and an expandable block of four aggregation rows (value, average, minimum,
 * maximum). The expanded state lives in the PointGroupAdapter through isPointChecked and
 * setPointChecked, not in the holder. Every click is turned into a call on the adapter's
 * PointGroupListener. bind resets all per-point widgets and then repaints them, so the holder can
 * be bound again to another point. Binary and packed point types show only the value row and take
 * different paths on scale clicks.
 */
package pl.com.tt.android.edsclient.components.adapters.pointgroup;

import static model.AggregationType.AVG;
import static model.AggregationType.MAX;
import static model.AggregationType.MIN;
import static model.AggregationType.VAL;
import static app.placeholder.PointType.POINT_TYPE_BINARY;
import static app.placeholder.PointType.POINT_TYPE_PACKED;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.PointTrendGroupFunctionDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;

import model.AggregationType;

import dashboard.widgets.CustomToast;

import java.util.List;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.components.EllipsizingTextView;
import pl.com.tt.android.edsclient.components.adapters.pointgroup.PointGroupAdapter.PointGroupListener;
import pl.com.tt.android.edsclient.components.groups.ColoredFunctionView;
import pl.com.tt.android.edsclient.components.groups.TabularRowView;
import pl.com.tt.android.edsclient.components.stickyheaders.StickyHeaders;

public class PointViewHolder extends StickyHeaders.StickyViewHolder {

    /**
     * Adapter that owns the expanded state of each point and supplies the listener that all clicks
     * report to.
     */
    public final PointGroupAdapter actions;

    @BindView(R.id.cb_common)
    public CheckBox cbSelection;
    @BindView(R.id.tv_iess)
    public EllipsizingTextView tvIess;
    @BindView(R.id.tv_scale)
    public TextView tvScale;
    @BindView(R.id.llScale)
    public LinearLayout llScale;
    @BindView(R.id.cfvColors)
    public ColoredFunctionView cfvColors;
    @BindView(R.id.erlAggregatedFunctions)
    public LinearLayout erlAggregatedFunctions;
    @BindView(R.id.ivToggleButton)
    public ImageView ivToggleButton;
    @BindView(R.id.flToggleButton)
    public FrameLayout flToggleButton;

    /**
     * Helper bound to the same item view, giving access to the four aggregation rows.
     */
    public final AggregationFunctionsViewHolder aggregationViewHolder;

    public PointViewHolder(View view, PointGroupAdapter actions) {
        super(view);
        // The nested helper binds itself from the same item view before this holder's own fields
        // are bound.
        aggregationViewHolder = new AggregationFunctionsViewHolder(view);
        this.actions = actions;
        ButterKnife.bind(this, view);
    }

    /**
     * Packed points report their bit position through onGroupChanged. Other non-binary points
     * report bb and tb through onRangeChanged. Binary points do nothing on click.
     */
    private void onValueClicked(PointTrendInfoDto pti, ServerDto server, View v) {
        if (isPacked(pti)) {
            actions.getListener().onGroupChanged(server, pti.getIess(), pti.getBitPosition());
        } else if (!isPacked(pti) && !isBinary(pti)) {
            actions.getListener().onRangeChanged(server, pti.getIess(), pti.getBb(), pti.getTb());
        }
    }

    /**
     * Flips the expanded state stored in the adapter. Expanding shows the rows, hides the color
     * strip while keeping its space, and turns the arrow to 180 degrees; collapsing restores the
     * strip, removes the rows and turns the arrow back to 90.
     */
    private void onToggleClicked(ServerDto server, PointTrendInfoDto pti, View view) {
        if (!actions.isPointChecked(server, pti)) {
            erlAggregatedFunctions.setVisibility(View.VISIBLE);
            cfvColors.setVisibility(View.INVISIBLE);
            ivToggleButton.setRotation(180.0f);
            actions.setPointChecked(true, server, pti);
        } else {
            ivToggleButton.setRotation(90.0f);
            erlAggregatedFunctions.setVisibility(View.GONE);
            cfvColors.setVisibility(View.VISIBLE);
            actions.setPointChecked(false, server, pti);
        }
    }

    /**
     * Writes the checkbox state into the point, collapses an expanded row by firing the toggle
     * listener set in bindToggleButton, then reports the click. The expanded check uses the
     * point's own server, not the one passed to bind.
     */
    private void onSelectionChanged(PointTrendInfoDto pti, View v) {
        pti.setSelected(((CheckBox) v).isChecked());
        if (actions.isPointChecked(pti.getServerDto(), pti)) {
            flToggleButton.callOnClick();
        }
        actions.getListener().onPointClicked(pti);
    }

    private void onTextClicked(PointTrendInfoDto pti, View v) {
        // Clicks on the name are forwarded only for a selected point.
        if (pti.isSelected()) {
            actions.getListener().onPointLongClicked(pti);
        }
    }

    public final void updateScaleText(PointTrendInfoDto pti) {
        // Labels the value row; any type other than packed, binary included, gets the analog text.
        final String text = isPacked(pti) ? itemView.getContext().getString(R.string.packed) : itemView.getContext().getString(R.string.analog);
        aggregationViewHolder.trvVal.setCutomText(text);
    }

    public final void updateAggregationVisibility(PointTrendInfoDto pti) {
        // Binary and packed points hide the average, minimum and maximum rows; setRowsVisibility
        // never hides the value row.
        if (isBinary(pti) || isPacked(pti)) {
            aggregationViewHolder.setRowsVisibility(View.GONE);
            cfvColors.setValOnlyView(true);
        } else {
            aggregationViewHolder.setRowsVisibility(View.VISIBLE);
            cfvColors.setValOnlyView(false);
        }
    }

    public void bind(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        final String iess = pointTrendInfoDto.getIess();
        tvIess.setText(iess);
        // The name is highlighted only for a point that is both main and selected.
        tvIess.setSelected(pointTrendInfoDto.isMain() && pointTrendInfoDto.isSelected());
        tvIess.setOnClickListener(textView -> onTextClicked(pointTrendInfoDto, textView));

        bindSelection(pointTrendInfoDto);
        // Rows are shown only for a point the adapter marks as expanded; the calls below set the
        // strip and the arrow to match.
        final int rowVisibility = actions.isPointChecked(server, pointTrendInfoDto) ? View.VISIBLE : View.GONE;

        erlAggregatedFunctions.setVisibility(rowVisibility);
        bindScale(server, pointTrendInfoDto);
        bindColoredFunctions(server, pointTrendInfoDto);
        bindToggleButton(server, pointTrendInfoDto);

        // Rows are unchecked and cleared before bindAggregations, so colors and checks left from a
        // previous point do not survive on rows this point lacks.
        refreshAggregationRows();
        bindAggregations(server, pointTrendInfoDto);
    }

    public final void bindAggregations(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        final List<PointTrendGroupFunctionDto> tabularFunctions = pointTrendInfoDto.getTabularFunctions();
        boolean isValAdded = false;
        // Function codes are AggregationType ordinals. Every non-value function is bound in list
        // order, while the value function is held back and bound after the loop with the point's
        // own color instead of the function's color. Example: [VAL, AVG, MAX] binds AVG and MAX
        // with their colors, then VAL, and leaves the MIN row unchecked and cleared.
        for (PointTrendGroupFunctionDto function : tabularFunctions) {
            if (function.getFunction() != VAL.ordinal()) {
                bindAggregation(server, pointTrendInfoDto, function);
            } else {
                isValAdded = true;
            }
        }
        if (isValAdded) {
            bindValueFunction(server, pointTrendInfoDto, isValAdded);
        }

        updateAggregationVisibility(pointTrendInfoDto);
        // functionsCount is the full list size, value function included; the checkbox listeners
        // use it to block unchecking the last one.
        aggregationViewHolder.bindClickListeners(pointTrendInfoDto.getPointId(), tabularFunctions.size(), actions.getListener());
    }

    public final void bindAggregation(ServerDto server, PointTrendInfoDto pointTrendInfoDto, PointTrendGroupFunctionDto function) {
        // A code outside the range of AggregationType.values() throws
        // ArrayIndexOutOfBoundsException here.
        final AggregationType aggregationType = AggregationType.values()[function.getFunction()];
        cfvColors.setItemColor(aggregationType, function.getColor());
        AggregationFunctionsViewHolder.bindRow(aggregationViewHolder, aggregationType, server.getId(), pointTrendInfoDto, function.getColor(), actions.getListener());
    }

    public final void bindValueFunction(ServerDto server, PointTrendInfoDto pointTrendInfoDto, boolean isValAdded) {
        // With true, the value function gets the point's color in the strip and its row is set up;
        // with false, only the strip's value item is marked selected and no row is touched.
        if (isValAdded) {
            cfvColors.setItemColor(VAL, pointTrendInfoDto.getColor());
            AggregationFunctionsViewHolder.bindRow(aggregationViewHolder, VAL, server.getId(), pointTrendInfoDto, pointTrendInfoDto.getColor(), actions.getListener());
        } else {
            cfvColors.setItemSelected(VAL, true);
        }
    }

    public final void refreshAggregationRows() {
        aggregationViewHolder.initRows();
        aggregationViewHolder.resetRows();
    }

    public final View.OnClickListener createScaleClickListener(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        return view -> onValueClicked(pointTrendInfoDto, server, view);
    }

    public final Drawable getScaleBackground(PointTrendInfoDto pointTrendInfoDto) {
        // Packed and binary points get a transparent background, since color 0 has zero alpha;
        // other points take the drawable of their scale type.
        if (isPacked(pointTrendInfoDto) || isBinary(pointTrendInfoDto)) {
            return new ColorDrawable(0);
        } else {
            return itemView.getResources().getDrawable(pointTrendInfoDto.getScaleType().getDrawableResId());
        }
    }

    public final String getScaleText(PointTrendInfoDto pointTrendInfoDto) {
        // Packed points show their bit position, so bit 5 gives "5"; every other type shows an
        // empty box.
        if (isPacked(pointTrendInfoDto)) {
            return String.valueOf(pointTrendInfoDto.getBitPosition());
        } else {
            return "";
        }
    }

    public final android.view.View.OnClickListener createToggleClickListener(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        return view -> onToggleClicked(server, pointTrendInfoDto, view);
    }

    public final void bindColoredFunctions(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        // Mirrors onToggleClicked: the strip is hidden but keeps its space while expanded. reset
        // and clearSelection wipe colors from a previous bind before bindAggregations sets new
        // ones.
        final int cfvVisibility = actions.isPointChecked(server, pointTrendInfoDto) ? View.INVISIBLE : View.VISIBLE;
        cfvColors.setVisibility(cfvVisibility);
        cfvColors.reset();
        cfvColors.clearSelection();
    }

    public final void bindSelection(PointTrendInfoDto pointTrendInfoDto) {
        cbSelection.setChecked(pointTrendInfoDto.isSelected());
        // The click listener is replaced on every bind so it captures the current point rather
        // than an earlier one.
        cbSelection.setOnClickListener(view -> onSelectionChanged(pointTrendInfoDto, view));
    }

    public final void bindScale(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        tvScale.setBackground(getScaleBackground(pointTrendInfoDto));
        tvScale.setText(getScaleText(pointTrendInfoDto));
        llScale.setOnClickListener(createScaleClickListener(server, pointTrendInfoDto));
        updateScaleText(pointTrendInfoDto);
    }

    public final void bindToggleButton(ServerDto server, PointTrendInfoDto pointTrendInfoDto) {
        // 180 degrees marks an expanded point and 90 a collapsed one, the same angles
        // onToggleClicked uses.
        final int ivToggleRotation = actions.isPointChecked(server, pointTrendInfoDto) ? 180 : 90;
        ivToggleButton.setRotation(ivToggleRotation);
        flToggleButton.setOnClickListener(createToggleClickListener(server, pointTrendInfoDto));
    }

    public final boolean isBinary(PointTrendInfoDto pointTrendInfoDto) {
        return POINT_TYPE_BINARY.equals(pointTrendInfoDto.getPointType());
    }

    public final boolean isPacked(PointTrendInfoDto pointTrendInfoDto) {
        return POINT_TYPE_PACKED.equals(pointTrendInfoDto.getPointType());
    }

    /**
     * Groups the four TabularRowView rows, one per handled AggregationType, and wires their color
     * and checkbox clicks to the listener.
     */
    public static class AggregationFunctionsViewHolder {

        @BindView(R.id.trvVal)
        public TabularRowView trvVal;
        @BindView(R.id.trvAvg)
        public TabularRowView trvAvg;
        @BindView(R.id.trvMin)
        public TabularRowView trvMin;
        @BindView(R.id.trvMax)
        public TabularRowView trvMax;

        public static void bindRow(AggregationFunctionsViewHolder viewHolder, AggregationType aggregationType, long serverId, PointTrendInfoDto pointTrendInfoDto, int rgbColor, PointGroupListener listener) {
            viewHolder.setupRow(aggregationType, serverId, pointTrendInfoDto, rgbColor, listener);
        }

        public static void dispatchFunctionClick(AggregationType afSymbol, PointGroupAdapter.PointGroupListener listener, long serverID, PointTrendInfoDto pti, int rgbColor, View v) {
            // A value-row color click reports the server id and point name; any other row reports
            // the point id and the function's ordinal instead.
            if (afSymbol == VAL) {
                listener.onPointUpdated(serverID, pti.getIess(), pti.getBitPosition(), rgbColor);
            } else {
                listener.onValueChanged(pti.getPointId(), pti.getIess(), pti.getBitPosition(), rgbColor, afSymbol.ordinal());
            }
        }

        public AggregationFunctionsViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public final View.OnClickListener createColorClickListener(AggregationType aggregationType, long serverId, PointTrendInfoDto pointTrendInfoDto, int rgbColor, PointGroupListener listener) {
            return view -> dispatchFunctionClick(aggregationType, listener, serverId, pointTrendInfoDto, rgbColor, view);
        }

        private void onCheckboxChanged(int functionsCount, PointGroupListener pointGroupListener, int pointId, AggregationType aggregationType, View v) {
            CheckBox cb = (CheckBox) v;
            boolean isChecked = cb.isChecked();
            // Unchecking is refused when the point has a single function: a toast is shown, the
            // box is checked again and the listener is not called. Example: with two functions,
            // unchecking AVG calls onGroupVisibilityChanged(pointId, AVG.ordinal(), false). The
            // count is fixed when the listeners are bound.
            if (!isChecked && functionsCount == 1) {
                CustomToast.makeCustomText(trvAvg.getContext(), R.string.dash_need_at_least_one_func, Toast.LENGTH_SHORT).show();
                cb.setChecked(true);
            } else {
                pointGroupListener.onGroupVisibilityChanged(pointId, aggregationType.ordinal(), isChecked);
            }
        }

        public final View.OnClickListener createTabularClickListener(final int pointId, final AggregationType aggregationType, final int functionsCount, final PointGroupListener pointListener) {
            return view -> onCheckboxChanged(functionsCount, pointListener, pointId, aggregationType, view);
        }

        public final TabularRowView getRowView(AggregationType aggregationType) {
            switch (aggregationType) {
                case VAL:
                    return trvVal;
                case AVG:
                    return trvAvg;
                case MIN:
                    return trvMin;
                case MAX:
                    return trvMax;
                // Any other AggregationType constant has no row here and throws.
                default:
                    throw new IllegalStateException("Trying to get not existing view!");
            }
        }

        public void resetRows() {
            trvVal.clearColor();
            trvAvg.clearColor();
            trvMin.clearColor();
            trvMax.clearColor();
        }

        public void initRows() {
            trvVal.uncheck();
            trvAvg.uncheck();
            trvMin.uncheck();
            trvMax.uncheck();
        }

        public final void setupRow(AggregationType symbol, long serverId, PointTrendInfoDto pointTrendInfoDto, int rgbColor, PointGroupListener listener) {
            // The row gets the color and a color click listener that captures this function's
            // type, server id, point and color.
            TabularRowView trow = getRowView(symbol);
            trow.setupTabularFunctionRow(rgbColor);
            trow.setOnColorClickListener(createColorClickListener(symbol, serverId, pointTrendInfoDto, rgbColor, listener));
        }

        public void setRowsVisibility(int visibility) {
            trvAvg.setVisibility(visibility);
            trvMin.setVisibility(visibility);
            trvMax.setVisibility(visibility);
        }

        public void bindClickListeners(int pointId, int functionsCount, PointGroupListener pointListener) {
            // Every row gets a checkbox listener, even rows hidden for binary and packed points.
            trvVal.setTabularClickListener(createTabularClickListener(pointId, VAL, functionsCount, pointListener));
            trvAvg.setTabularClickListener(createTabularClickListener(pointId, AVG, functionsCount, pointListener));
            trvMin.setTabularClickListener(createTabularClickListener(pointId, MIN, functionsCount, pointListener));
            trvMax.setTabularClickListener(createTabularClickListener(pointId, MAX, functionsCount, pointListener));
        }
    }
}
