package app.fragments;

import java.util.List;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh always calls refresh(true), unlike the type 0 task, which passes false.
 */
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final MovieFragment fragment;

    public RefreshCallback(MovieFragment f) {
        fragment = f;
    }

    @Override
    public final void onRefresh() {
        List list = MovieFragment.CATEGORIES;
        fragment.refresh(true);
    }
}
