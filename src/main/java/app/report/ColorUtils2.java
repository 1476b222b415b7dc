/*
 * Converts colors between text, long and int forms and looks them up in the app's colorPalette
 * resource, whose indices line up with colorNames. Text parsing goes through Color.parseColor
 * after a leading '#' is added when missing, and falls back to black or false on bad input. Long
 * values are brought to eight hex digits by toHex, which colorFromLong and isAlphaAtMost both read
 * as AARRGGBB.
 */
package app.report;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

import pl.com.tt.android.edsclient.R;

public final class ColorUtils2 {
  /**
   * Parsuje podany kod koloru i zwraca kolor który on przedstawia.
   *
   * @param color podany kolor
   * @return sparsowany kolor lub czarny w przypadku błędu
   **/
  public static int parseColorOrDefault(@Nullable String color) {
    if (color == null) {
      return Color.BLACK;
    }

    try {
      // Color.parseColor needs the '#' before hex digits, so "FF0000" becomes "#FF0000" and parses
      // as opaque red.
      return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    } catch (IllegalArgumentException e) {
      return Color.BLACK;
    }
  }

  /**
   * Odwzorowuje liczbę, która przedstawia kolor, na kolor.
   *
   * @param color kolor w postaci liczby
   * @return kolor
   * @see #toHex(long)
   */
  public static int colorFromLong(long color) {
    // The eight digits are read as AARRGGBB, so 0xFF0000L becomes "00ff0000", a red with zero
    // alpha.
    return Color.parseColor("#" + toHex(color));
  }

  /**
   * Zwraca liczbę, przedstawiającą kolor, w zapisie szesnastkowym,
   * bez ośmiu pierwszych cyfr, gdy liczba przekracza zakres typu integer,
   * a następnie uzupełnioną do ośmiu cyfr jeśli jest to konieczne.
   *
   * @param color kolor
   * @return kolor w zapisie szesnastkowym
   * @see #exceedsIntRange(long)
   */
  @NonNull
  public static String toHex(long color) {
    String hex = Long.toHexString(color);

    // A negative int color widened to long gives sixteen hex digits, and dropping the first eight
    // keeps its low 32 bits. For example, -16777216L turns "ffffffffff000000" into "ff000000".
    if (exceedsIntRange(color)) {
      hex = hex.substring(8);
    }

    // Left-pads to eight digits so the first two are always the alpha byte.
    while (hex.length() < 8) {
      hex = "0" + hex;
    }

    return hex;
  }

  /**
   * Zwraca indeks koloru w palecie.
   *
   * @param color    kolor
   * @param activity interfejs biblioteki systemowej Android pozwalający na interakcje
   *                 z systemem operacyjnym oraz na działanie jako żródło zasobów
   * @return indeks koloru w palecie kolorów lub -1, gdy go w niej nie ma
   */
  public static int indexOfColor(int color, Context activity) {
    // Linear scan where entries without a color read as 0 and the first match wins.
    TypedArray colorPalette = activity.getResources().obtainTypedArray(R.array.colorPalette);

    for (int i = 0; i < colorPalette.length(); i++) {
      if (colorPalette.getColor(i, 0) == (color))
        return i;
    }

    return -1;
  }

  /**
   * Zwraca nazwę koloru z palety.
   *
   * @param color    kolor
   * @param activity interfejs do zasobów
   * @return nazwa podanego koloru lub pusty ciąg, gdy koloru nie ma w palecie
   */
  @NotNull
  public static String colorName(int color, Context activity) {
    Resources res = activity.getResources();

    TypedArray colorPalette = res.obtainTypedArray(R.array.colorPalette);
    TypedArray colorNames = res.obtainTypedArray(R.array.colorNames);

    int id = -1;

    // The palette index found here is reused to read colorNames, so both arrays must keep the same
    // order.
    for (int i = 0; i < colorPalette.length(); i++) {
      if (color == colorPalette.getColor(i, 0)) {
        id = i;
        break;
      }
    }

    if (id == -1) {
      return "";
    }

    return colorNames.getString(id);
  }

  /**
   * Sprawdza, czy kolor jest w prawidłowym formacie.
   * <br> Przy sprawdzaniu dodaje "#" na początku koloru, o ile go tam nie ma.
   * Pod spodem jest wywołanie {@link Color#parseColor(String)} w bloku {@code try catch}
   *
   * @param color kolor
   * @return {@code false} jeśli kolor nie jest w dobrym formacie,
   * lub gdy kolor to {@code null}, {@code true} - jeśli kolor jest podany poprawnie
   */
  public static boolean isValidColor(@Nullable String color) {
    if (color == null) {
      return false;
    }

    color = !color.startsWith("#") ? "#" + color : color;

    try {
      Color.parseColor(color);
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Porównuje wartość alfa (przezroczystości) koloru z podaną wartością.
   *
   * @param value Wartość do porównania
   * @param color Badany kolor
   * @return {@code true} jeśli alfa kolor jest <i>mniejsza lub równa</i> podanej wartości,
   * {@code false} w przeciwnym wypadku
   * @see #toHex(long)
   */
  public static boolean isAlphaAtMost(int value, long color) {
    // Reads the first two hex digits, the alpha byte. For example, 0x80FFFFFFL gives "80", or 128,
    // so a value of 128 returns true.
    int alphaValue = Integer.parseInt(toHex(color).substring(0, 2), 16);
    return alphaValue <= value;
  }

  /**
   * Zwraca pierwszy kolor z palety, którego w ogóle nie ma w przekazanej liście,
   * lub najrzadszy z kolorów znajdujących się w przekazanej liście.
   *
   * @param colors   lista kolorów
   * @param activity interfejs do zasobów
   */
  public static int leastFrequentColor(@NotNull List<Integer> colors, Context activity) {
    TypedArray colorPalette = activity.getResources().obtainTypedArray(R.array.colorPalette);

    if (colors.isEmpty()) {
      return colorPalette.getColor(0, 0);
    }

    // Seeds the result with the list's first color and its count, so a palette with no strictly
    // rarer entry returns that color.
    int leastFrequent = colors.get(0);
    int count = Collections.frequency(colors, leastFrequent);

    // Palette order decides ties, and the first palette color absent from the list is returned at
    // once. With list [red, red, blue] and palette [red, blue, green], blue replaces red with
    // count 1, then green, being absent, is returned.
    for (int i = 0; i < colorPalette.length(); i++) {
      int thisColor = colorPalette.getColor(i, 0);

      if (!colors.contains(thisColor)) {
        leastFrequent = thisColor;
        break;
      }

      int thisCount = Collections.frequency(colors, thisColor);
      if (thisCount < count) {
        leastFrequent = thisColor;
        count = thisCount;
      }
    }

    return leastFrequent;
  }

  /**
   * Sprawdza, czy liczba przekracza zakres typu integer.
   */
  public static boolean exceedsIntRange(long value) {
    // True when any of the upper 32 bits is set, which includes every negative long.
    return ((value & 0xFFFFFFFF00000000L) != 0);
  }
}
