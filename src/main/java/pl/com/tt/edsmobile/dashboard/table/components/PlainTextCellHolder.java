package pl.com.tt.edsmobile.dashboard.table.components;

import android.widget.TextView;

/**
 * Klasa hermetyzująca widok z jednym polem tekstowym.
 */
public class PlainTextCellHolder
extends CellHolder
{
	/**
	 * Widok wyświetlający tekst.
	 */
	public TextView text;
}
