/*
 * Shows a large image from a Tile adapter, with pan, pinch zoom, a detail tile drawn over the
 * background, and region outlines that can be tapped. Touch events go to a GestureDetector and a
 * ScaleGestureDetector. Their callbacks call scrollBy, zoomAt, resetZoom and hitTestRegions, which
 * all read and change the shared imageMatrix through the scratch array currentMatrixValues. Scale
 * stays between baseScale and maxZoom times baseScale. When a gesture ends with a changed matrix,
 * notifyStop turns the visible area into image-pixel coordinates for adapter.updateViewport.
 * Initialisation needs both a nonzero size and an adapter, so onSizeChanged or setAdapter can run
 * it, whichever comes last.
 */
package pl.com.tt.android.edsclient.components.amazingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import app.overlay.Tile;
import app.overlay.Region;
import app.overlay.RegionMapView;
import app.overlay.TileInfo;

import dashboard.widgets.CustomToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class AmazingViewImpl extends View implements RegionMapView {
  /**
   * Pairs a region with its position stored as a fraction of the unscaled image size. The position
   * is computed on the first draw and then kept.
   */
  private static final class RegionEntry {
    private final Region region;
    /**
     * Set only by updateScreenPosition. onDraw calls that only while this is null, so a region
     * that moves later keeps its first cached fraction.
     */
    private float[] screenPosition = null;

    private RegionEntry(final Region region) {
      this.region = region;
    }

    public float[] getScreenPosition() {
      return screenPosition;
    }

    public Region getRegion() {
      return region;
    }

    public boolean hasScreenPosition() {
      return screenPosition != null;
    }

    /**
     * Divides the region's x and y by the unscaled image width and height. For example, x=250 on a
     * 1000-px-wide image gives 0.25, which onDraw multiplies by the current scaled width. A zero
     * dimension yields infinity or NaN.
     */
    public void updateScreenPosition(final int[] imageDimen) {
      screenPosition = new float[2];
      final float x = region.getX();
      final float y = region.getY();

      final float xRatio = x / imageDimen[0];
      final float yRatio = y / imageDimen[1];
      screenPosition[0] = xRatio;
      screenPosition[1] = yRatio;
    }
  }

  class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      resetZoom();
      return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      // The detector reports distance from the new point to the old one, so it is negated to make
      // the image follow the finger.
      scrollBy(-distanceX, -distanceY);
      return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      hitTestRegions(e.getX(), e.getY());
      return true;
    }
  }

  class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // The scale factor is relative to the previous onScale event, so zoomAt applies it as a
      // multiplier on top of the current scale.
      zoomAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
      return true;
    }
  }

  private Tile adapter;
  /**
   * Cumulative zoom relative to baseScale, kept at 1 or above. notifyStop compares it with
   * requestViewZoom.
   */
  private float actualZoom = 1.0f;

  /**
   * The scale at which the image fits the view. It is the smallest scale zoomAt allows.
   */
  private float baseScale;
  private final Matrix tileMatrix = new Matrix();
  /** rysowac obrysy regionow */
  private boolean drawRegions = true;
  /**
   * true - ladowac obrazek miedzy chocby jeden bok dopasowal sie do wysokosci/szerokosci (a
   * rozmiar innego jest nie mniejszy); false - ladowac obrazek do momentu gdy wszystkie boki sa
   * rozmiarze co najmniej takim jak wysokosci/szerokosci. Do okreslenia tego, uzyte jest maksimum
   * lub minimum z wysokosci i szerokosci widoku
   */
  private boolean fitToBiggerDimen = false;
  /**
   * Set when a secondary finger lifts, so the final ACTION_UP reports a zoom rather than a scroll.
   */
  private boolean pointerUpPending = false;
  /** maksymalna krotnosc wielokrotnosci szerokosci widoku jaka moze osiagnac obrazek */
  private float maxZoom = 5.0f;
  /**
   * Cleared by initImage. setNeedsInit(true) makes the next size change or setAdapter call
   * initialise again.
   */
  private boolean needsInit = true;
  private final List<RegionEntry> regions = new LinkedList<RegionEntry>();
  private float requestViewZoom = 1.0f;

  /**
   * Scratch copy of imageMatrix. Each method refills it with getValues before reading, because
   * other methods overwrite it.
   */
  private final float[] currentMatrixValues = new float[9];
  /**
   * Snapshot taken at ACTION_DOWN. hasMatrixChanged compares it at ACTION_UP.
   */
  private final float[] savedMatrixValues = new float[9];
  private final Matrix imageMatrix = new Matrix();

  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;

  public AmazingViewImpl(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    gestureDetector = new GestureDetector(getContext(), new GestureListener());
    scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
  }

  /**
   * Dodaje region do widoku
   */
  @Override
  public void addRegion(final Region region) {
    regions.add(new RegionEntry(region));
  }

  /** Wywoluje metode przerysowania widoku z dowolnego watku */
  @Override
  public void postRedraw() {
    postInvalidate();
  }

  /** Wywoluje metode przerysowania widoku (z glownego watku) */
  @Override
  public void redraw() {
    invalidate();
  }

  @Override
  public void showError(Exception e) {
    // The exception is not shown. A fixed string resource is displayed for a long duration.
    CustomToast
        .makeCustomText(getContext(), 2131820889, Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public boolean isDrawRegions() {
    return drawRegions;
  }

  public float getActualZoom() {
    return actualZoom;
  }

  @Override
  public Tile getAdapter() {
    return adapter;
  }

  @Override
  public Collection<Region> getRegions() {
    // Builds a new list of the underlying Region objects, so changes to the returned list do not
    // touch the view's entries.
    final ArrayList<Region> regs = new ArrayList<Region>(regions.size());

    for (int i = 0; i < regions.size(); i++) {
      regs.add(regions.get(i).getRegion());
    }

    return regs;
  }

  /**
   * Finds the scale that fits the unscaled image to the view. fitToBiggerDimen takes the smaller
   * ratio, so the whole image fits; otherwise the larger one, so the image covers the view. For a
   * 2000x1000 image in a 1000x1000 view, the ratios are 0.5 and 1.0.
   */
  private void updateBaseScale() {
    final float[] dimen = adapter.getScaledSize(1.0f);
    final float w = dimen[0], h = dimen[1];
    final float xscale = getWidth() / w;
    final float yscale = getHeight() / h;

    if (fitToBiggerDimen) {
      baseScale = Math.min(xscale, yscale);
    } else {
      baseScale = Math.max(xscale, yscale);
    }
  }

  /**
   * Odsuwa obrazek przeskalowany przez macierz tak, aby nie blokowal wiekszego wymiaru, a na
   * mniejszym obrazek byl wysrodkowany (mniejszy wymiar moze miec rozmiar wiekszy, lub rowny
   * wymiarowowi widoku widoku)
   */
  private void clampTranslation() {
    // Keeps the current scale but rebuilds the translation from zero, centring on the axis that
    // has spare room. It uses the size at baseScale, so it only holds when the matrix is at base
    // scale. Example, fit mode: a 1000x500 image in a 1000x1000 view gets MTRANS_Y 250.
    imageMatrix.getValues(currentMatrixValues);
    final float[] imgDimen = adapter.getScaledSize(baseScale);
    final float w = imgDimen[0], h = imgDimen[1];
    final int vw = getWidth(), vh = getHeight();

    currentMatrixValues[Matrix.MTRANS_X] = 0;
    currentMatrixValues[Matrix.MTRANS_Y] = 0;

    // ceil tolerates float rounding that leaves the size a fraction of a pixel below the view.
    if (Math.ceil(w) >= vw) {
      if (fitToBiggerDimen) {
        currentMatrixValues[Matrix.MTRANS_Y] = -(h - vh) / 2;
      } else {
        currentMatrixValues[Matrix.MTRANS_X] = -(w - vw) / 2;
      }
    }

    if (Math.ceil(h) >= vh) {
      if (fitToBiggerDimen) {
        currentMatrixValues[Matrix.MTRANS_X] = -(w - vw) / 2;
      } else {
        currentMatrixValues[Matrix.MTRANS_Y] = -(h - vh) / 2;
      }
    }

    imageMatrix.setValues(currentMatrixValues);
  }

  /**
   * Zwieksza obrazek tak, aby jego dluzszy bok osnal szerokosci widoku.
   */
  private void initImage() {
    if (!isMeasured()) {
      throw new IllegalStateException("Widok nie zosta\u0142 zmierzony!");
    }
    // Runs before updateBaseScale, which reads adapter.getScaledSize.
    adapter.resize(getWidth(), getHeight());
    updateBaseScale();
    // Brings the matrix scale to baseScale and centres the image. This also calls notifyStop, so
    // the adapter may get its first viewport here.
    resetZoom();
    actualZoom = 1.0f;
    needsInit = false;
  }

  private boolean isMeasured() {
    return getWidth() != 0 && getHeight() != 0;
  }

  private void resetZoom() {
    imageMatrix.getValues(currentMatrixValues);
    final float currentScale = currentMatrixValues[Matrix.MSCALE_X];
    // The factor that takes the current scale back to baseScale, e.g. 0.5/1.5 = 0.333. The focus
    // (0,0) does not matter because clampTranslation overwrites the translation next.
    final float zoom = baseScale / currentScale;

    zoomAt(zoom, 0.0f, 0.0f);
    clampTranslation();

    invalidate();
    // Set after zoomAt, which has just changed actualZoom, and before notifyStop reads it.
    actualZoom = 1.0f;

    notifyStop(StopEvent.ZOOM_STOPPED);
  }

  /**
   * Pans only along axes where the scaled image is larger than the view, keeping the translation
   * within [view - image, 0]. Example: view 1000, image 1500, tx -400, dx -200 gives newTx -600,
   * below -500, so ddx = -100 and the image ends at -500. zoomAt calls this with 0,0 just to
   * clamp.
   */
  private void scrollBy(float dx, float dy) {
    imageMatrix.getValues(currentMatrixValues);

    final float scale = currentMatrixValues[Matrix.MSCALE_X];
    final float tx = currentMatrixValues[Matrix.MTRANS_X];
    final float ty = currentMatrixValues[Matrix.MTRANS_Y];
    final float[] imageDimen = adapter.getScaledSize(scale);
    final float imageW = imageDimen[0];
    final float imageH = imageDimen[1];
    final float newTx = tx + dx;
    final float newTy = ty + dy;

    float ddx = 0.0f;
    float ddy = 0.0f;

    // mozliwe przesuniecie poziome
    if (imageW > getWidth()) {
      ddx = dx;

      // jezeli przesuwamy w prawo, i po przesunieciu wylaczysz z zakresu MTRANS_X == 0
      if (dx >= 0 && newTx > 0) {
        // przesun tak by zakonczyc na MTRANS_X == 0
        ddx = -tx;
      }

      // jezeli przesuwamy w lewo i po przesunieciu wyjedziesz z zakresu
      if (dx <= 0 && newTx < (getWidth() - imageW)) {
        ddx = getWidth() - imageW - tx;
      }
    }

    // mozliwe przesuniecie pionowe
    if (imageH > getHeight()) {
      ddy = dy;

      // jezeli przesuwamy w dol, i po przesunieciu wylaczysz z zakresu MTRANS_Y == 0
      if (dy >= 0 && newTy > 0) {
        // przesun tak by zakonczyc na MTRANS_Y == 0
        ddy = -ty;
      }

      // jezeli przesuwamy w gore i po przesunieciu wyjedziesz z zakresu
      if (dy <= 0 && newTy < (getHeight() - imageH)) {
        ddy = getHeight() - imageH - ty;
      }
    }

    imageMatrix.postTranslate(ddx, ddy);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Draws the background through imageMatrix, then the adapter's detail tile, then the region
    // outlines.
    if (adapter != null) {
      canvas.drawBitmap(adapter.getBackground(), imageMatrix, null);

      // The scale and translation are copied to locals here because currentMatrixValues is then
      // changed into the tile matrix.
      imageMatrix.getValues(currentMatrixValues);
      final float scale = currentMatrixValues[Matrix.MSCALE_X];
      final float tx = currentMatrixValues[Matrix.MTRANS_X];
      final float ty = currentMatrixValues[Matrix.MTRANS_Y];

      final int[] imageDimen = adapter.getSize();

      if (adapter.hasBitmap()) {
        final TileInfo tileInfo = adapter.getInfo();
        final Bitmap bmp = tileInfo.getBitmap();
        final float tileX = tileInfo.getX();
        final float tileY = tileInfo.getY();
        final float tileZoom = tileInfo.getZoom();

        // rozmiar peka
        final float[] tileDimen = adapter.getScaledSize(tileZoom);
        final float tileW = tileDimen[0];
        final float tileH = tileDimen[1];

        // tile / image
        final float xRatio = tileW / imageDimen[0];
        final float yRatio = tileH / imageDimen[1];
        // big / little
        final float littleToBigRatio = scale / tileZoom;

        // Places the tile origin at the image translation plus the tile's own x,y, scaled by the
        // tile-to-image and current-to-tile ratios.
        currentMatrixValues[Matrix.MTRANS_X] = (tx + ((xRatio * littleToBigRatio) * tileX));
        currentMatrixValues[Matrix.MTRANS_Y] = (ty + ((yRatio * littleToBigRatio) * tileY));

        final int vw = getWidth();
        final int bmpW = bmp.getWidth();

        // Chooses how far to stretch the tile bitmap so its width matches the on-screen image.
        // Example with tx>0 and tileW<vw: vw 1000, tx 100, bmpW 400, ratio 1 gives extraScale 2,
        // so the tile is 800 px wide between the margins.
        final float extraScale;
        if (tx > 0) {
          if (tileW < vw) {
            extraScale = ((vw - (2 * tx)) / (bmpW)) / littleToBigRatio;
          } else {
            final float emptySpace = Math.max(vw - tileW, 0.0f);
            extraScale = ((vw - emptySpace) / (bmpW));
          }
        } else {
          // With no left margin, the bitmap spans the view width, or in fit mode the width minus
          // any empty space.
          extraScale = (fitToBiggerDimen ? (vw - Math.max(vw - tileW, 0.0f)) : vw) / (bmpW);
        }

        currentMatrixValues[Matrix.MSCALE_X] = littleToBigRatio * extraScale;
        currentMatrixValues[Matrix.MSCALE_Y] = currentMatrixValues[Matrix.MSCALE_X];

        tileMatrix.setValues(currentMatrixValues);
        // Canvas.drawBitmap throws on a recycled bitmap, so the tile is skipped in that case.
        if (!bmp.isRecycled()) {
          canvas.drawBitmap(bmp, tileMatrix, null);
        }
      }

      // rysowanie obrysow
      if (drawRegions && !regions.isEmpty()) {
        // Each region's fraction times the current scaled size, plus the translation, gives its
        // origin. The canvas is scaled so Region.draw works in unscaled image units.
        final float[] currDimen = adapter.getScaledSize(scale);
        final float w = currDimen[0], h = currDimen[1];
        final float xRatio = w / imageDimen[0];
        final float yRatio = h / imageDimen[1];

        for (int i = 0; i < regions.size(); i++) {
          final RegionEntry entry = regions.get(i);

          if (!entry.hasScreenPosition()) {
            entry.updateScreenPosition(imageDimen);
          }
          final float[] posCoeffs = entry.getScreenPosition();
          final float xc = posCoeffs[0];
          final float yc = posCoeffs[1];

          final float x = xc * w + tx;
          final float y = yc * h + ty;
          // save/restore keeps each region's translate and scale from building up on the next
          // region.
          canvas.save();
          canvas.translate(x, y);
          canvas.scale(xRatio, yRatio);
          entry.getRegion().draw(canvas);
          canvas.restore();
        }
      }
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Initialises once, when both size and adapter are known. Later size changes do not
    // reinitialise unless setNeedsInit(true) was called.
    if (isMeasured() && adapter != null) {
      if (needsInit) {
        initImage();
      }
    }
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (adapter != null) {
      final int action = event.getAction();
      // Masking removes the pointer index, so ACTION_POINTER_UP matches for any finger.
      final int maskedAction = action & MotionEvent.ACTION_MASK;

      switch (maskedAction) {
        case MotionEvent.ACTION_DOWN: {
          imageMatrix.getValues(savedMatrixValues);
          break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
          pointerUpPending = true;
          break;
        }

        case MotionEvent.ACTION_UP: {
          // Gestures that did not move the matrix, such as plain taps, report no stop event.
          if (hasMatrixChanged()) {
            if (pointerUpPending) {
              onZoomStopped();
            } else {
              onScrollStopped();
            }
            pointerUpPending = false;
          }
          break;
        }
      }

      // Both detectors see every event. Returning true keeps the rest of the gesture coming to
      // this view.
      gestureDetector.onTouchEvent(event);
      scaleDetector.onTouchEvent(event);
      return true;
    }
    return false;
  }

  /**
   * @param zoom mnoznik warosci dotychczasowego zmniejszenia/powiekszenia
   * @param x dzwiesieksza pozycja X srodka skalowania, wyrazona jako wspolrzedna widoku
   * @param y dzwiesieksza pozycja Y srodka skalowania, wyrazona jako wspolrzedna widoku
   */
  private void zoomAt(final float zoom, final float x, final float y) {
    // Clamps the factor so the new scale stays in [baseScale, maxZoom*baseScale]. Example: base
    // 0.5, maxZoom 5, scale 2.0, zoom 1.5 gives newScale 3.0 > 2.5, so clampedZoom becomes 1.25.
    imageMatrix.getValues(currentMatrixValues);
    final float scale = currentMatrixValues[Matrix.MSCALE_X];

    float clampedZoom = zoom;
    float newScale = scale * clampedZoom;
    if (newScale < baseScale) {
      clampedZoom = baseScale / scale;
      newScale = baseScale;
    } else {
      final float maxScale = maxZoom * baseScale;
      if (newScale > maxScale) {
        clampedZoom = maxScale / scale;
        newScale = maxScale;
      }
    }

    actualZoom = Math.max(1.0f, (actualZoom * clampedZoom));

    float scaleDetectorFocusX = x;
    float scaleDetectorFocusY = y;

    // In fit mode, while the image is smaller than the view on either axis, zooming is centred on
    // the view so the image stays centred.
    if (fitToBiggerDimen) {
      float[] imgDimen = adapter.getScaledSize(newScale);
      float imgWidth = imgDimen[0];
      float imgHeight = imgDimen[1];

      if ((imgWidth < getWidth()) || (imgHeight < getHeight())) {
        scaleDetectorFocusX = getWidth() / 2;
        scaleDetectorFocusY = getHeight() / 2;
      }
    }

    imageMatrix.postScale(clampedZoom, clampedZoom, scaleDetectorFocusX, scaleDetectorFocusY);

    // Zooming out can expose edges. At base scale the image is recentred, then scrollBy(0,0)
    // clamps the translation back into bounds.
    if (clampedZoom < 1.0f) {
      if (newScale == baseScale) {
        imageMatrix.getValues(currentMatrixValues);
        clampTranslation();
      }
      scrollBy(0.0f, 0.0f);
    } else {
      invalidate();
    }

  }

  private void onScrollStopped() {
    notifyStop(StopEvent.SCROLL_STOPPED);
  }

  /**
   * Turns a tap in view coordinates into unscaled image coordinates. Example: tx -200,
   * unscaled/scaled ratio 0.5, tap x 300 gives 250. The first region that contains the point gets
   * onClicked and the search stops, so list order decides overlaps.
   */
  private void hitTestRegions(final float x, final float y) {
    imageMatrix.getValues(currentMatrixValues);
    final float scale = currentMatrixValues[Matrix.MSCALE_X];
    final float tx = currentMatrixValues[Matrix.MTRANS_X];
    final float ty = currentMatrixValues[Matrix.MTRANS_Y];

    final int[] imageDimen = adapter.getSize();
    final float[] imgDimen = adapter.getScaledSize(scale);
    final float w = imgDimen[0], h = imgDimen[1];
    final float xRatio = imageDimen[0] / w;
    final float yRatio = imageDimen[1] / h;
    float xx = (x - tx) * xRatio;
    float yy = (y - ty) * yRatio;

    for (int i = 0; i < regions.size(); i++) {
      final Region r = regions.get(i).getRegion();

      if (r.contains(xx, yy)) {
        r.onClicked();
        return;
      }
    }
  }

  private void onZoomStopped() {
    notifyStop(StopEvent.ZOOM_STOPPED);
  }

  @Override
  public void setAdapter(Tile adapter) {
    // If the view is already measured, it initialises now; otherwise onSizeChanged does it later.
    // When needsInit is false, a new adapter is not initialised.
    this.adapter = adapter;
    if (isMeasured() && needsInit) {
      initImage();
    }
  }

  @Override
  public void setDrawRegions(boolean drawRegions) {
    this.drawRegions = drawRegions;
  }

  @Override
  public void setFitToBiggerDimen(boolean fitToBiggerDimen) {
    // Only read by updateBaseScale and the layout checks; the scale is not recomputed until the
    // next initImage.
    this.fitToBiggerDimen = fitToBiggerDimen;
  }

  public void setMaxZoomIn(float zoom) {
    // Values below 5, including those raised to 1, end up as 5, so this can only set maxZoom to 5
    // or more.
    zoom = Math.max(1.0f, zoom);
    maxZoom = Math.max(5.0f, (zoom));
  }

  @Override
  public void setNeedsInit(boolean needsInit) {
    this.needsInit = needsInit;
  }

  @Override
  public void setRegions(Collection<Region> regions) {
    // Every region gets a new entry, so cached screen positions are recomputed on the next draw.
    this.regions.clear();

    for (Region region : regions) {
      this.regions.add(new RegionEntry(region));
    }

  }

  public void setRequestViewZoom(float requestViewZoom) {
    this.requestViewZoom = requestViewZoom;
  }

  /**
   * Runs only once actualZoom reaches requestViewZoom. The visible area in unscaled pixels is the
   * view size and |translation| divided by the scaled-to-unscaled ratio. Example: ratio 2, view
   * width 800, tx -300 gives width 400 and xOffset 150.
   */
  private void notifyStop(final StopEvent event) {
    if (actualZoom >= requestViewZoom) {

      imageMatrix.getValues(currentMatrixValues);
      final float scale = currentMatrixValues[Matrix.MSCALE_X];
      final float tx = currentMatrixValues[Matrix.MTRANS_X];
      final float ty = currentMatrixValues[Matrix.MTRANS_Y];
      final int[] imageDimen = adapter.getSize();

      final float[] imgDimen = adapter.getScaledSize(scale);
      final float w = imgDimen[0];
      final float h = imgDimen[1];
      final float xRatio = w / imageDimen[0];
      final float yRatio = h / imageDimen[1];

      int width;
      int height;
      int xOffset;
      int yOffset;

      boolean lessWidth = Math.ceil(w) < getWidth();
      boolean lessHeight = Math.ceil(h) < getHeight();

      // In fit mode, an axis smaller than the view has a centring margin rather than a scroll, so
      // it covers the whole image from offset 0.
      if (fitToBiggerDimen && (lessWidth || lessHeight)) {
        if (lessWidth) {
          // jak mniejsza szerokosc, to na cala szerokosc
          width = imageDimen[0];
          height = Math.round(getHeight() / yRatio);

          xOffset = 0;
          yOffset = Math.round(Math.abs(ty) / yRatio);
        } else {
          // jak mniejsza wysokosc, to na cala wysokosc

          height = imageDimen[1];
          width = Math.round(getWidth() / xRatio);

          xOffset = Math.round(Math.abs(tx) / xRatio);
          yOffset = 0;
        }
      } else {
        width = Math.round(getWidth() / xRatio);
        height = Math.round(getHeight() / yRatio);

        xOffset = Math.round(Math.abs(tx) / xRatio);
        yOffset = Math.round(Math.abs(ty) / yRatio);
      }

      adapter.updateViewport(xOffset, yOffset, width, height, scale, event);
    }
  }

  /**
   * Exact float comparison against the ACTION_DOWN snapshot.
   */
  private boolean hasMatrixChanged() {
    imageMatrix.getValues(currentMatrixValues);
    return !Arrays.equals(currentMatrixValues, savedMatrixValues);
  }

}
