/*
 * Handles pull-to-refresh on the shop list: it resets paging to page 1 with more pages allowed,
 * reloads categories on the fragment's executor if that executor is still running, and then
 * reloads products.
 */
package app.shop.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ProductListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ShopFragment fragment;

    public ProductListRefreshListener(ShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.page = 1;
        this.fragment.hasMore = true;
        if (this.fragment.executor != null && !this.fragment.executor.isShutdown()) {
            this.fragment.executor.execute(new ShopFragmentTask(this.fragment, 1));
        }
        this.fragment.loadProducts(true);
    }
}
