package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.elronia.AbstractIndicatorView;
import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

/**
 * Widok wiersza, zawierający wskaźnik
 */
public class IndicatorRow extends BaseRow {

	/**
	 * Wielkość dopełnienia (margines wewnętrzny) komórki.
	 */
	public int cellPadding;

	/**
	 * Wskaźnik
	 */
	public AbstractIndicatorView indicator;
	
	/**
	 * Rodzaj wskaźnika.
	 */
	public IndicatorView.IndicatorType indicatorType; 
	
	/**
	 * Wysokość wiersza wyrażona w pikselach. Musi być umieszczana jako minimalna
	 * wysokość wiersza.
	 */
	public int rowHeight;
	
	/**
	 * Konstruktor
	 */
	public IndicatorRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Padding is applied during this call only if indicator is already set. The constructor
		// never sets it, so applyPadding must be called again once the indicator is assigned.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableRow);
		readAttributes(a);
		a.recycle();
	}
	
	/**
	 * Nadaje ustalone wartości paddingu komórkom wiersza.
	 */
	public final void applyPadding()
	{
		indicator.setPadding(
				cellPadding, 
				cellPadding, 
				cellPadding, 
				cellPadding);
		
		// A height of 0, the default when the attribute is absent, leaves the indicator's minimum
		// height unchanged.
		if(rowHeight > 0)
		{
			indicator.setMinimumHeight(rowHeight);
		}
	}
	
	/**
	 * Odczytuje podane parametry z pliku deklaracji XML layoutu.
	 */
	public final void readAttributes(TypedArray attrs)
	{
		cellPadding = attrs.getDimensionPixelSize(R.styleable.TableRow_cellPadding, 0);
		rowHeight = attrs.getDimensionPixelSize(R.styleable.TableRow_rowHeight, 0);
		
		if(indicator != null)
		{
			applyPadding();	
		}
	}
	
	public IndicatorView getIndicator()
	{
		return indicator;
	}

	/**
	 * Zwraca rodzaj wskaźnika.
	 * 
	 * @return Rodzaj wskaźnika.
	 */
	public IndicatorView.IndicatorType getIndicatorType() {
		return indicatorType;
	}
	
	@Override
	public void setValue(CharSequence value)
	{
		// value must not be null. A comma is read as the decimal separator, so "3,5" gives 3.5f.
		// Text that is not a number makes parseFloat throw NumberFormatException before the base
		// value is stored.
		if(indicator != null && !value.toString().isEmpty())
			indicator.setValue(Float.parseFloat(value.toString().replace(",", ".")));
		
		super.setValue(value);
	}

	@Override
	public int getViewType()
	{
		// Typ wiersza ze wskaźnikiem
		return 1001;
	}
}
