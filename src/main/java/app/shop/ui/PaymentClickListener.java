/*
 * Dispatches clicks on the payment screen by an action code fixed at construction: closing the
 * screen, opening the shipping address screen, starting a channel payment, or submitting the
 * order. The submit path pays an existing order directly. Otherwise it checks the shipping address
 * and the login, builds a request map from the activity's product, quantity, address and remark,
 * and hands it to a background UiTaskRunnable. The activity owns every piece of state read or
 * written here, including the pay button. The button is disabled before the request is built and
 * restored on each failure exit after that.
 */
package app.shop.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.profile.ShippingAddressActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.util.LoginPrefs;

import base.ShippingInfo;
import app.order.UiTaskRunnable;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PaymentClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 4 have fixed meanings, and any other value takes
     * the order-submit path.
     */
    public final int action;
    public final PaymentActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                this.activity.startActivity(new Intent(this.activity, ShippingAddressActivity.class));
                return;
            // Codes 1 and 2 both open the shipping address screen.
            case 2:
                this.activity.startActivity(new Intent(this.activity, ShippingAddressActivity.class));
                return;
            // Channel payments go through PaymentActivity.startPayment with a channel key and its
            // display label.
            case 3:
                this.activity.startPayment("alipay", "支付宝");
                return;
            case 4:
                this.activity.startPayment("wechat", "微信");
                return;
            default:
                PaymentActivity paymentActivity = this.activity;
                // An order that already exists on this screen is paid for directly instead of
                // being created a second time.
                if (paymentActivity.order != null) {
                    paymentActivity.confirmPayment(paymentActivity.order);
                    return;
                }
                // Called before shippingInfo is read, so the check below sees whatever this loads.
                paymentActivity.loadShippingAddress();
                ShippingInfo shippingInfo = this.activity.shippingInfo;
                // A missing or incomplete address stops submission with a dialog whose positive
                // button opens the address screen through PaymentDialogClickListener action 1. The
                // pay button has not been touched yet on this path.
                if (shippingInfo == null || !shippingInfo.isComplete()) {
                    new AlertDialog.Builder(this.activity).setTitle("请先设置收货地址").setMessage("商城下单会直接使用我的页面保存的收货地址。").setNegativeButton("取消", null).setPositiveButton("去设置", new PaymentDialogClickListener(this.activity, 1)).show();
                    return;
                }
                // Disabled so the order cannot be submitted twice while the request is pending.
                // Both failure exits below re-enable it and reset its label.
                this.activity.payButton.setEnabled(false);
                this.activity.payButton.setText("创建订单...");
                LoginPrefs loginPrefs = new LoginPrefs(this.activity, 1);
                if (loginPrefs.isLoggedIn()) {
                    HashMap request = new HashMap();
                    // Any exception while collecting the fields aborts with the button restored
                    // and a toast, and no request is sent.
                    try {
                        request.put("product_id", this.activity.productId);
                        request.put("quantity", Integer.valueOf(this.activity.quantity));
                        request.put("address", this.activity.shippingInfo.toAddressString());
                        String remark = this.activity.remarkInput.getText().toString().trim();
                        // The remark key is sent only when the trimmed text is non-empty.
                        if (!remark.isEmpty()) {
                            request.put("remark", remark);
                        }
                    } catch (Exception e) {
                        this.activity.payButton.setEnabled(true);
                        this.activity.payButton.setText("提交订单");
                        Toast.makeText(this.activity, "提交信息有误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A one-off single-thread executor runs the request. shutdown still lets the
                    // queued task finish, then releases the thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new UiTaskRunnable(this.activity, 9, request));
                    executor.shutdown();
                    return;
                } else {
                    this.activity.payButton.setEnabled(true);
                    this.activity.payButton.setText("提交订单");
                    Toast.makeText(this.activity, "请先登录后再下单", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    public PaymentClickListener(PaymentActivity paymentActivity, int action) {
        this.action = action;
        this.activity = paymentActivity;
    }
}
