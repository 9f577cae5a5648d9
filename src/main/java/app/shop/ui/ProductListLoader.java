/*
 * Runnable with two roles chosen by constructor. The constructor taking a category id fetches one
 * page of products with a blocking call on a worker thread. It wraps the outcome in a PageResult
 * and posts a second loader holding that result to the fragment's handler. That loader applies the
 * result on the handler's thread. It drops any result whose request id no longer matches the
 * fragment's token, so a stale load cannot overwrite a newer one.
 */
package app.shop.ui;

import android.view.View;
import android.widget.Toast;

import paging.PageResult;

import com.zenmerix.theater.data.model.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.ProductApi;
import retrofit2.Response;

public final class ProductListLoader implements Runnable {
    public final int action;
    public final ShopFragment fragment;
    public final int page;
    /**
     * A category id for the fetch step, or the PageResult for the apply step.
     */
    public final Object arg;
    /**
     * When true, the apply step clears the current list before adding the page.
     */
    public final boolean append;
    public final int requestId;

    public ProductListLoader(ShopFragment fragment, int requestId, PageResult result, boolean append, int page) {
        this.action = 1;
        this.fragment = fragment;
        this.requestId = requestId;
        this.arg = result;
        this.append = append;
        this.page = page;
    }

    @Override
    public final void run() {
        int visibility = View.VISIBLE;
        switch (this.action) {
            case 0:
                Integer categoryId = (Integer) this.arg;
                final int requestedPage = this.page;
                final boolean append = this.append;
                this.fragment.repository.getClass();
                PageResult listResult;
                try {
                    // execute blocks until the response arrives, so this step must not run on the
                    // main thread; the page size is fixed at 20.
                    Response<ApiResponse.ProductListResponse> response = ApiClient.getRetrofit().create(ProductApi.class).getProducts(requestedPage, 20, categoryId, null).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        listResult = new PageResult(response.body().getProducts(), response.body().getTotal(), response.body().getPages(), null);
                    } else {
                        // A non-2xx response or an empty body becomes an error result with no
                        // data.
                        listResult = new PageResult(null, 0, 0, "获取商品列表失败");
                    }
                } catch (IOException e) {
                    listResult = new PageResult(null, 0, 0, "网络连接失败: " + e.getMessage());
                }
                final ShopFragment fragment = this.fragment;
                // The same request id, append flag and page number travel with the result to the
                // apply step.
                fragment.handler.post(new ProductListLoader(fragment, this.requestId, listResult, append, requestedPage));
                break;
            default:
                PageResult result = (PageResult) this.arg;
                // Example: if the token has moved from 3 to 4, a page tagged 3 that arrives late
                // is ignored, as is any result that arrives after the list view is gone.
                if (this.requestId == this.fragment.requestToken && this.fragment.productsList != null) {
                    this.fragment.loading = false;
                    if (this.fragment.refreshLayout != null) {
                        this.fragment.refreshLayout.setRefreshing(false);
                    }
                    if (this.fragment.loadingBar != null) {
                        this.fragment.loadingBar.setVisibility(View.GONE);
                    }
                    if (result.data != null && result.error == null) {
                        ArrayList arrayList = this.fragment.products;
                        // Removal is reported before insertion, so the adapter sees the old rows
                        // go and the new page arrive at index 0.
                        if (this.append) {
                            int size = arrayList.size();
                            arrayList.clear();
                            if (size > 0) {
                                this.fragment.adapter.notifyItemRangeRemoved(0, size);
                            }
                        }
                        int size2 = arrayList.size();
                        if (result.data != null) {
                            arrayList.addAll((Collection) result.data);
                        }
                        // Example: 20 existing rows plus a page of 20 reports an insert starting
                        // at 20 with a count of 20.
                        int size3 = arrayList.size() - size2;
                        if (size3 > 0) {
                            this.fragment.adapter.notifyItemRangeInserted(size2, size3);
                        }
                        // Example: loading page 3 of 3 sets hasMore to false, and the next page to
                        // request becomes 4.
                        this.fragment.hasMore = this.page < result.totalPages;
                        this.fragment.page = this.page + 1;
                        if (this.fragment.emptyText != null) {
                            View emptyView = this.fragment.emptyText;
                            // The empty view stays visible only when the list ends up with no
                            // products.
                            if (!arrayList.isEmpty()) {
                                visibility = View.GONE;
                            }
                            emptyView.setVisibility(visibility);
                        }
                    } else if (this.fragment.getContext() != null) {
                        Toast.makeText(this.fragment.getContext(), result.error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public ProductListLoader(ShopFragment fragment, int page, Integer categoryId, int requestId, boolean append) {
        this.action = 0;
        this.fragment = fragment;
        this.page = page;
        this.arg = categoryId;
        this.requestId = requestId;
        this.append = append;
    }
}
