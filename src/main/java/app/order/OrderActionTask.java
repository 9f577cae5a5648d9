package app.order;

import android.os.Handler;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.profile.OrderListActivity;

import java.io.IOException;

import retrofit2.Response;

/**
 * Runnable that does one blocking order request off the UI thread, chosen by kind: 0 confirms
 * receipt of the order, any other value deletes it. Results and failures are always posted
 * back through the activity's handler.
 */
public final class OrderActionTask implements Runnable {
    public final int kind;
    public final OrderListActivity activity;
    public final Order order;

    public OrderActionTask(OrderListActivity activity, Order order, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void run() {
        // kind is not range-checked, so every value other than 0 deletes the order.
        int kind = this.kind;
        OrderListActivity activity = this.activity;
        Order order = this.order;
            // Both kinds run a blocking order request and post the result back through the activity's handler
            switch(kind) {
                case 0: {
                    Handler handler = activity.handler;

                    try {
                        // execute() blocks, so this must not run on the main thread.
                        Response<ApiResponse.OrderDetailResponse> response = ApiClient.getService().confirmReceipt(order.getId()).execute();
                        // The response is posted whether or not it succeeded, so UiTaskRunnable 4
                        // must check it.
                        handler.post(new UiTaskRunnable(activity, 4, response));
                    } catch (IOException e) {
                        // Only IOException is caught here; any other exception from the call
                        // escapes run().
                        handler.post(new OrderListErrorToast(activity, 1));
                    }
                } break;
                default: {
                    Handler handler = activity.handler;

                    try {
                        // As with confirmation, only IOException is caught.
                        Response<ApiResponse.OrderDetailResponse> response = ApiClient.getService().deleteOrder(order.getId()).execute();
                        // TwoValueTask 18 reports the deletion and reloads the list on success.
                        handler.post(new app.task.TwoValueTask(activity, response, order, 18));
                    } catch (IOException ignored) {
                        // Network failures use different error codes for the two kinds: 1 for
                        // confirm, 0 for delete.
                        handler.post(new OrderListErrorToast(activity, 0));
                    }
                } break;
            }
    }
}
