/*
 * Passes each pinch step to ZoomableImageView.zoomBy, which clamps the scale to 1x–4x around the
 * pinch focus point. Once a pinch begins, it also stops parent views from taking over the touch
 * stream.
 */
package app.shop.ui;

import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * Pinch-zoom scale listener: zooms around the gesture focus point.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableImageView zoomView;

    public ScaleListener(ZoomableImageView view) {
        this.zoomView = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        ZoomableImageView.zoomBy(zoomView, scaleFactor, focusX, focusY);
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Asking the parent not to intercept keeps a scrolling container from stealing the pinch.
        // Returning true lets the scale gesture go on.
        ViewParent parent = zoomView.getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
