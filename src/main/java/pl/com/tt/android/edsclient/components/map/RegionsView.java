/*
 * Displays a bitmap map inside a RelativeLayout with pinch zoom, one-finger panning, double-tap
 * reset and tappable rectangular regions drawn over it. One Matrix maps bitmap pixels to the
 * screen: applyMapState builds it from the view size, the map size and an optional saved
 * LastMapState, and the gesture listeners then post-scale and post-translate it. The derived
 * fields scale, scaledWidth/Height and maxTranslateX/Y are recomputed together in applyMapState
 * and onScale. Drawing, hit testing and pan clamping all read these fields, so they must stay in
 * step with the matrix. The map size must be set before the first measure, which triggers the
 * initial layout.
 */
package pl.com.tt.android.edsclient.components.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import app.range.RegionClickListener;
import app.range.ShapeOverlay;

import java.util.LinkedList;
import java.util.List;

public class RegionsView extends RelativeLayout {

    public float viewWidth;
    public float viewHeight;

    //Akualny poziom przybliżenia mapy (1.0F = pełna mapa BitMap)
    public float scale;

    /**
     * Size of the map fitted to the view at zoom 1: the view size minus both margins from
     * offsetX/offsetY, so it equals the map size times the base fit ratio.
     */
    public float contentWidth;
    public float contentHeight;

    /**
     * Margin on each side between the view and the fitted map at zoom 1; it is negative when
     * fitToScreen makes the map overflow the view on that axis.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Maps bitmap pixels to view pixels. Its scale entries hold the absolute ratio (base fit ratio
     * times scale), and on axes that can pan its translation is kept between -maxTranslateX/Y and
     * 0.
     */
    public Matrix matrix;
    public Bitmap map;
    public int mapWidth;
    public int mapHeight;

    public View.OnClickListener defaultClickListener;

    public final Paint paint;

    /**
     * Content size at the current zoom, contentWidth/Height times scale; region positions are
     * fractions of it.
     */
    public float scaledWidth;
    public float scaledHeight;

    public final List<ShapeOverlay> regions;

    /**
     * How far the zoomed content exceeds the view on each axis (scaledWidth minus viewWidth). A
     * negative value means the content is narrower than the view, so that axis is centred and
     * cannot pan.
     */
    public float maxTranslateX;
    public float maxTranslateY;

    public TouchMode touchMode;
    public final PointF lastTouch = new PointF();
    public final GestureDetector gestureDetector;
    /**
     * Scratch buffer for reading and writing matrix entries, shared by all methods of this view.
     */
    public final float[] matrixValues = new float[9];
    public final ScaleGestureDetector scaleDetector;
    public int activePointerId = INVALID_POINTER_ID;
    /**
     * The zoom limits and the initial zoom are multiples of the base fit ratio, not absolute
     * matrix scales.
     */
    public float minScale = 1.0F;
    public float startScale = minScale;
    public float maxScale = 50.0F;
    public RegionClickListener regionClickListener;
    //Czy mapa ma wypełnić widok (jest przybliżona do taka, by przekryć rozmiar ekranu)
    public boolean fitToScreen = false;
    /**
     * Last saved position, filled by saveLastMapState or onRestoreInstanceState and applied on the
     * first measure.
     */
    public LastMapState lastMapState = null;
    /**
     * Static, so one instance is shared by every RegionsView and is overwritten for each region
     * drawn.
     */
    public static Matrix scratchMatrix = new Matrix();

    private static final int INVALID_POINTER_ID = -1;

    public RegionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint();
        this.regions = new LinkedList<>();
        this.scale = 1.0F;
        // RelativeLayout is a ViewGroup, and a ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        this.setClickable(true);

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        TapListener listener = new TapListener();
        this.gestureDetector = new GestureDetector(listener);

        this.matrix = new Matrix();
        // Placeholder transform; applyMapState replaces it through setScale.
        this.matrix.setTranslate(1f, 1f);

        // Every touch passes through TouchListener, which feeds both detectors.
        setOnTouchListener(new TouchListener());
    }

    /**
     * Rebuilds the matrix and the derived fields from the view and map sizes. Without a state it
     * uses defaultScale as the zoom and centres the map. With a state it reuses the saved
     * fitToScreen flag, absolute scale and centre fractions, clamping the scale to the zoom limits
     * and the translation to the pan range.
     */
    public final void applyMapState(float defaultScale, LastMapState state) {
        boolean hasState = state != null;
        if (hasState)
            fitToScreen = state.isFlag();

        // Example: a 1000x500 view and a 2000x2000 map give ratios 0.5 and 0.25. min picks 0.25 so
        // the whole map fits; max picks 0.5 so the map covers the view.
        float viewWidthToMapWidthRatio = viewWidth / (float) mapWidth;
        float viewHeightToMapHeightRatio = viewHeight / (float) mapHeight;
        float baseScale = fitToScreen ?
                Math.max(viewWidthToMapWidthRatio, viewHeightToMapHeightRatio) :
                Math.min(viewWidthToMapWidthRatio, viewHeightToMapHeightRatio);

        // With base 0.25 the fitted map is 500x500, leaving offsetX 250 and offsetY 0; in fill
        // mode (base 0.5) offsetY becomes -250.
        offsetX = viewWidth - (mapWidth * baseScale);
        offsetY = viewHeight - (mapHeight * baseScale);
        offsetX /= 2f;
        offsetY /= 2f;

        contentWidth = viewWidth - (2 * offsetX);
        contentHeight = viewHeight - (2 * offsetY);

        float newScale;
        // -2 is the marker saveLastMapState writes for an axis that had no pan range, so such an
        // axis is recentred instead of restored.
        boolean wasTrX = hasState && state.getTransXPercentage() != -2f;
        boolean wasTrY = hasState && state.getTransYPercentage() != -2f;
        if (hasState) {
            // The saved value is an absolute matrix scale. The else branch turns it into a
            // relative zoom, defaultScale = newScale / baseScale; for example, a saved 0.75 over
            // base 0.25 gives scale 3.
            newScale = state.getScale();
            if (newScale < baseScale * minScale) {
                defaultScale = minScale;
                newScale = baseScale * minScale;
            } else if (newScale > baseScale * maxScale) {
                defaultScale = maxScale;
                newScale = baseScale * maxScale;
            } else
                defaultScale *= (newScale / (baseScale * defaultScale));
        } else
            newScale = defaultScale * baseScale;
        scale = defaultScale;
        this.matrix.setScale(newScale, newScale);

        // This equals scaledWidth minus viewWidth, because contentWidth is viewWidth minus
        // 2*offsetX. In the 1000x500 example at scale 1 it is -500 horizontally and 0 vertically.
        maxTranslateX = viewWidth * scale - viewWidth - 2 * offsetX * scale;
        maxTranslateY = viewHeight * scale - viewHeight - 2 * offsetY * scale;
        scaledHeight = contentHeight * scale;
        scaledWidth = contentWidth * scale;

        // At least one axis is narrower than the view. That axis is centred by half the shortfall,
        // and the other axis either uses the saved fraction or is centred in its range.
        if (maxTranslateX < 0 || maxTranslateY < 0) {
            float overlapX = (contentWidth * scale - viewWidth) / 2.0F;
            float overlapY = (contentHeight * scale - viewHeight) / 2.0F;
            // Example: overlapX -250 moves the map right by 250, centring it in the 1000-wide
            // view.
            if (overlapX < 0) {
                if (!wasTrY) {
                    matrix.postTranslate(
                            Math.abs(overlapX),
                            -(maxTranslateY / 2));
                } else {
                    // Turns the saved fraction back into a translation that puts that point of the
                    // content at the view centre.
                    float translationY = (-state.getTransYPercentage() * scaledHeight) + (viewHeight / 2);
                    matrix.postTranslate(
                            Math.abs(overlapX),
                            Math.max(translationY, -maxTranslateY));
                }
            } else if (overlapY < 0) {
                if (!wasTrX) {
                    matrix.postTranslate(
                            -(maxTranslateX / 2),
                            Math.abs(overlapY));
                } else {
                    float translationX = (-state.getTransXPercentage() * scaledWidth) + (viewWidth / 2);
                    matrix.postTranslate(
                            Math.max(translationX, -maxTranslateX),
                            Math.abs(overlapY));
                }
            }
        } else {
            if (hasState) {
                // Offset of the saved centre point from the view centre in zoomed content pixels,
                // floored at 0. For example, 0.5 of a 2000-wide content in a 1000-wide view gives
                // 500, so the map shifts left by 500, limited to maxTranslateX.
                float translationX = Math.max(0, state.getTransXPercentage() * scaledWidth - (viewWidth / 2));
                float translationY = Math.max(0, state.getTransYPercentage() * scaledHeight - (viewHeight / 2));
                if (wasTrX && wasTrY) {//Podane skalowanie i offset x/y
                    matrix.postTranslate(Math.max(-translationX, -maxTranslateX),
                            Math.max(-translationY, -maxTranslateY));

                } else if (wasTrX) {//podane x
                    matrix.postTranslate(Math.max(-translationX, -maxTranslateX), -maxTranslateY / 2);
                } else {//podane y
                    // Reached when a state is present but both axes carry the -2 marker while both
                    // axes can now pan.
                    if (!wasTrY) {
                        throw new IllegalStateException("Błąd podczas odczytywania ostatniej transformacji!");
                    }
                    matrix.postTranslate(-maxTranslateX / 2, Math.max(-translationY, -maxTranslateY));
                }
            } else {//w ogole nie podane
                // Centres the content within its pan range on both axes.
                matrix.postTranslate(-maxTranslateX / 2, -maxTranslateY / 2);
            }
        }
    }

    /**
     * A recycled bitmap cannot be drawn, so it counts as no map.
     */
    public boolean hasMap() {
        return map != null && !map.isRecycled();
    }

    /**
     * Stores the current view centre as fractions of the zoomed content, plus the absolute matrix
     * scale and fitToScreen, in the form applyMapState reads back. It throws if the x and y scales
     * differ.
     */
    public void saveLastMapState() {
        this.matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        if (scaleX != scaleY) {
            throw new IllegalStateException("Błąd podczas zapisywania ostatniej transformacji!");
        }

        float transXPercentage;
        if (maxTranslateX < 0) {
            transXPercentage = -2;
        } else {
            float transXOffset = matrixValues[Matrix.MTRANS_X];
            // Content x under the view centre. For example, translation -500 in a 1000-wide view
            // gives 1000, which is 0.5 of a 2000-wide content.
            float transX = -transXOffset + (viewWidth / 2);
            transXPercentage = transX / scaledWidth;
        }
        float transYPercentage;
        if (maxTranslateY < 0) {
            transYPercentage = -2;
        } else {
            float transYOffset = matrixValues[Matrix.MTRANS_Y];
            float transY = -transYOffset + (viewHeight / 2);
            transYPercentage = transY / scaledHeight;
        }

        lastMapState = new LastMapState(transXPercentage, transYPercentage, matrixValues[Matrix.MSCALE_X], fitToScreen);
    }

    /**
     * Turned off while a finger is down or a pinch runs and turned back on when the finger lifts,
     * so redraws during gestures use cheaper bitmap drawing.
     */
    public void disableSmoothing() {
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        paint.setDither(false);
    }

    public void enableSmoothing() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public Bitmap getMap() {
        return this.map;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasMap()) {
            canvas.drawBitmap(this.map, this.matrix, this.paint);

            if (regions != null && !regions.isEmpty()) {
                for (int i = 0; i < regions.size(); i++) {
                    RegionsView.scratchMatrix.set(matrix);
                    // Region positions are fractions of the zoomed content, floored at 0. They are
                    // added on top of the map's own transform, so regions pan and zoom with the
                    // map.
                    float translateX = Math.max(regions.get(i).scaleX * scaledWidth, 0);
                    float translateY = Math.max(regions.get(i).scaleY * scaledHeight, 0);
                    RegionsView.scratchMatrix.postTranslate(translateX, translateY);
                    regions.get(i).draw(canvas, RegionsView.scratchMatrix, paint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measurement with a non-zero size lays out the map; later size changes
        // keep the current matrix.
        boolean wasEmpty = (viewWidth == 0) || (viewHeight == 0);

        if (wasEmpty) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Uses startScale, or the saved state if one was restored before measuring.
            applyMapState(startScale, lastMapState);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; the restored state is applied on the
        // next first measure.
        Bundle bundle = (Bundle) state;
        lastMapState = bundle.getParcelable("lastMapState");
        super.onRestoreInstanceState(bundle.getParcelable("saveInstanceState"));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        saveLastMapState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("saveInstanceState", super.onSaveInstanceState());
        // Without a map no state is stored, so a restore starts from the default layout.
        if (this.map != null) {
            bundle.putParcelable("lastMapState", lastMapState);
        }

        return bundle;
    }

    public void setDefaultOnClickListener(View.OnClickListener listener) {
        this.defaultClickListener = listener;
    }

    public void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
    }

    public void setMap(Bitmap map) {
        this.map = map;
        this.mapWidth = map.getWidth();
        this.mapHeight = this.map.getHeight();
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    /**
     * Each limit is clamped against the other's current value, so call order matters:
     * setMinScale(60) while maxScale is 50 gives 50.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = Math.max(maxScale, this.minScale);
    }

    public void setMinScale(float minScale) {
        // Kept at least 1, the fitted size, and at most maxScale.
        this.minScale = Math.min(Math.max(minScale, 1.0F), this.maxScale);

    }

    public void setRegionClickListener(RegionClickListener listener) {
        this.regionClickListener = listener;
    }

    /**
     * Only affects the layout done on the first measure.
     */
    public void setStartScale(float startScale) {
        this.startScale = Math.min(Math.max(startScale, this.minScale), this.maxScale);
    }

    /**
     * Handles taps recognised by the GestureDetector that TouchListener feeds.
     */
    public final class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Resets to the minimum zoom with the map centred, discarding any saved position.
            applyMapState(minScale, null);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (regionClickListener != null) {
                matrix.getValues(matrixValues);
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // Converts the touch into zoomed-content coordinates. On a narrower axis it
                // removes the centring margin (half of -maxTranslate); otherwise it removes the
                // matrix translation.
                float touchX = (maxTranslateX < 0.0F) ? (x + (maxTranslateX / 2)) : (x - matrixValues[Matrix.MTRANS_X]);
                float touchY = (maxTranslateY < 0.0F) ? (y + (maxTranslateY / 2)) : (y - matrixValues[Matrix.MTRANS_Y]);
                for (int i = 0; i < regions.size(); ++i) {
                    float left = Math.max(regions.get(i).getScaleX() * scaledWidth, 0.0F);
                    float top = Math.max(regions.get(i).getScaleY() * scaledHeight, 0.0F);
                    // Region width and height are getOffsetX/Y in bitmap pixels times the matrix
                    // scale. The first region in list order that contains the point gets the click
                    // and consumes the tap.
                    float right = left + regions.get(i).getOffsetX() * matrixValues[Matrix.MSCALE_X];
                    float bottom = top + regions.get(i).getOffsetY() * matrixValues[Matrix.MSCALE_Y];
                    if (touchX >= left && touchX <= right && touchY >= top && touchY <= bottom) {
                        regionClickListener.onRegionClick(regions.get(i));
                        return true;
                    }
                }
            }
            // Also reached when regions exist but none was hit.
            if (defaultClickListener != null) {
                defaultClickListener.onClick(RegionsView.this);
            }
            return false;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Overwrites only the translation entries, keeping the current scale.
         */
        public final void setTranslation(float translateX, float translateY) {
            matrix.getValues(matrixValues);
            matrixValues[Matrix.MTRANS_X] = translateX;
            matrixValues[Matrix.MTRANS_Y] = translateY;
            matrix.setValues(matrixValues);
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Each event changes the zoom by at most 5% either way.
            float factor = Math.min(Math.max(0.95F, scaleGestureDetector.getScaleFactor()), 1.05F);
            float previousScale = scale;
            scale *= factor;
            // If a limit is crossed, the factor is recomputed so the matrix lands exactly on it;
            // for example, scale 49 times 1.05 is capped at 50 with factor 50/49.
            if (scale > maxScale) {
                scale = maxScale;
                factor = maxScale / previousScale;
            } else if (scale < minScale) {
                scale = minScale;
                factor = minScale / previousScale;
            }
            scaledHeight = contentHeight * scale;
            scaledWidth = contentWidth * scale;

            maxTranslateX = viewWidth * (scale - 1.0F) - (2 * offsetX * scale);
            maxTranslateY = viewHeight * (scale - 1.0F) - 2 * offsetY * scale;

            // When an axis is narrower than the view, scaling happens about the view centre so the
            // content stays centred. On zoom-out, if the other axis leaves [-maxTranslate, 0], the
            // translation is set to the centred offset on the narrow axis and the nearest bound on
            // the other.
            if (maxTranslateX < 0 || maxTranslateY < 0) {
                matrix.postScale(factor, factor, viewWidth / 2, viewHeight / 2);
                matrix.getValues(matrixValues);
                if (factor < 1.0F) {
                    if (maxTranslateX < 0.0F) {
                        float transY = matrixValues[Matrix.MTRANS_Y];
                        float overlapX = (contentWidth * scale - viewWidth) / 2.0F;
                        if (transY < -maxTranslateY) {
                            if (overlapX < 0.0F) {
                                this.setTranslation(Math.abs(overlapX), -maxTranslateY);
                            } else {
                                matrix.postTranslate(0.0F, -(transY + maxTranslateY));
                            }
                        } else if (transY > 0.0F) {
                            if (overlapX < 0.0F) {
                                this.setTranslation(Math.abs(overlapX), 0.0F);
                            } else {
                                matrix.postTranslate(0.0F, -transY);
                            }
                        }
                    } else {
                        float transX = matrixValues[Matrix.MTRANS_X];
                        float overlapY = (contentHeight * scale - viewHeight) / 2.0F;
                        if (transX < -maxTranslateX) {
                            if (overlapY < 0.0F) {
                                this.setTranslation(-maxTranslateX, Math.abs(overlapY));
                            } else {
                                matrix.postTranslate(-(transX + maxTranslateX), 0.0F);
                            }
                        } else if (transX > 0.0F) {
                            if (overlapY < 0.0F) {
                                this.setTranslation(0.0F, Math.abs(overlapY));
                            } else {
                                matrix.postTranslate(-transX, 0.0F);
                            }
                        }
                    }
                }
            } else {
                // Both axes can pan, so the map scales about the pinch focus. On zoom-out each
                // axis is then shifted back inside its range; zooming in is not corrected here.
                matrix.postScale(factor, factor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());

                matrix.getValues(matrixValues);
                float transX = matrixValues[Matrix.MTRANS_X];
                float transY = matrixValues[Matrix.MTRANS_Y];
                if (factor < 1.0F) {
                    if (transX < -maxTranslateX) {
                        matrix.postTranslate(-(transX + maxTranslateX), 0.0F);
                    } else if (transX > 0.0F) {
                        matrix.postTranslate(-transX, 0.0F);
                    }
                    if (transY < -maxTranslateY) {
                        matrix.postTranslate(0.0F, -(transY + maxTranslateY));
                    } else if (transY > 0.0F) {
                        matrix.postTranslate(0.0F, -transY);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // ZOOM stops the single-finger drag branch in onTouch until the next ACTION_DOWN.
            touchMode = TouchMode.ZOOM;
            disableSmoothing();
            return true;
        }
    }

    public class TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Both detectors see every event before the switch, so a pinch can switch touchMode to
            // ZOOM before ACTION_MOVE is handled.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouch.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = TouchMode.DRAG;
                    disableSmoothing();
                    activePointerId = motionEvent.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touchMode == TouchMode.DRAG) {

                        int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                        float x = motionEvent.getX(pointerIndex);
                        float y = motionEvent.getY(pointerIndex);

                        float dX = x - lastTouch.x;
                        float dY = y - lastTouch.y;

                        matrix.getValues(matrixValues);
                        float currentX = matrixValues[Matrix.MTRANS_X];
                        float currentY = matrixValues[Matrix.MTRANS_Y];

                        // Pans are clamped so the translation stays in [-maxTranslate, 0], and an
                        // axis narrower than the view gets no movement. Example: translation -100
                        // with dX 150 would reach 50, so dX becomes 100 and the edge stops at 0.
                        if (maxTranslateX < 0) {
                            if (currentY + dY > 0) {
                                dY = -currentY;
                            } else if (currentY + dY < -maxTranslateY) {
                                dY = -(currentY + maxTranslateY);
                            }
                            dX = 0.0F;
                        } else if (maxTranslateY < 0) {
                            if (currentX + dX > 0) {
                                dX = -currentX;
                            } else if (currentX + dX < -maxTranslateX) {
                                dX = -(currentX + maxTranslateX);
                            }
                            dY = 0.0F;
                        } else {
                            if (currentX + dX > 0) {
                                dX = -currentX;
                            } else if (currentX + dX < -maxTranslateX) {
                                dX = -(currentX + maxTranslateX);
                            }
                            if (currentY + dY > 0) {
                                dY = -currentY;
                            } else if (currentY + dY < -maxTranslateY) {
                                dY = -(currentY + maxTranslateY);
                            }
                        }
                        matrix.postTranslate(dX, dY);
                        lastTouch.set(x, y);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    activePointerId = INVALID_POINTER_ID;
                    touchMode = TouchMode.NONE;
                    enableSmoothing();
                    break;
                }
                // Dragging stays off for the remaining finger until a new ACTION_DOWN. If the
                // lifted finger was the tracked one, the other finger becomes tracked so that
                // lastTouch does not jump.
                case MotionEvent.ACTION_POINTER_UP: {
                    touchMode = TouchMode.NONE;
                    enableSmoothing();
                    int pointerIndex = (((motionEvent.getAction()) & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                            MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                    if (motionEvent.getPointerId(pointerIndex) == activePointerId) {
                        pointerIndex = (pointerIndex == 0 ? 1 : 0);
                        float x = motionEvent.getX(pointerIndex);
                        float y = motionEvent.getY(pointerIndex);
                        lastTouch.set(x, y);
                        activePointerId = motionEvent.getPointerId(pointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = INVALID_POINTER_ID;
                    break;
                }
            }

            // Redraws after every event, because any branch or detector may have changed the
            // matrix. Returning true consumes the event, so the view's own click handling never
            // runs.
            invalidate();
            return true;
        }
    }
}
