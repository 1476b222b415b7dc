package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import pl.com.tt.edsmobile.dashboard.R;

/**
 * Widok wiersza, wyświetlający informację tekstową. Treść komunikatu będzie 
 * wyświetlana wyśrodkowawana w poziomie i pionie.
 *
 */
public class MessageRow extends BaseRow {

	/**
	 * Tekst poprzedzający zawartość komórki.
	 */
	public TextView prefixView;
	
	/**
	 * Zawartość komórki.
	 */
	public TextView valueView;
	
	/**
	 * Konstruktor.
	 */
	public MessageRow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TableRow);
		// The cells must exist before applyAttributes runs, because it dereferences prefixView and
		// valueView.
		addCells(a);
		applyAttributes(a);
		a.recycle();
	}
	
	/**
	 * Tworzy komórkę tabeli z odpowiednimi parametrami wspólnymi.
	 *
	 * @return Komórka tabeli.
	 */
	public final TextView createCellView()
	{
		TextView text = new TextView(getContext());
		// densityPadding is already set here, because BaseRow's field initializers run before this
		// constructor body.
		text.setPadding(densityPadding, densityPadding, densityPadding, densityPadding);
		text.setSaveEnabled(true);
		text.setGravity(android.view.Gravity.CENTER);
		return text;
	}
	
	/**
	 * Nadaje atrybuty wiersza na podstawie atrybufów z deklaracji pliku XML 
	 * z layoutem.
	 *
	 * @param attrs Atrybuty wiersza z deklaracji pliku XML z layoutem.
	 */
	public final void applyAttributes(TypedArray attrs)
	{
		Drawable bg = attrs.getDrawable(R.styleable.TableRow_prefixBackground);
		if (bg != null) {
			prefixView.setBackgroundDrawable(bg);
		}
		Drawable valueBg = attrs.getDrawable(R.styleable.TableRow_valueBackground);
		if (valueBg != null) {
			valueView.setBackgroundDrawable(valueBg);
		}
		
		// prefixGravity and valueGravity must be declared in XML, because a missing or unknown
		// name makes gravityFromName throw IllegalArgumentException. Vertical centring is always
		// added, so "left" gives LEFT | CENTER_VERTICAL.
		int prefixGravity = BaseRow.Gravity.gravityFromName(
				attrs.getString(R.styleable.TableRow_prefixGravity));
		prefixView.setGravity(prefixGravity | android.view.Gravity.CENTER_VERTICAL);
		
		int valueGravity = BaseRow.Gravity.gravityFromName(
				attrs.getString(R.styleable.TableRow_valueGravity));
		valueView.setGravity(valueGravity | android.view.Gravity.CENTER_VERTICAL);
		
		// The default colour 0 is fully transparent, so without the attribute no shadow is
		// visible.
		int shadowColor = attrs.getColor(R.styleable.TableRow_textShadowColor, 0x0);
		float shadowDy = attrs.getFloat(R.styleable.TableRow_textShadowDy, 0);
		
		prefixView.setShadowLayer(1, 0, shadowDy, shadowColor);
		valueView.setShadowLayer(1, 0, shadowDy, shadowColor);
		
		int height = attrs.getDimensionPixelSize(R.styleable.TableRow_rowHeight, 0);
		if(height > 0)
		{
			prefixView.setMinHeight(height);
			valueView.setMinHeight(height);
		}
		
		int prefixTextStyle = attrs.getResourceId(R.styleable.TableRow_prefixTextStyle, 
				R.style.textStyle);
		prefixView.setTextAppearance(getContext(), prefixTextStyle);
		
		int valueTextStyle = attrs.getResourceId(R.styleable.TableRow_valueTextStyle, 
				R.style.textStyle);
		valueView.setTextAppearance(getContext(), valueTextStyle);
		
		valueView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee repeat indefinitely.
		valueView.setMarqueeRepeatLimit(-1);
		
		prefixView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		prefixView.setMarqueeRepeatLimit(-1);
	}
	
	/**
	 * Dodawanie komórek do wiersza i ich konfiguracja na podstawie atrybutów 
	 * z deklaracji wiersza z pliku XML z layoutem.
	 * 
	 * @param a Atrybuty wiersza (z deklaracji w pliku XML z layoutem).
	 */
	public final void addCells(TypedArray a)
	{
		prefixView = createCellView();
		
		prefixView.setId(R.id.tableMsgRowPrefix);
		// The width is 0, so the weights alone split the row. With the defaults 1.5 and 4, the
		// prefix gets 1.5/5.5 of the width, about 27%.
		float prefixWeight = a.getFloat(R.styleable.TableRow_prefixColumnWeight, 1.5f);
		TableRow.LayoutParams params = new TableRow.LayoutParams(0, 
				TableRow.LayoutParams.MATCH_PARENT, 
				prefixWeight);
		addView(prefixView, params);
		
		valueView = createCellView();
		valueView.setId(R.id.tableMsgRowValue);
		float valueWeight = a.getFloat(R.styleable.TableRow_valueColumnWeight, 4f);
		TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, 
				TableRow.LayoutParams.MATCH_PARENT,
				valueWeight);
		addView(valueView, valueParams);
	}
	
	@Override
	public void setPrefix(CharSequence s)
	{
		prefixView.setText(s);
		super.setPrefix(s);
	}
	
	@Override
	public void setValue(CharSequence value)
	{
		valueView.setText(value);
		super.setValue(value);
	}

	@Override
	public int getViewType()
	{
		// Typ wiersza z komunikatem
		return 1003;
	}
}
