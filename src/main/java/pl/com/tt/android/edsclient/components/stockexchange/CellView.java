/*
 * A horizontal row of three children: a prefix label, a bold value view and a unit label. All
 * three share one fixed height and are created in the constructor, so every setter can use the
 * fields at once. As a ValueCell, the scrolling strip finds it by tag and pushes values, markers
 * and severities into the middle view only.
 */
package pl.com.tt.android.edsclient.components.stockexchange;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cells.ValueCell;
import pl.com.tt.android.edsclient.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;
import pl.com.tt.edsmobile.dashboard.table.components.internal.ValueView;

public class CellView extends LinearLayout implements ValueCell {

	public TextView prefixView;

	public ValueView valueView;

	public TextView unitView;

	/**
	 * The children are built here, before any setter can run, because the setters dereference the
	 * three view fields without checks.
	 */
	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final TextView createTextView() {
		// The dimension is converted to whole pixels by truncation, and padding is applied left
		// and right only.
		int padding = (int) getResources().getDimension(R.dimen.layout_margin_4dp);
		TextView textView = new TextView(getContext());
		textView.setLines(1);

		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(padding, 0, padding, 0);
		return textView;
	}

	public final ValueView createValueView() {
		ValueView valueView = new ValueView(getContext());
		valueView.setTypeface(Typeface.DEFAULT_BOLD);
		valueView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return valueView;
	}

	public final void initViews() {
		// A single LayoutParams instance is shared by the three children: width wraps the content
		// and height is the fixed 22dp dimension in pixels.
		int height = (int) getResources().getDimension(R.dimen.layout_margin_22dp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);

		prefixView = createTextView();
		prefixView.setId(R.id.stock_exchange_cell_prefix);
		addView(prefixView, params);

		valueView = createValueView();
		valueView.setId(R.id.stock_exchange_cell_value);
		addView(valueView, params);

		unitView = createTextView();
		unitView.setId(R.id.stock_exchange_cell_unit);
		addView(unitView, params);
	}

	@Override
	public void setMarker(DashboardTable.Marker marker) {
		valueView.setMarker(marker);
		// The drawable state is refreshed right after the marker changes so that the new marker is
		// reflected without waiting for another state change.
		valueView.refreshDrawableState();
	}

	public void setPrefix(CharSequence prefix) {
		prefixView.setText(prefix);
	}

	public void setUnit(CharSequence unit) {
		unitView.setText(unit);
	}

	@Override
	public void setValue(CharSequence value) {
		// A null value is ignored and the previous text stays, so an update carrying null leaves
		// the last shown value in place.
		if (value != null) {
			this.valueView.setText(value);
		}
	}

	@Override
	public void setValueSeverity(DashboardTable.Severity severity) {
		// Only ALARM picks the alarm color. NORMAL, any other severity, and null (equals on the
		// constant tolerates null) all fall back to the prefix text color.
		if (DashboardTable.Severity.ALARM.equals(severity)) {
			valueView.setTextColor(getResources().getColor(R.color.dashboardAlarmSeverity));
		} else {
			valueView.setTextColor(getResources().getColor(R.color.dashboard_prefix_TextColor));
		}
		valueView.setValueSeverity(severity);
	}
}
