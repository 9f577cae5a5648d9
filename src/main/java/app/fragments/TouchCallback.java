package app.fragments;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class TouchCallback implements RecyclerView.OnItemTouchListener {
    public final MovieFragment fragment;

    public TouchCallback(MovieFragment f) {
        fragment = f;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
        List list = MovieFragment.CATEGORIES;
        fragment.handleAdStripTouch(ev);
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent ev) {}

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }
}
