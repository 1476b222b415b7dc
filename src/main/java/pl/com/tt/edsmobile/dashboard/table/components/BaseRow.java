package pl.com.tt.edsmobile.dashboard.table.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TableRow;

/**
 * Bazowa klasa wiersza tabeli, który może być zaznaczany.
 */
public abstract class BaseRow
extends TableRow
implements Checkable 
{
	/**
	 * Rodzaj wyrównania do danego kierunku strony świata.
	 * 
	 *
	 */
	public enum Gravity
	{
		/**
		 * Wyśrodkowane.
		 */
		CENTER
		{
			@Override
			public int getGravity()
			{
				return android.view.Gravity.CENTER;
			}
			
			@Override
			public String toString()
			{
				return "center";
			}
		},
		/**
		 * Wyrównanie do lewej strony.
		 */
		LEFT
		{
			@Override
			public int getGravity()
			{
				return android.view.Gravity.LEFT;
			}
			
			@Override
			public String toString()
			{
				return "left";
			}
		},
		/**
		 * Brak info czy wyrównane, nie wyrównywane.
		 */
		NO_GRAVITY
		{
			@Override
			public int getGravity()
			{
				return android.view.Gravity.NO_GRAVITY;
			}
			
			@Override
			public String toString()
			{
				return "no_gravity";
			}
		},
		/**
		 * Wyrównanie do prawej strony.
		 */
		RIGHT
		{
			@Override
			public int getGravity()
			{
				return android.view.Gravity.RIGHT;
			}
			
			@Override
			public String toString()
			{
				return "right";
			}
		};
		
		/**
		 * Zwraca standardową wartość gravity (klasa {@link android.view.Gravity}).
		 * 
		 * @return Gravity zgodnie z klasą android.view.Gravity.
		 */
		public abstract int getGravity();
		
		/**
		 * Odnajduje gravity na podstawie jego nazwy, zwróconej z 
		 * {@link #toString()}.
		 */
		public static int gravityFromName(String gravityName)
		{
			// Names are matched case-sensitively against toString(), so "left" matches but "LEFT"
			// does not.
			for (Gravity gravity : Gravity.values())
			{
				if (gravity.toString().equals(gravityName))
				{
					return gravity.getGravity();
				}
			}
			
			// This is also reached for a null name, which happens when the XML attribute is
			// absent.
			throw new IllegalArgumentException(
					"Nie odnaleziono gravity o nazwie: " + gravityName);
		}
	}

	/**
	 * Konstruktor
	 */
	public BaseRow(Context context, AttributeSet attrs)
	{
		// Field initializers, including densityPadding, run after this call, so getContext() is
		// usable in them and they are set before subclass constructors create cells. The product
		// is truncated, so density 1.5 gives 4 px for 3 dp.
		super(context, attrs);
	}

	/**
	 * Stan zaznaczenia komórki. Definiuje wygląd komórki na etapie zaznaczenia przez 
	 * użytkownika.
	 */
	public boolean checked;
	
	/**
	 * This set is merged into the drawable state while the row is checked, so selectors can style
	 * checked rows.
	 */
	public static final int[] checkedStateSet = {
            android.R.attr.state_checked
    };
	
	/**
	 * Klucz (identyfikator) wiersza.
	 */
	public String key;
	
	/**
	 * Znacznik komórki.
	 */
	public DashboardTable.Marker marker = DashboardTable.Marker.NORMAL;
	
	/**
	 * Prefiks komórki (np. jej nazwa).
	 */
	public CharSequence prefix;
	
	/**
	 * Dopełnienie komórki: 3 dp przeliczone na piksele.
	 */
	public int densityPadding = (int)(3.0f * getContext().getResources()
			.getDisplayMetrics().density);
	
	/**
	 * Jednostka komórki. Może być wyświetlana obok wartości.
	 */
	public CharSequence unit;
	
	/***
	 * Wartość komórki (wyświetlana normalnie)
	 */
	public CharSequence value;
	
	/**
	 * Informacja, czy wartość komórki mieści się w oczekiwanym zakresie i nie 
	 * odchyla się jako podejrzana, niebezpieczna, krytycznie niebezpieczna.
	 */
	public DashboardTable.Severity valueSeverity = DashboardTable.Severity.NORMAL;
	
	public String getKey()
	{
		return key;
	}
	
	/**
	 * Informacja, czy wartość komórki mieści się w normie, czy odchyla się
	 * jako podejrzana, niebezpieczna, krytycznie niebezpieczna.
	 * 
	 * @return Informacja normy danych.
	 */
	public DashboardTable.Severity getValueSeverity()
	{
		return valueSeverity;
	}
	
	/**
	 * Zwraca znacznik, ikonę, który można przypisać widokowi.
	 * 
	 * @return Znacznik, ikona.
	 */
	public DashboardTable.Marker getMarker()
	{
		return marker;
	}
	
	/**
	 * Zwraca prefiks komórki. Prefiks może wskazywać nazwę danej komórki w 
	 * szerszym środowisku.
	 * 
	 * @return Prefiks komórki.
	 */
	public CharSequence getPrefix()
	{
		return prefix;
	}
	
	/**
	 * Zwraca wartość komórki.
	 * 
	 * @return Wartość komórki.
	 */
	public CharSequence getValue()
	{
		return value;
	}
	
	/**
	 * Zwraca jednostkę komórki.
	 * 
	 * @return Jednostka komórki.
	 */
	public CharSequence getUnit()
	{
		return unit;
	}
	
	@Override 
    public int[] onCreateDrawableState(int extraSpace) { 
        // Room for checkedStateSet must be reserved here, because mergeDrawableStates writes into
        // the array's free slots.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.length); 
        if (checked) { 
            mergeDrawableStates(drawableState, checkedStateSet); 
        } 
        return drawableState; 
    } 
	
	@Override
	public boolean isChecked() 
	{
		return checked;
	}
	
	@Override
	public void setChecked(boolean newCheckedState) 
	{
		this.checked = newCheckedState;
		// Without this, drawables would not show the new checked state until some other state
		// change.
		refreshDrawableState();
	}
	
	/**
	 * Ustawia identyfikator wiersza.
	 * 
	 * @param key Identyfikator wiersza.
	 */
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * Ustawia znacznik komórki.
	 * 
	 * @param marker Znacznik komórki.
	 */
	public void setMarker(DashboardTable.Marker marker)
	{
		this.marker = marker;
	}

	/**
	 * Ustawia wartość prefiksu komórki.
	 * 
	 * @param prefix Wartość prefiksu komórki.
	 */
	public void setPrefix(CharSequence prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * Ustawia wartość jednostki komórki.
	 * 
	 * @param unit Jednostka komórki.
	 */
	public void setUnit(CharSequence unit)
	{
		this.unit = unit;
	}

	/**
	 * Ustawia wartość komórki.
	 * 
	 * @param value Wartość komórki.
	 */
	public void setValue(CharSequence value)
	{
		this.value = value;
	}

	/**
	 * Ustala informację czy wartość komórki ma wartość odpowiednią, czy 
	 * odchyla się od normy.
	 * 
	 * @param valueSeverity Informacja, czy wartość mieści się w normie czy 
	 *  odchyla się jako podejrzana, niebezpieczna czy krytycznie niebezpieczna.
	 */
	public void setValueSeverity(DashboardTable.Severity valueSeverity)
	{
		this.valueSeverity = valueSeverity;
	}
	
	@Override
	public void toggle()
	{
		// This goes through setChecked so that the drawable state is refreshed as well.
		setChecked(!checked);
	}
	
	/***
	 * Zwraca identyfikator rodzaju (typu) klasy.
	 * Służy do sterowania typem komórki.
	 * Poszczególne klasy zwracać będą pożądaną wartość.
	 *
	 * @return Identyfikator rodzaju (typu) komórki.
	 */
	public abstract int getViewType();
}
