package app.order;

import android.widget.Toast;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.ui.profile.OrderListActivity;

import retrofit2.Response;

/**
 * Loads the user's orders: mode 0 fetches them on the activity's executor, mode 1 applies the
 * result on the UI thread unless a newer refresh has started since.
 */
public final class OrderRefreshTask implements Runnable {
    public final int mode;
    public final OrderListActivity activity;
    public final int version;
    public final Response response;

    /**
     * Use this constructor only for mode 0. A mode-1 task built here has a null response and fails
     * when it reads the body.
     */
    public OrderRefreshTask(OrderListActivity activity, int version, int mode) {
        this(activity, version, null, mode);
    }

    public OrderRefreshTask(OrderListActivity activity, int version, Response response, int mode) {
        this.mode = mode;
        this.activity = activity;
        // version is the activity's requestVersion captured when this refresh started.
        this.version = version;
        this.response = response;
    }

    @Override
    public final void run() {
        OrderListActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    // execute() blocks, so this mode must run off the main thread.
                    Response<ApiResponse.OrderListResponse> resp = ApiClient.getService().getMyOrders().execute();
                    activity.handler.post(new OrderRefreshTask(activity, this.version, resp, 1));
                } catch (Exception e) {
                    // Network failures are toasted without the version check, so a superseded
                    // refresh still reports its failure.
                    activity.handler.post(new OrderListErrorToast(activity, 0));
                }
                break;
            default:
                // A stale result from an older refresh is dropped.
                if (this.version != activity.requestVersion) break;
                // On an error response body() is null, so both checks below lead to the same error
                // toast.
                ApiResponse.OrderListResponse body = (ApiResponse.OrderListResponse) this.response.body();
                if (!this.response.isSuccessful() || body == null) {
                    Toast.makeText(activity, activity.parseErrorMessage(this.response, "获取订单失败"), Toast.LENGTH_SHORT).show();
                    break;
                }
                // The list is replaced, not merged. A null order list leaves it empty and shows
                // the "no orders" toast.
                activity.orders.clear();
                if (body.getOrders() != null) activity.orders.addAll(body.getOrders());
                activity.orderAdapter.notifyDataSetChanged();
                if (activity.orders.isEmpty()) {
                    Toast.makeText(activity, "暂无订单", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
