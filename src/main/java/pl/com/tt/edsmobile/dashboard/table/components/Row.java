/*
 * Builds a three-cell table row (prefix text, value view, unit text) from layout XML attributes,
 * and keeps each cell's view in step with the data fields inherited from BaseRow. The constructor
 * reads the TableRow styleable once, creates and adds the cells, then styles them. The prefix,
 * unit, value, marker and severity setters update the matching child view and also store the value
 * through BaseRow. The weight setters replace a cell's layout params at run time.
 */
package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.table.components.internal.ValueView;

/**
 * Klasa reprezentująca wiersz w tabeli.
 */
public class Row extends BaseRow
{
	/**
	 * Widok, w którym wyświetlana będzie nazwa komórki (w środowisku eds 
	 * poprzedzająca komórkę wartości).
	 */
	public TextView prefixView;
	
	/**
	 * Widok wyświetlający wartość.
	 */
	public ValueView valueView;
	
	/**
	 * Widok wyświetlający jednostkę.
	 */
	public TextView unitView;
	
	/**
	 * Konstruktor.
	 */
	public Row(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableRow);
		// Order matters: applyAttributes sets padding on all three views unconditionally, so it
		// must run after addCells has created them, or it fails with a NullPointerException.
		addCells(a);
		applyAttributes(a);
		// Recycled only after both readers are done; the TypedArray must not be read after this
		// call.
		a.recycle();
	}
	
	/**
	 * Tworzy widok wyświetlający prefix.
	 *
	 * @return Widok wyświetlający prefix.
	 */
	public final TextView createPrefixView()
	{
		TextView text = new TextView(getContext());
		// For views built by the constructor, this 3 dp padding lasts only until applyAttributes
		// replaces it with the cellPadding attribute, which is 0 px when that attribute is absent.
		text.setPadding(densityPadding, densityPadding, densityPadding, densityPadding);
		text.setSaveEnabled(true);
		text.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		return text;
	}
	
	/**
	 * Tworzy widok, wyświetlający jednostkę.
	 *
	 * @return Widok wyświetlający jednostkę.
	 */
	public final TextView createUnitView()
	{
		TextView text = new TextView(getContext());
		text.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		return text;
	}
	
	/**
	 * Tworzy widok, wyświetlający wartość komórki.
	 *
	 * @return Widok, wyświetlający wartość komórki.
	 */
	public final ValueView createValueView()
	{
		ValueView text = new ValueView(getContext());
		text.setPadding(densityPadding, densityPadding, densityPadding, densityPadding);
		text.setSaveEnabled(true);
		text.setGravity(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);
		return text;
	}
	
	/**
	 * Ustawia niektóre parametry komórki (wysokość komórki, dopełnienie 
	 * komórki) na podstawie podanych danych w deklaracji w pliku XML 
	 * z layoutem.
	 * 
	 * @param attrs Atrybuty komórki z deklaracji pliku XML z layoutem.
	 */
	public final void applyAttributes(TypedArray attrs)
	{
		// Odczyt wartości komórki
		CharSequence value = attrs.getText(R.styleable.TableRow_value);
		// An XML value is stored straight into the field rather than through setValue, so
		// valueView's text is not set here.
		if (value != null) {
			this.value = value;
		}
		
		// Tło wiersza
		Drawable bg = attrs.getDrawable(R.styleable.TableRow_prefixBackground);
		if (bg != null) {
			prefixView.setBackgroundDrawable(bg);
		}
		Drawable valueBg = attrs.getDrawable(R.styleable.TableRow_valueBackground);
		if (valueBg != null) {
			valueView.setBackgroundDrawable(valueBg);
		}
		Drawable unitBg = attrs.getDrawable(R.styleable.TableRow_unitBackground);
		if (unitBg != null) {
			unitView.setBackgroundDrawable(unitBg);
		}
		
		// Dopełnienie komórki
		int cellPadding = attrs.getDimensionPixelSize(R.styleable.TableRow_cellPadding, 0);
		
		// The value cell's right padding comes from its own attribute. With only cellPadding = 8
		// px set, the value cell gets left 8, top 8, right 0, bottom 8.
		int valueRightPadding = attrs.getDimensionPixelSize(R.styleable.TableRow_valueRightPadding, 0);
		
		prefixView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		valueView.setPadding(cellPadding, cellPadding, valueRightPadding, cellPadding);
		unitView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		
		// Wysokość wiersza
		int height = attrs.getDimensionPixelSize(R.styleable.TableRow_rowHeight, 0);
		// A height of 0 means the attribute is absent, and minimum heights are left unchanged. Any
		// positive pixel height becomes the minimum height of all three cells.
		if(height > 0)
		{
			prefixView.setMinHeight(height);
			valueView.setMinHeight(height);
			unitView.setMinHeight(height);
		}
		
		// Cienie
		int shadowColor = attrs.getColor(R.styleable.TableRow_textShadowColor, 0x0);
		// Only the unit view gets a shadow here. With no color attribute the color is 0, which is
		// fully transparent in ARGB.
		float shadowDy = attrs.getFloat(R.styleable.TableRow_textShadowDy, 0);
		
		unitView.setShadowLayer(1, 0, shadowDy, shadowColor);
		
		// Stylizacja tekstu
		int prefixTextStyle = attrs.getResourceId(R.styleable.TableRow_prefixTextStyle, 
				R.style.textStyle);
		// Each text style falls back to R.style.textStyle when its attribute is missing.
		prefixView.setTextAppearance(getContext(), prefixTextStyle);
		
		int unitTextStyle = attrs.getResourceId(R.styleable.TableRow_unitTextStyle, 
				R.style.textStyle);
		unitView.setTextAppearance(getContext(), unitTextStyle);
		
		int valueTextStyle = attrs.getResourceId(R.styleable.TableRow_valueTextStyle, 
				R.style.textStyle);
		valueView.setTextAppearance(getContext(), valueTextStyle);
		
		// Ustawienie gravity
		int prefixGravity = BaseRow.Gravity.gravityFromName(
				attrs.getString(R.styleable.TableRow_prefixGravity));
		// gravityFromName throws IllegalArgumentException unless the attribute is one of center,
		// left, no_gravity or right, so a missing gravity attribute makes construction fail. For
		// example, "right" yields RIGHT | CENTER_VERTICAL.
		prefixView.setGravity(prefixGravity | android.view.Gravity.CENTER_VERTICAL);
		
		int valueGravity = BaseRow.Gravity.gravityFromName(
				attrs.getString(R.styleable.TableRow_valueGravity));
		valueView.setGravity(valueGravity | android.view.Gravity.CENTER_VERTICAL);
		
		int unitGravity = BaseRow.Gravity.gravityFromName(
				attrs.getString(R.styleable.TableRow_unitGravity));
		unitView.setGravity(unitGravity | android.view.Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Tworzy komórki wiersza.
	 *
	 * @param a Atrybuty wiersza, zdefiniowane w deklaracji wiersza, zawartej 
	 *  w pliku XML z layoutem. 
	 */
	public final void addCells(TypedArray a)
	{
		prefixView = createPrefixView();
		
		prefixView.setId(R.id.tableRowPrevixViewId);
		// Cells get width 0 plus a weight, so the row's width is shared in proportion to the
		// weights. The defaults 1.5, 2.5 and 2.0 sum to 6, giving 25%, about 41.7% and about
		// 33.3%.
		float prefixWeight = a.getFloat(R.styleable.TableRow_prefixColumnWeight, 1.5f);
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, 
				TableRow.LayoutParams.WRAP_CONTENT, 
				prefixWeight);
		addView(prefixView, params);
		// The default Integer.MAX_VALUE leaves the prefix without a line limit.
		int prefixMaximumLines = a.getInt(R.styleable.TableRow_prefixColumnMaxLines, Integer.MAX_VALUE);
		prefixView.setMaxLines(prefixMaximumLines);

		valueView = createValueView();
		
		valueView.setId(R.id.tableRowValueViewId);
		float valueWeight = a.getFloat(R.styleable.TableRow_valueColumnWeight, 2.5f);
		// Only the value cell uses MATCH_PARENT height; the prefix and unit cells use
		// WRAP_CONTENT.
		TableRow.LayoutParams paramsValue = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.MATCH_PARENT,
				valueWeight);
		addView(valueView, paramsValue);
		
		unitView = createUnitView();
		
		unitView.setId(R.id.tableRowUnitViewId);
		float unitWeight = a.getFloat(R.styleable.TableRow_unitColumnWeight, 2.0f);
		TableRow.LayoutParams paramsUnit = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT,
				unitWeight);
		addView(unitView, paramsUnit);

		// These whitespace strings are written to the fields directly, so the views stay empty
		// while getPrefix and getUnit return the spaces until a setter is called.
		prefix = "  ";
		unit = "   ";
	}

	@Override
	public void setMarker(DashboardTable.Marker marker)
	{
		super.setMarker(marker);
		// The marker is stored in BaseRow and passed to the value view. refreshDrawableState then
		// makes that view recompute its drawable state.
		valueView.setMarker(marker);
		valueView.refreshDrawableState();
	}

	@Override
	public void setPrefix(CharSequence s)
	{
		// The SPANNABLE buffer lets spans be applied later to the text returned by
		// prefixView.getText().
		prefixView.setText(s, TextView.BufferType.SPANNABLE);
		super.setPrefix(s);
	}

	/**
	 * The new params use WRAP_CONTENT height, like those that addCells gives the prefix cell.
	 */
	public void setPrefixWeight(float weight) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, 
				TableRow.LayoutParams.WRAP_CONTENT, 
				weight);
		prefixView.setLayoutParams(params);
	}

	@Override
	public void setUnit(CharSequence s)
	{
		unitView.setText(s);
		super.setUnit(s);
	}

	/**
	 * Width 0 keeps the cell sized by weight alone, as in addCells.
	 */
	public void setUnitWeight(float weight) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT,
				weight);
		unitView.setLayoutParams(params);
	}

	@Override
	public void setValue(CharSequence value)
	{
		valueView.setText(value);
		super.setValue(value);
	}

	@Override
	public void setValueSeverity(DashboardTable.Severity severity)
	{
		super.setValueSeverity(severity);
		// The severity is stored in BaseRow first, then passed to the value view, whose drawable
		// state is refreshed so it reflects the change.
		valueView.setValueSeverity(severity);
		valueView.refreshDrawableState();
	}

	public void setValueWeight(float weight) {
		TableRow.LayoutParams params = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT,
				weight);
		// These params give the value cell WRAP_CONTENT height, whereas addCells gives it
		// MATCH_PARENT.
		valueView.setLayoutParams(params);
	}

	/**
	 * Differs from IndicatorRow's 1001 and MessageRow's 1003, so callers switching on getViewType
	 * can tell the row classes apart.
	 */
	@Override
	public int getViewType()
	{
		// Typ zwykłego wiersza (prefiks, wartość, jednostka)
		return 1002;
	}
}
