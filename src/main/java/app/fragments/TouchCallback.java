/*
 * Lets MovieFragment see every touch that reaches the RecyclerView through handleAdStripTouch, and
 * returns false so the list never claims the gesture and scrolling goes on as normal.
 */
package app.fragments;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class TouchCallback implements RecyclerView.OnItemTouchListener {
    public final MovieFragment fragment;

    public TouchCallback(MovieFragment movieFragment) {
        fragment = movieFragment;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        fragment.handleAdStripTouch(ev);
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent ev) {}

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }
}
