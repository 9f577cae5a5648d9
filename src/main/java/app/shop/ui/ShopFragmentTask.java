/*
 * Runnable for shop fragment jobs, chosen by action code. Code 0 shows the current announcement
 * and fades it in. Code 1 fetches the category list with a blocking call and posts the result to
 * the fragment's handler. Any other code opens the channel sheet. Code 1 must run off the main
 * thread because it waits on the network.
 */
package app.shop.ui;

import com.zenmerix.theater.data.model.ApiResponse;

import java.io.IOException;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.ProductApi;
import app.order.UiTaskRunnable;
import paging.PageResult;
import retrofit2.Response;

public final class ShopFragmentTask implements Runnable {
    public final int action;
    public final ShopFragment fragment;

    public ShopFragmentTask(ShopFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                if (this.fragment.announcementText != null) {
                    // announcementIndex must be a valid index into ANNOUNCEMENTS, or this throws
                    // ArrayIndexOutOfBoundsException.
                    this.fragment.announcementText.setText(ShopFragment.ANNOUNCEMENTS[this.fragment.announcementIndex]);
                    this.fragment.announcementText.animate().alpha(1.0f).setDuration(150).start();
                }
                break;
            case 1:
                this.fragment.repository.getClass();
                PageResult result;
                try {
                    Response<ApiResponse.CategoryListResponse> response = ApiClient.getRetrofit().create(ProductApi.class).getCategories().execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // Categories are not paged, so the total and page count are zero.
                        result = new PageResult(response.body().getCategories(), 0, 0, null);
                    } else {
                        result = new PageResult(null, 0, 0, "获取商品分类失败");
                    }
                } catch (IOException e) {
                    result = new PageResult(null, 0, 0, "网络连接失败: " + e.getMessage());
                }
                // Task code 16 applies the category result on the handler's thread.
                this.fragment.handler.post(new UiTaskRunnable(this.fragment, 16, result));
                break;
            default:
                this.fragment.showChannelSheet();
                break;
        }
    }
}
