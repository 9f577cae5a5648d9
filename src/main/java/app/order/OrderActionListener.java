/*
 * Dispatches taps on an order row in MerchantOrderAdapter by action code: pay, track, confirm
 * receipt, delete, or the whole row. Payment and tracking go through OrderListActivity's static
 * helpers. Confirm and delete first ask in an AlertDialog whose positive button passes the order
 * to OrderDialogClickListener, with code 1 for confirm and 0 for delete. Every branch casts the
 * adapter's host to OrderListActivity.
 */
package app.order;

import android.app.AlertDialog;
import android.view.View;

import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.profile.OrderListActivity;

public final class OrderActionListener implements View.OnClickListener {
    public final int action;
    public final MerchantOrderAdapter host;
    public final Order order;

    public OrderActionListener(MerchantOrderAdapter adapter, Order order, int action) {
        this.action = action;
        this.host = adapter;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Order order = this.order;
        MerchantOrderAdapter adapter = host;
        switch (action) {
            case 0:
                OrderListActivity.openPaymentIfPending((OrderListActivity) adapter.host, order);
                break;
            case 1:
                OrderListActivity.openTrackingIfShippable((OrderListActivity) adapter.host, order);
                break;
            case 2: {
                OrderListActivity activity = (OrderListActivity) adapter.host;
                // The confirm dialog opens only for a non-null order that the model says can be
                // marked received. Otherwise the tap does nothing.
                if (order == null || !order.canConfirmReceipt()) break;
                new AlertDialog.Builder(activity).setTitle("确认收货").setMessage("确认已收到商品后，订单会完成，商家结算余额将自动更新。").setNegativeButton("取消", null).setPositiveButton("确认收货", new OrderDialogClickListener(activity, order, 1)).show();
                break;
            }
            case 3: {
                OrderListActivity activity2 = (OrderListActivity) adapter.host;
                if (order == null) break;
                // The message differs for pending orders, because deleting one cancels it and
                // restores stock. Other orders are only hidden from the list.
                new AlertDialog.Builder(activity2).setTitle("删除订单").setMessage(order.isPending() ? "待支付订单删除后会自动取消并恢复库存。" : "删除后将不再显示在我的订单里，后台仍会保留记录。").setNegativeButton("取消", null).setPositiveButton("删除", new OrderDialogClickListener(activity2, order, 0)).show();
                break;
            }
            default:
                // Whole-row click: pay pending orders, otherwise open tracking
                if (order.isPending()) {
                    OrderListActivity.openPaymentIfPending((OrderListActivity) adapter.host, order);
                    break;
                } else if (!order.canTrackLogistics()) break;
                OrderListActivity.openTrackingIfShippable((OrderListActivity) adapter.host, order);
                break;
        }
    }
}
