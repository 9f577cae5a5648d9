/*
 * On each scroll event it does two jobs for the shop fragment. It toggles the category panel once
 * enough scrolling in one direction builds up, and it asks for the next product page when the user
 * nears the end of the list. Panel changes are skipped while the panel animation is running.
 */
package app.shop.ui;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ProductScrollListener extends RecyclerView.OnScrollListener {
    public final ShopFragment fragment;
    public final GridLayoutManager layoutManager;

    public ProductScrollListener(ShopFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // scrollAccum is used here as the accumulated scroll distance, and it resets when the
        // direction changes.
        panel: {
            if (this.fragment.categoryPanel != null && dy != 0) {
                ValueAnimator animator = this.fragment.panelAnimator;
                if (animator == null || !animator.isRunning()) {
                    // The else branch covers an upward scroll at the very top of the list, which
                    // resets the count and calls togglePanel(false) at once.
                    if (dy >= 0 || this.fragment.productsList.canScrollVertically(-1)) {
                        boolean expanded = this.fragment.panelExpanded;
                        int max;
                        // Scrolling down while expanded, or up while collapsed, only resets the
                        // count; otherwise clamping to zero drops any leftover of the opposite
                        // sign before dy is added.
                        if (dy > 0) {
                            if (expanded) {
                                this.fragment.scrollAccum = 0;
                                break panel;
                            }
                            max = Math.max(0, this.fragment.scrollAccum);
                        } else {
                            if (!expanded) {
                                this.fragment.scrollAccum = 0;
                                break panel;
                            }
                            max = Math.min(0, this.fragment.scrollAccum);
                        }
                        this.fragment.scrollAccum = max + dy;
                        int showThreshold = this.fragment.dp(36);
                        int hideThreshold = this.fragment.dp(24);
                        int offset = this.fragment.scrollAccum;
                        // Example: if dp(36) is 72 px, down-scrolls of 30, 30 and 20 px reach 80,
                        // which resets the count and calls togglePanel(true).
                        if (offset > showThreshold) {
                            this.fragment.scrollAccum = 0;
                            this.fragment.togglePanel(true);
                        } else if (offset < -hideThreshold) {
                            this.fragment.scrollAccum = 0;
                            this.fragment.togglePanel(false);
                        }
                    } else {
                        this.fragment.scrollAccum = 0;
                        this.fragment.togglePanel(false);
                    }
                }
            }
        }
        // Example: with 20 items, reaching position 14 starts the next page, but only while no
        // load is running and more pages remain.
        if (this.layoutManager.findLastVisibleItemPosition() >= this.fragment.adapter.products.size() - 6 && !this.fragment.loading && this.fragment.hasMore) {
            this.fragment.loadProducts(false);
        }
    }
}
