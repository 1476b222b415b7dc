/*
 * Draws four dots stacked top to bottom, each with its own paint, or one centred dot in
 * single-colour mode. Every slot starts with a shared default outline paint; setColorPaints and
 * setSingleColorPaints swap in filled paints, with 0 meaning keep the default.
 */
package pl.com.tt.android.edsclient.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import pl.com.tt.android.edsclient.R;

public class ColoredDotsView extends View {
	public int strokeWidth = 4;
	public Paint dotPaint;
	/**
	 * Always four slots; single-colour mode reads only slot 0.
	 */
	public Paint[] dotPaints = new Paint[4];
	public boolean useSingleColor = false;

	public ColoredDotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public final Paint createPaint(@ColorInt int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		return paint;
	}

	public final void initPaints() {
		strokeWidth = (int)getResources().getDimension(R.dimen.colored_dots_view_stroke_width);

		dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeWidth(strokeWidth);
		dotPaint.setColor(ContextCompat.getColor(getContext(), R.color.colored_dots_view_default));
		dotPaint.setAntiAlias(true);

		for (int i = 0; i < dotPaints.length; i++) {
			// Every slot points at the same default Paint object, not a copy.
			dotPaints[i] = dotPaint;
		}
	}

	@Override public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawing area is the view size less one stroke width.
		int drawWidth = getWidth() - strokeWidth;
		int drawHeight = getHeight() - strokeWidth;

		if (useSingleColor) {
			float cx = drawWidth / 2;
			float cy = drawHeight / 2;

			// With a drawing height of 100 and a stroke of 4: 100/4 is 25, halved to 12.5, less 4
			// gives a radius of 8.5, the same size as one of the four dots, drawn at the centre.
			float radius = ((drawHeight / 4) / 2F) - strokeWidth;
			canvas.drawCircle(cx, cy, radius, dotPaints[0]);
		} else {
			for (int i = 0; i < 4; i++) {
				// drawHeight / 4 is integer division, and the next line reduces to realHeight
				// itself; for a drawing height of 100 the centres fall at 12.5, 37.5, 62.5 and
				// 87.5.
				float realHeight = drawHeight / 4;
				float availableHeight = realHeight * (i + 1) - realHeight * i;
				float cx = drawWidth / 2;
				float cy = availableHeight * i + availableHeight / 2F;
				float radius = availableHeight / 2F - strokeWidth;
				canvas.drawCircle(cx, cy, radius, dotPaints[i]);
			}
		}
	}

	/**
	 * {@code colors} musi mieć 4 elementy!
	 * Jeśli jakaś wartość wynosi 0 to zostanie przyjety kolor domyślny
	 */
	public void setColorPaints(int[] colors) {
		// The mode switches back to four dots before the length check, so a wrong-length array
		// still leaves the view in four-dot mode.
		useSingleColor = false;
		if (colors.length != 4) {
			throw new IllegalArgumentException("Należy podać kolor dla każdego koła");
		}
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == 0) {
				dotPaints[i] = dotPaint;
			} else {
				// Each non-zero colour gets a new filled paint on every call; a 0 restores the
				// shared default outline paint.
				dotPaints[i] = createPaint(colors[i]);
			}
		}
	}

	/**
	 * Wymusza rysowanie pojedynczego koła w podanym kolorze
	 * (0 oznacza kolor domyślny)
	 */
	public void setSingleColorPaints(int color) {
		// Only slot 0 changes; slots 1 to 3 keep their paints until setColorPaints replaces them.
		useSingleColor = true;
		if (color == 0) {
			dotPaints[0] = dotPaint;
		} else {
			dotPaints[0] = createPaint(color);
		}
	}
}
