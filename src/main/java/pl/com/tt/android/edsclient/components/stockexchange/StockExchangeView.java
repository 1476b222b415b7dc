/*
 * A horizontal strip of CellViews separated by spacers, built by setCells and moved by a repeating
 * translate animation from the right screen edge until it has fully left on the left. Value
 * changes are stored by setUpdatedCells and applied only at startScrolling and on each animation
 * repeat. Updates and alarms find their target cell by view tag, and tags with no matching view
 * are skipped.
 */
package pl.com.tt.android.edsclient.components.stockexchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dashboard.widgets.ResumableTranslateAnimation;
import cells.ValueCell;
import app.core.AppConfig;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import app.report.AppUtils;

@SuppressLint("NewApi")
public class StockExchangeView extends LinearLayout implements StockExchangeApi, Animation.AnimationListener {

	/**
	 * Stays null until startScrolling runs, so pauseScrolling must only be called after
	 * startScrolling.
	 */
	public ResumableTranslateAnimation animation;

	public List<StockExchangeApi.Cell> cells = new ArrayList<StockExchangeApi.Cell>();

	/**
	 * This list is not cleared after it is applied, so the same updates are re-applied on every
	 * repeat until a new list replaces it.
	 */
	public List<CellUpdate> updatedCells;

	public StockExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void startScrolling() {
		applyUpdatedCells();
		// Measuring with unspecified specs yields the strip's full natural width, not a width
		// clipped to the screen.
		measure(0, 0);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();

		final int smallestWidthInPixel = AppConfig.getStockExchangeAnimationMargin();
		int thisWidth = getMeasuredWidth();
		// For example, with a 1080px screen and an 800px strip, travel ends at -(1080 + margin);
		// with a 2000px strip it ends at -(2000 + margin).
		if (width > thisWidth) {
			thisWidth = width;
		}
		thisWidth += smallestWidthInPixel;

		// Scroll from the right screen edge until the whole strip has left the screen
		animation = new ResumableTranslateAnimation(width, (thisWidth) * -1, 0, 0);
		animation.setAnimationListener(this);
		animation.setDuration(AppConfig.getStockExchangeAnimationTime());
		// -1 is Animation.INFINITE, so the scroll restarts indefinitely and triggers
		// onAnimationRepeat on each cycle.
		animation.setRepeatCount(-1);
		animation.setInterpolator(new LinearInterpolator());
		setAnimation(animation);
		setVisibility(View.VISIBLE);
	}

	@Override
	public void clearAlarms(Set<String> tags) {
		for (String tag : tags) {
			ValueCell cell = (ValueCell) findViewWithTag(tag);
			if (cell != null) {
				cell.setValueSeverity(DashboardTable.Severity.NORMAL);
			}
		}
	}

	@Override
	public void stopScrolling() {
		if (animation != null) {
			animation.stop();
		}
	}

	@Override
	public void pauseScrolling() {
		animation.pause();
	}

	public final View createSpacer() {
		View cell = LinearLayout.inflate(getContext(), 2131558450, null);
		int padding = (int) getResources().getDimension(R.dimen.layout_margin_4dp);
		cell.setPadding(padding, padding, padding, padding);
		return cell;
	}

	public final CellView createCellView(StockExchangeApi.Cell cell) {
		CellView cellView = (CellView) LinearLayout.inflate(getContext(), 2131558449, null);
		cellView.setUnit(AppUtils.toSuperSubscriptHtml(cell.getUnit()));
		cellView.setPrefix(AppUtils.toSuperSubscriptHtml(cell.getPrefix()));
		cellView.setValue(cell.getValue());
		// The view tag is set to the cell's tag so that later findViewWithTag lookups for updates
		// and alarms reach this view.
		cellView.setTag(cell.getTag());
		return cellView;
	}

	/**
	 * Updates are applied in list order, so if a tag appears twice the later entry's value and
	 * marker win.
	 */
	public void applyUpdatedCells() {
		if (updatedCells != null) {
			for (CellUpdate updatedCell : updatedCells) {
				updateCell(updatedCell.getTag(), updatedCell.getValue(), updatedCell.getMarker());
			}
		}
	}

	@Override
	public List<Cell> getCells() {
		return cells;
	}

	public void updateCell(String tag, String value, DashboardTable.Marker marker) {
		ValueCell cell = (ValueCell) findViewWithTag(tag);
		if (cell != null) {
			cell.setValue(value);
			cell.setMarker(marker);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Each restart from the right edge is the point where pending value changes become
		// visible.
		applyUpdatedCells();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void setAlarms(Set<String> tags) {
		for (String tag : tags) {
			ValueCell cell = (ValueCell) findViewWithTag(tag);
			if (cell != null) {
				cell.setValueSeverity(DashboardTable.Severity.ALARM);
			}
		}
	}

	@Override
	public void setCells(List<Cell> cells) {
		// The caller's list is kept by reference and returned as is by getCells.
		this.cells = cells;
		int indexOfCell = 0;
		for (Cell cell : cells) {
			CellView cellView = createCellView(cell);
			addView(cellView);
			// A spacer goes between cells but not after the last one: for three cells the children
			// are cell, spacer, cell, spacer, cell. Existing children are not removed, so a second
			// call appends after them.
			if (indexOfCell != cells.size() - 1) {

				int width = (int) getResources().getDimension(R.dimen.stock_exchange_cell_separator_width);

				addView(createSpacer(), width, LayoutParams.MATCH_PARENT);
			}
			indexOfCell++;
		}
	}

	@Override
	public void setUpdatedCells(List<CellUpdate> cells) {
		// The list is only stored here; it takes effect at the next startScrolling or animation
		// repeat.
		this.updatedCells = cells;
	}
}
