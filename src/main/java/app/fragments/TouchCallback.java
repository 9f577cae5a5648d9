package app.fragments;

import android.view.MotionEvent;

import gesture.TouchListener;

import java.util.List;

public final class TouchCallback implements TouchListener {
    public final MovieFragment fragment;

    public TouchCallback(MovieFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onTouch(MotionEvent ev) {
        List list = MovieFragment.CATEGORIES;
        fragment.handleAdStripTouch(ev);
        return false;
    }

    @Override
    public final void onGestureMove(MotionEvent ev) {}

    @Override
    public final void onGestureEnd() {

    }
}
