package pl.com.tt.edsmobile.dashboard.table.components;

import android.widget.TextView;

/**
 * Klasa hermetyzująca widok z jednym polem tekstowym.
 */
public class SingleTextCellHolder
extends CellHolder
{
	/**
	 * Pole tekstowe, w którym ma być wyświetlony prefiks i wartość.
	 */
	public TextView text;
}
