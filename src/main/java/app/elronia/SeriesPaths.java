package app.elronia;

import android.graphics.Path;

import pl.com.tt.edsmobile.dashboard.indicators.elronia.components.DataSeries;

public final class SeriesPaths {
    /**
     * Unboxing a null argument throws NullPointerException.
     */
    public static boolean isFinite(Double d) {
        return !Double.isInfinite(d) && !Double.isNaN(d);
    }



    /**
     * Zwraca pozycję wartości przeskalowaną do skali 0 - 10 000: 0 dla <i>begin</i>, 10 000 dla <i>end</i>
     * (liczona jest odległość bezwzględna od <i>begin</i>).
     *
     * @param value wartość do weryfikacji
     * @param begin wartość, dla której zwrócona będzie pozycja 0
     * @param end   wartość, dla której zwrócona będzie pozycja 10 000
     * @return pozycję wartości w skali 0 - 10 000
     * @throws IllegalArgumentException gdy <i>end</i> jest mniejsze od <i>begin</i>
     */
    public static int positionInRange(final float value,
                                      final float begin,
                                      final float end) {
        float range = end - begin;
        // Only a reversed range is rejected. Equal ends pass, and the division below then gives
        // infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        if (range < 0) {
            throw new IllegalArgumentException("Niewłaściwy zakres (" + begin + "," + end
                                               + "); max - min = : " + range);
        }
        // The first term is integer division and always adds 0. Because of the absolute distance,
        // begin 0, end 10 gives 5000 for value 5 and 2000 for value -2.
        return (int) (float) (0 / 10000 + Math.abs(value - begin) / range * 10000);
    }


    /**
     * Skalowanie wartości w stosunku do rozmiaru
     *
     * @param value     wartość do skalowania
     * @param min       zakres wartości <i>min</i>
     * @param max       zakres wartości <i>max</i>
     * @param size      rozmiar docelowy
     * @param allowFlip czy wartość skalowana powinna być odwrócona (góra na dole i vice versa)
     * @return wartość przeskalowaną z zakresu <i>min</i>..<i>max</i> do 0..<i>size</i>; połowę <i>size</i>,
     * gdy zakres jest zerowy lub nieskończony
     */
    public static float scaleValue(final double value, final double min, final double max, final float size,
                                   boolean allowFlip) {
        final double base = value - min;
        final double range = max - min;
        // A zero, infinite or NaN range gives no scale, so the value is centred.
        if (range == 0 || !isFinite(range)) {
            return size / 2f;
        }
        // For min 10, max 20, size 100, value 12 gives 20, or 80 when flipped, because screen y
        // grows downward.
        final float scaledValue = (float) ((base) * (size / range));
        if (allowFlip) {
            return size - scaledValue;

        } else {
            return scaledValue;
        }
    }

    /**
     * Tworzy ścieżkę z punktów serii z pominięciem marginesów. Punkt na lewo od obszaru rysowania
     * rozpoczyna ścieżkę przy lewej krawędzi, punkty na prawo od niego są pomijane.
     */
    public static Path buildPath(final DataSeries series,

                                 final double min,
                                 final double max,
                                 final double rangeMin,
                                 final double rangeMax,
                                 final float width,
                                 final float height,
                                 final float left,
                                 final float top,
                                 final float right,
                                 final float bottom) {
        final float widthWithoutMargins = width - left - right;
        final float heightWithoutMargins = height - top - bottom;

        // Tells whether the path has a current point yet, so the first visible point uses moveTo.
        boolean start = false;
        Path path = new Path();
        for (int i = 0; i < series.size(); ++i) {
            Double val = series.getValue(i);
            Long key = series.getTimestamp(i);
            // Null values are skipped without a break, so the line joins the points on either side
            // of the gap.
            if (val == null) {
                continue;
            }

            // Timestamps scale on min..max and values on rangeMin..rangeMax, each within the area
            // inside the margins.
            final float x = left + scaleValue(key, min, max, widthWithoutMargins, false);
            final float y = top + scaleValue(val, rangeMin, rangeMax, heightWithoutMargins, true);

            if (left <= x && x <= width - right) {
                if (start) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    start = true;
                }
            } else if (x < left) {
                path.moveTo(left, y);
                start = true;
            }


        }
        return path;
    }

}
