package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.MovieFragment;

/**
 * Scroll listener of the {@link MovieFragment} video list, the owner being held in
 * {@link #target}.
 */
public final class ScrollDispatch extends RecyclerView.OnScrollListener {

    /** Selects the body; every kind is the movie fragment's. */
    public final int kind;

    /** The receiver, a {@code MovieFragment}. */
    public final Object target;

    public ScrollDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        switch (kind) {
            default: {
                MovieFragment fragment = (MovieFragment) target;
                if (fragment.adStrip != null && dy != 0) {
                    if (fragment.videoRecycler.canScrollVertically(-1)) {
                        // Accumulate the scroll distance until it passes the threshold either way
                        fragment.scrollOffset += dy;
                        int threshold = fragment.dpToPx(28);
                        if (fragment.scrollOffset > threshold) {
                            // Resetting makes each toggle need another full 28 dp of travel in one
                            // direction.
                            fragment.scrollOffset = 0;
                            fragment.animateAdStrip(true);
                        } else if (fragment.scrollOffset < -threshold) {
                            fragment.scrollOffset = 0;
                            fragment.animateAdStrip(false);
                        }
                    } else {
                        // At top of list
                        fragment.scrollOffset = 0;
                        // At the top the strip always gets false, as when scrolling back past the
                        // threshold.
                        fragment.animateAdStrip(false);
                    }
                }
                // At bottom of list
                if (!fragment.videoRecycler.canScrollVertically(1) && !fragment.loading && fragment.hasMore) {
                    fragment.loadVideos(false);
                }
                return;
            }
        }
    }
}
