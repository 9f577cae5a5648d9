package app.scroll;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.MovieFragment;

/**
 * Scroll listener shared by two owners: a {@link FastScroller} (kind 0) and a
 * {@link MovieFragment} (any other kind), the owner being held in {@link #target}.
 */
public final class ScrollDispatch extends RecyclerScrollListener {

    /** Selects the body: 0 for the fast scroller, anything else for the movie fragment. */
    public final int kind;

    /** The receiver: {@code FastScroller} for kind 0, {@code MovieFragment} otherwise. */
    public final Object target;

    public ScrollDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        switch (kind) {
            case 0: {
                FastScroller scroller = (FastScroller) target;
                int offset = view.computeHorizontalScrollOffset();
                int offsetY = view.computeVerticalScrollOffset();
                int range = scroller.recyclerView.computeVerticalScrollRange();
                // A bar shows only when content is longer than the view and the view is at least
                // minimumRange, so range exceeds height in the divisions below.
                scroller.verticalVisible = range - scroller.height > 0 && scroller.height >= scroller.minimumRange;
                int rangeX = scroller.recyclerView.computeHorizontalScrollRange();
                scroller.horizontalVisible = rangeX - scroller.width > 0 && scroller.width >= scroller.minimumRange;
                boolean oldVisible = scroller.verticalVisible || scroller.horizontalVisible;
                if (oldVisible) {
                    if (scroller.verticalVisible) {
                        // Offset is scaled to the track by height/range, centred on the viewport.
                        // For example, height 1000, range 4000 and offsetY 0 give 1000*500/4000 =
                        // 125, with thumb length min(1000, 1000000/4000) = 250.
                        scroller.verticalThumbOffset = (int) ((scroller.height * (offsetY + scroller.height / 2f)) / range);
                        scroller.verticalThumbLength = Math.min(scroller.height, (scroller.height * scroller.height) / range);
                    }
                    if (scroller.horizontalVisible) {
                        scroller.horizontalThumbOffset = (int) ((scroller.width * (offset + scroller.width / 2f)) / rangeX);
                        scroller.horizontalThumbLength = Math.min(scroller.width, (scroller.width * scroller.width) / rangeX);
                    }
                    // Only states 0 and 1 are moved to 1; any other state is left as it is.
                    if (scroller.state == 0 || scroller.state == 1) {
                        scroller.setState(1);
                    }
                } else if (scroller.state != 0) {
                    scroller.setState(0);
                }
                return;
            }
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
