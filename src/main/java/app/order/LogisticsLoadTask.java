/*
 * Fetches an order's logistics for OrderTrackingActivity and reports failure, with one class
 * serving both the background side and the UI side by action code. Code 0 makes a blocking
 * Retrofit call and posts to the activity's handler either a UiTaskRunnable carrying the response
 * (code 5) or a new LogisticsLoadTask with code 1. Code 1 then clears the loading state and shows
 * the network error.
 */
package app.order;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.ui.profile.OrderTrackingActivity;

import java.io.IOException;

import retrofit2.Response;

public final class LogisticsLoadTask implements Runnable {
    public final int action;
    public final OrderTrackingActivity activity;

    public LogisticsLoadTask(OrderTrackingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        OrderTrackingActivity activity = this.activity;
        switch (action) {
            case 0:
                // Runs on the executor; results are posted back to the UI handler
                Handler handler = activity.handler;
                try {
                    // execute() blocks the calling thread until the response arrives, so code 0
                    // has to run on a background thread, never the main one.
                    Response<ApiResponse.LogisticsResponse> response = ApiClient.getService().getLogistics(activity.orderId).execute();
                    handler.post(new UiTaskRunnable(activity, 5, response));
                } catch (IOException e2) {
                    handler.post(new LogisticsLoadTask(activity, 1));
                }
                break;
            default:
                activity.setLoading(false);
                // The activity may have closed while the request ran, so its views are left alone
                // in that case. The empty hint appears only when no events are shown, which keeps
                // earlier results visible.
                if (activity.isFinishing() || activity.isDestroyed()) break;
                if (activity.events.isEmpty()) {
                    activity.emptyText.setText("网络连接失败，请稍后重试");
                    activity.emptyText.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
