package app.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener whose mode picks the owner: mode 1 feeds the movie list's touches to the ad strip
 * and never consumes them.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves every event to the list itself, so it still scrolls. Modes other
        // than 1 ignore the touch.
        switch (this.mode) {
            case 1:
                ((MovieFragment) this.target).handleAdStripTouch(event);
                return false;
            default:
                return false;
        }
    }
}
