/*
 * Forwards swipe-to-refresh gestures to MovieFragment.refresh(true), while AdTaskRunnable type 0
 * calls refresh(false).
 */
package app.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
    public final MovieFragment fragment;

    public RefreshCallback(MovieFragment movieFragment) {
        fragment = movieFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refresh(true);
    }
}
