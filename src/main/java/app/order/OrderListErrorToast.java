/*
 * Shows the network-failure toast on OrderListActivity. Both action codes show the same text, so
 * the code only tells call sites apart. A toast must be made on the main thread, so this must run
 * there.
 */
package app.order;

import android.widget.Toast;

import com.zenmerix.theater.ui.profile.OrderListActivity;

public final class OrderListErrorToast implements Runnable {
    public final int action;
    public final OrderListActivity activity;

    public OrderListErrorToast(OrderListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        OrderListActivity activity = this.activity;
        switch (action) {
            case 0:
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
