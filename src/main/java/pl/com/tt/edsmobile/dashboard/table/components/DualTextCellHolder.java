package pl.com.tt.edsmobile.dashboard.table.components;

import android.widget.TextView;

/**
 * Klasa hermetyzująca widoki z dwiema komórkami tekstowymi.
 */
public class DualTextCellHolder
extends CellHolder
{
	/**
	 * Widok, w którym ma zostać wyświetlony prefiks.
	 */
	public TextView prefix;
	
	/**
	 * Widok, w którym ma zostać wyświetlona wartość.
	 */
	public TextView value;
}
