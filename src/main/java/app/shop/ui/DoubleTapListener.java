/*
 * Handles double-taps on a ZoomableImageView by toggling between two states: a zoomed view returns
 * to fit, and any other view zooms to 2.4x around the tap.
 */
package app.shop.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double-tap listener: toggle between fit-to-view and 2.4x zoom centered at
 * tap point.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomableImageView zoomView;

    public DoubleTapListener(ZoomableImageView view) {
        this.zoomView = view;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        ZoomableImageView view = zoomView;
        if (view.scale > 1.05f) {
            view.fitToView();
        } else {
            // The factor is relative to the current scale, so the result is always 2.4x: at scale
            // 1.0 it is 2.4, and at 1.03 it is about 2.33.
            float factor = 2.4f / view.scale;
            ZoomableImageView.zoomBy(view, factor, e.getX(), e.getY());
        }
        return true;
    }
}
