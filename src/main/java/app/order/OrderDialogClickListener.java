/*
 * Maps the action of a dialog's positive button to an OrderActionTask kind and queues it on the
 * activity's executor, so the request leaves the UI thread. Which button was pressed (which) is
 * ignored.
 */
package app.order;

import android.content.DialogInterface;

import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.profile.OrderListActivity;

/**
 * Positive button of the order dialogs: action 1 confirms receipt (OrderActionTask kind 0), any
 * other value deletes the order (OrderActionTask kind 1).
 */
public final class OrderDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final OrderListActivity activity;
    public final Order order;

    public OrderDialogClickListener(OrderListActivity activity, Order order, int action) {
        this.action = action;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrderListActivity activity = this.activity;
        // Only action 1 confirms receipt. Every other value, including 0, deletes the order, so a
        // new action needs its own case.
        switch (this.action) {
            case 1:
                activity.executor.execute(new OrderActionTask(activity, this.order, 0));
                break;
            default:
                activity.executor.execute(new OrderActionTask(activity, this.order, 1));
                break;
        }
    }
}
