package pl.com.tt.edsmobile.dashboard.table.components;

import android.widget.TextView;

/**
 * Klasa hermetyzująca widok z jednym polem tekstowym.
 */
public class TextCellHolder extends CellHolder
{
	/**
	 * Widok wyświetlający tekst.
	 */
	public TextView text;
}
