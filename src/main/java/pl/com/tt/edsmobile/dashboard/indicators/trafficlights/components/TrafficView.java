/*
 * Shows a traffic-light indicator by adding state attributes for the current value to the view's
 * drawable state. The constructor reads the range selector type from XML, falling back to DEFAULT.
 * Once inflation finishes, settings built for that type are handed to the row callback. That
 * callback then turns values into extra states in onCreateDrawableState, and redraw triggers that
 * method. applySettings and getType always throw UnsupportedOperationException.
 */
package pl.com.tt.edsmobile.dashboard.indicators.trafficlights.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.layout.callbacks.RowCallback;

import app.elronia.AbstractIndicatorView;

import ranges.RangeRowCallback;
import ranges.RangeSelectorFactory;
import ranges.RangeSettings;

import indicatordata.IndicatorData;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

/**
 * Implementuje widok wskaźnika w formie sygnalizacji świetlnej.
 */
public class TrafficView extends AbstractIndicatorView {

	public final RowCallback drawableStates;
	public RangeSelectorType rangeType;

	public TrafficView(Context context, AttributeSet attrs) {
		super(context, attrs);
		drawableStates = new RangeRowCallback();
		rangeType = RangeSelectorType.DEFAULT;
		// Runs after both fields are set, so the XML value overrides the DEFAULT preset.
		readAttributes2(context, attrs);
	}

	private void readAttributes2(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorRangeSelectorType);

		// The text must match an enum constant name exactly. An absent or unknown value becomes
		// DEFAULT.
		final String value = a.getString(R.styleable.IndicatorRangeSelectorType_rangeSelectorType);
		if (value == null) {
			rangeType = RangeSelectorType.DEFAULT;
		} else {
			try {
				rangeType = RangeSelectorType.valueOf(value);
			} catch (IllegalArgumentException e) {
				// obsługa niezdefiniowanej wartości
				rangeType = RangeSelectorType.DEFAULT;
			}
		}

		// Returns the TypedArray once its single value has been read.
		a.recycle();
	}

	@Override
	public void applySettings(IndicatorData settings) {
		throw new UnsupportedOperationException("Nie ma wskaźnika o tym typie");
	}

	@Override
	public void redraw() {
		// Makes Android call onCreateDrawableState again, which picks states for the current
		// value.
		refreshDrawableState();
		super.redraw();
	}

	@Override
	public IndicatorView.IndicatorType getType() {
		throw new UnsupportedOperationException("Nie ma wskaźnika o tym typie");
	}

	@Override
	public void setTimeout(boolean value) {
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// pole może być jeszcze puste, gdy wywołuje nas konstruktor klasy bazowej
		if (drawableStates == null) {
			return super.onCreateDrawableState(extraSpace);
		}

		final int[] extra = drawableStates.getIndexes(value);
		// Reserves room for the extra states so the merge fits into the base state array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + extra.length);
		ImageView.mergeDrawableStates(drawableState, extra);

		return drawableState;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		final RangeSettings settings = RangeSelectorFactory.create(rangeType, getContext());
		// Runs after inflation, once the constructor has already read rangeType from the
		// attributes.
		drawableStates.onRowReady(settings);
	}
}
