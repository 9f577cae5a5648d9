/*
 * Handles clicks on OrderTrackingActivity by action code: 0 closes the screen, 1 copies the
 * tracking number, and any other code reloads logistics. Reloading shows the loading state and
 * runs LogisticsLoadTask with code 0 on the activity's executor, which keeps the blocking network
 * call off the main thread.
 */
package app.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.profile.OrderTrackingActivity;

public final class TrackingClickListener implements View.OnClickListener {
    public final int action;
    public final OrderTrackingActivity activity;

    public TrackingClickListener(OrderTrackingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        OrderTrackingActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                String trackingNumber = activity.trackingNumberText.getText().toString().trim();
                // The number is read back from the displayed text. An empty field, or the
                // placeholder text shown when there is no number, is skipped instead of being
                // copied.
                if (!trackingNumber.isEmpty() && !"暂无运单号".equals(trackingNumber)) {
                    ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("快递运单号", trackingNumber));
                    Toast.makeText(activity, "运单号已复制", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            default:
                activity.setLoading(true);
                LogisticsLoadTask loadTask = new LogisticsLoadTask(activity, 0);
                activity.executor.execute(loadTask);
                break;
        }
    }
}
