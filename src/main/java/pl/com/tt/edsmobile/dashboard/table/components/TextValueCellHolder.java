package pl.com.tt.edsmobile.dashboard.table.components;

import android.widget.TextView;

import pl.com.tt.edsmobile.dashboard.table.components.internal.ValueView;

/**
 * Klasa hermetyzująca widoki wiersza z prefiksem, wartością i jednostką.
 */
public class TextValueCellHolder
extends CellHolder
{
	/**
	 * Widok wyświetlający prefix.
	 */
	public TextView prefix;

	/**
	 * Widok wyświetlający wartość.
	 */
	public ValueView valueView;

	/**
	 * Widok reprezentujący jednostkę.
	 */
	public TextView unit;
}
