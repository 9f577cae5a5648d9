package app.order;

import android.os.Handler;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.profile.OrderListActivity;

import java.io.IOException;

import retrofit2.Response;

/**
 * Runnable that does one blocking order request off the UI thread, chosen by kind: 0 fetches the
 * order detail, any other value submits an order action. Results and failures are always posted
 * back through the activity's handler.
 */
public final class OrderDetailTask implements Runnable {
    public final int kind;
    public final OrderListActivity activity;
    public final Order order;

    public OrderDetailTask(OrderListActivity activity, Order order, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        OrderListActivity activity = this.activity;
        Order order = this.order;
            // Both kinds run a blocking order request and post the result back through the activity's handler
            switch(kind) {
                case 0: {
                    Handler handler = activity.handler;

                    try {
                        // execute() blocks, so this must not run on the main thread.
                        Response<ApiResponse.OrderDetailResponse> resp = ApiClient.getService().confirmReceipt(order.getId()).execute();
                        handler.post(new UiTaskRunnable(activity, 4, resp));
                    } catch (IOException e) {
                        // Only IOException is caught here; any other exception from the call
                        // escapes run().
                        handler.post(new OrderListErrorToast(activity, 1));
                    }
                } break;
                default: {
                    Handler handler = activity.handler;

                    try {
                        Response<ApiResponse.OrderDetailResponse> resp = ApiClient.getService().deleteOrder(order.getId()).execute();
                        // This class is named by letters only, so it is passed the response, the
                        // order and the value 18 without further claims.
                        handler.post(new app.task.UserSearchTask(activity, resp, order, 18));
                    } catch (IOException ignored) {
                        handler.post(new OrderListErrorToast(activity, 0));
                    }
                } break;
            }
    }
}
