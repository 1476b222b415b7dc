/*
 * Base indicator view that keeps a value, its min/max bounds, low/high limits and zone colors,
 * picks the color for the current value and draws text with sub- and superscripts. Bounds come
 * from XML attributes at construction, from IndicatorData in applySettings, or from the setters.
 * setValue needs both bounds, stores the value, scales it to 0–10000 through
 * SeriesPaths.positionInRange and invalidates the view. setHL and setLL clamp against max and min,
 * so those bounds should be set first.
 */
package app.elronia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import indicatordata.IndicatorData;

import pl.com.tt.edsmobile.dashboard.R;
import pl.com.tt.edsmobile.dashboard.indicators.IndicatorView;

public abstract class AbstractIndicatorView extends ImageView implements IndicatorView {
    public String key, unit, prefix;
    public Float max, min;
    public Float highLimit, lowLimit;
    public int highZoneColor, normalZoneColor, lowZoneColor;
    public int upFailureColor, downFailureColor;

    public float value, textSize;
    public int scaledPosition;

    /**
     * Called by setValue before min and max are unboxed for positionInRange; a missing bound
     * throws IllegalStateException here instead of failing there.
     */
    public void checkBounds() {
        if (min == null) {
            throw new IllegalStateException("Wartość min nie została określona dla wskaźnika");
        }
        if (max == null) {
            throw new IllegalStateException("Wartość max nie została określona dla wskaźnika");
        }
    }

    public AbstractIndicatorView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractIndicatorView(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
        prefix = "";
        unit = "";
        // Runs after the empty prefix and unit defaults; a bound absent from the XML stays null.
        readAttributes(context, attrs);
    }


    public void applySettings(final IndicatorData settings) {
        value = settings.getValue();
        // Max and min are set before setHL and setLL because those clamp the limits against them;
        // with a null max, setHL makes the high limit the max.
        setMax(settings.getMax());
        setMin(settings.getMin());
        setHL(settings.getHL());
        setLL(settings.getLL());
        normalZoneColor = settings.getNzcColor();
        lowZoneColor = settings.getLzcColor();
        highZoneColor = settings.getHzcColor();
        downFailureColor = settings.getDfcColor();
        upFailureColor = settings.getUfcColor();
        settings.getOfcColor();
        textSize = settings.getTextSize();
        unit = settings.getUnit();
        prefix = settings.getPrefix();

        invalidate();
    }

    public void drawMarkedText(final String str,
                               final Canvas canvas,
                               final Paint paint,
                               final float x,
                               final float y) {

        float oldSize = paint.getTextSize();
        // Scripted characters use two thirds of the current size, e.g. 24 becomes 16.
        float smallerSize = 2 * oldSize / 3;
        float _x = x, _y = y;
        String s;

        for (int i = 0; i < str.length(); i++) {
            String substr = str.substring(i);
            if (substr.startsWith("^(") || substr.startsWith("_(")) {
                // Moves i past the two marker characters to the first character inside the
                // parentheses; the for-loop increment later steps past the closing ')'.
                i += 2; // Pominiecie ^( oraz _(
                float shift;
                if (substr.startsWith("_(")) {
                    // indeks dolny - przesuniecie ponizej linii bazowej
                    shift = paint.descent();
                } else {
                    // indeks gorny - pol linii powyzej
                    shift = paint.ascent() / 2;
                }
                // descent() is positive, so a subscript drops below the baseline; ascent() is
                // negative, so half of it raises a superscript.
                _y += shift;


                s = Character.toString(str.charAt(i));
                paint.setTextSize(smallerSize);

                // Draws one character at a time until ')'; without a closing ')', charAt throws
                // StringIndexOutOfBoundsException.
                while (!s.equals(")")) {
                    canvas.drawText(s, _x, _y, paint);
                    _x += paint.measureText(s);
                    ++i;
                    s = Character.toString(str.charAt(i));
                }

                // Only the baseline is restored, so the following text continues after the
                // scripted group.
                _y -= shift;

            } else {

                s = Character.toString(str.charAt(i));
                paint.setTextSize(oldSize); // Resetowanie rozmiaru czcionki
                canvas.drawText(s, _x, _y, paint);
                _x += paint.measureText(s);

            }
        }

        // The caller gets the paint back at its original text size.
        paint.setTextSize(oldSize); // Reset rozmiaru czcionki
    }

    public final void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorValueBounds);
        // NaN as the default marks an attribute that was not given.
        float min = a.getFloat(R.styleable.IndicatorValueBounds_min, Float.NaN);
        if (!Float.isNaN(min)) {
            this.min = min;
        }
        float max = a.getFloat(R.styleable.IndicatorValueBounds_max, Float.NaN);
        if (!Float.isNaN(max)) {
            this.max = max;
        }

        // Recycled after all reads, since the TypedArray must not be used afterwards.
        a.recycle(); // musi być na samym końcu!
    }

    public void redraw() {
        invalidate();
    }

    public String getKey() {
        return key;
    }


    public int getValueColor() {
        // The negated test also sends a NaN value to the low color. Example with limits 10 and 90:
        // 5 gives low, 90 gives normal, 91 gives high.
        if (!(value >= lowLimit)) {
            return lowZoneColor;
        }
        if (value > highLimit) {
            return highZoneColor;
        }

        return normalZoneColor;
    }

    @Override
    public void setDFC(int DFC) {
        this.downFailureColor = DFC;
    }

    @Override
    public void setHL(Float HL) {
        // With no max yet, the limit also becomes max; otherwise a null or larger limit is
        // clamped, e.g. max 100 and HL 120 give 100.
        if (max == null) {
            highLimit = HL;
            max = HL;

        } else {
            if (HL == null || HL > max) {
                highLimit = max;
            } else {
                highLimit = HL;
            }
        }
    }

    @Override
    public void setHZC(int HZC) {
        this.highZoneColor = HZC;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setLL(Float LL) {
        // Mirrors setHL: with no min, the limit also becomes min; otherwise a null or smaller
        // limit is raised to min.
        if (min == null) {
            lowLimit = LL;
            min = LL;
        } else {
            if (LL == null || LL < min) {
                lowLimit = min;
            } else {
                lowLimit = LL;
            }
        }
    }

    @Override
    public void setLZC(int LZC) {
        this.lowZoneColor = LZC;
    }

    @Override
    public void setMax(Float max) {
        this.max = max;
    }

    @Override
    public void setMin(Float min) {
        this.min = min;
    }

    @Override
    public void setNZC(int COLOR) {
        this.normalZoneColor = COLOR;
    }

    @Override
    public void setPrefix(String PREFIX) {
        this.prefix = PREFIX;
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
    }

    @Override
    public void setUFC(int UFC) {
        this.upFailureColor = UFC;
    }

    @Override
    public void setUnit(String UNIT) {
        this.unit = UNIT;
    }

    @Override
    public void setValue(float value) {
        checkBounds();
        this.value = value;
        // Example: min 0, max 50, value 25 gives 5000; values outside the range give positions
        // beyond 0–10000.
        scaledPosition = SeriesPaths.positionInRange(value, min, max);

        redraw();
    }

    public void setValue(final IndicatorData settings){
    }

    public abstract IndicatorType getType();

    public void setOFC(final int color) {
    }

    public abstract void setTimeout(final boolean timeout);
}
