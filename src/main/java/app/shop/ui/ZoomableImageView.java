package app.shop.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.task.TargetTask;

/**
 * ZoomableImageView
 * 
 * ImageView with pinch-zoom (1x-4x) and drag-pan using Matrix transforms.
 * Fits image to view on layout, supports double-tap toggle between
 * fit-to-view and 2.4x zoom centered at tap point.
 */
public final class ZoomableImageView extends AppCompatImageView {

    public final Matrix matrix = new Matrix();
    public float scale = 1f;
    public float touchStartX, touchStartY;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public ZoomableImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
        setAdjustViewBounds(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
    }

    /* ---- drawable lifecycle ---- */

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Posted so the fit runs after the new drawable is set, even when the view size has not
        // changed.
        post(new TargetTask(this, 8));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        fitToView();
    }

    /* ---- touch ---- */

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the manual pan logic runs; the method returns true
        // to keep receiving the rest of the gesture.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = event.getX();
                touchStartY = event.getY();
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(scale > 1.01f);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Single-finger panning is skipped during a pinch so the two transforms do not
                // fight each other.
                if (scaleDetector.isInProgress())
                    break;
                if (scale > 1.01f) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    matrix.postTranslate(moveX - touchStartX, moveY - touchStartY);
                    // After every pan or zoom the image is re-aligned, so there is no blank margin
                    // at edges larger than the view.
                    centerImage();
                    setImageMatrix(matrix);
                    touchStartX = moveX;
                    touchStartY = moveY;
                    ViewParent parent = getParent();
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that stays starts the next pan, so it does not jump.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                touchStartX = event.getX(stay);
                touchStartY = event.getY(stay);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return true;
    }

    /* ---- fit to view ---- */

    /**
     * Scale image to fit within view bounds, centered via postTranslate.
     * Resets scale reference to 1f.
     */
    public final void fitToView() {
        Drawable drawable = getDrawable();
        int viewW = getWidth(), viewH = getHeight();
        if (drawable == null || viewW <= 0 || viewH <= 0)
            return;
        int imgW = drawable.getIntrinsicWidth(), imgH = drawable.getIntrinsicHeight();
        if (imgW <= 0 || imgH <= 0)
            return;
        float scaleX = (float) viewW / (float) imgW;
        float scaleY = (float) viewH / (float) imgH;
        float fitScale = Math.min(scaleX, scaleY);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        float offsetX = ((float) viewW - (float) imgW * fitScale) / 2f;
        float offsetY = ((float) viewH - (float) imgH * fitScale) / 2f;
        matrix.postTranslate(offsetX, offsetY);
        // The scale field is relative to the fit scale, not the absolute matrix scale.
        scale = 1f;
        setImageMatrix(matrix);
    }

    /* ---- scale by factor around pivot ---- */

    /**
     * Apply scale factor around focus point, clamp to [1x, 4x].
     * Updates the matrix, centers, and sets ImageMatrix.
     */
    public static void zoomBy(ZoomableImageView view, float factor, float pivotX, float pivotY) {
        // The factor is clamped so scale stays in [1, 4]; at scale 3 a factor of 2 becomes 4/3.
        float newScale = view.scale * factor;
        if (newScale < 1f) {
            factor = 1f / view.scale;
            newScale = 1f;
        } else if (newScale > 4f) {
            factor = 4f / view.scale;
            newScale = 4f;
        }
        Matrix viewMatrix = view.matrix;
        viewMatrix.postScale(factor, factor, pivotX, pivotY);
        view.scale = newScale;
        view.centerImage();
        view.setImageMatrix(viewMatrix);
    }

    /* ---- center image within view ---- */

    /**
     * Compute translate to center image within view bounds.
     * If image smaller than view → center it.
     * If image larger → clamp to edges (no blank space).
     */
    public final void centerImage() {
        RectF bounds = getDisplayRect();
        if (bounds == null)
            return;
        float viewR = (float) getWidth();
        float tx = computeAlignment(bounds.left, bounds.right, viewR);
        float viewB = (float) getHeight();
        float ty = computeAlignment(bounds.top, bounds.bottom, viewB);
        if (tx != 0f || ty != 0f)
            matrix.postTranslate(tx, ty);
    }

    public static float computeAlignment(float dMin, float dMax, float viewSize) {
        float size = dMax - dMin;
        // A dimension that fits inside the view is centred. For example, an image from 0 to 100 in
        // a 300 view is shifted by 100.
        if (size <= viewSize)
            return viewSize / 2f - (dMin + dMax) / 2f;
        // A dimension larger than the view is pulled back to the edge only when a gap shows on
        // that side.
        if (dMin > 0f)
            return -dMin;
        if (dMax < viewSize)
            return viewSize - dMax;
        return 0f;
    }

    /* ---- display rect ---- */

    /**
     * Map drawable intrinsic bounds through current matrix → display rect.
     * Returns null if no drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return null;
        RectF src = new RectF(0f, 0f,
                (float) drawable.getIntrinsicWidth(),
                (float) drawable.getIntrinsicHeight());
        matrix.mapRect(src);
        return src;
    }
}
