/*
 * Applies the result of a network call to PaymentActivity. PaymentStatusTask posts action 0
 * through the activity's mainHandler. The action code decides how the Retrofit response is read: a
 * wallet balance refresh, loading an existing order, the reply to order creation, or the reply to
 * a wallet payment. Each successful order branch binds the returned order and balance into the
 * activity before any dialog is shown. The creation and payment branches restore the pay button
 * before looking at the result.
 */
package app.shop.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import com.zenmerix.theater.data.api.WalletApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.util.LoginPrefs;

import app.chat.ActionClickListener;
import retrofit2.Response;

public final class PaymentResponseTask implements Runnable {
    public final int action;
    public final PaymentActivity activity;
    /**
     * Raw Response. Each branch casts body() to the type its action expects, so the action code
     * must match the call that produced the response.
     */
    public final Response response;

    @Override
    public final void run() {
        // Empty default used as the order-ID suffix when no order is returned. The last branch
        // reuses the variable for the toast text.
        String message = "";
        Response response = this.response;
        switch (this.action) {
            // PaymentStatusTask posts this only after checking for success and a non-null body, so
            // body() is cast here without a check.
            case 0:
                this.activity.showWalletBalance(((WalletApi.WalletResponse) response.body()).getWalletBalance());
                return;
            case 1:
                PaymentActivity paymentActivity = this.activity;
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse.OrderDetailResponse orderDetailResponse = (ApiResponse.OrderDetailResponse) response.body();
                    orderDetailResponse.getPaymentUrl();
                    paymentActivity.bindOrder(orderDetailResponse.getOrder());
                    paymentActivity.showWalletBalance(orderDetailResponse.getWalletBalance());
                    return;
                }
                // Without an order the screen has nothing to show, so a failed load shows the
                // error text and finishes the screen.
                Toast.makeText(paymentActivity, paymentActivity.getCreateOrderError(response), Toast.LENGTH_SHORT).show();
                paymentActivity.finish();
                return;
            case 2:
                this.activity.payButton.setEnabled(true);
                this.activity.payButton.setText("提交订单");
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse.OrderDetailResponse orderDetailResponse2 = (ApiResponse.OrderDetailResponse) response.body();
                    orderDetailResponse2.getPaymentUrl();
                    this.activity.bindOrder(orderDetailResponse2.getOrder());
                    this.activity.showWalletBalance(orderDetailResponse2.getWalletBalance());
                    Order order = orderDetailResponse2.getOrder();
                    String paymentUrl = orderDetailResponse2.getPaymentUrl();
                    // The neutral button pays through PaymentDialogClickListener action 2, which
                    // reads activity.order when clicked, after bindOrder above has run.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity).setTitle("订单已创建").setMessage("订单已进入待支付状态，请选择支付方式完成付款。支付确认前不会提示购买成功，也不会发货。" + (order != null ? "\n订单ID：" + order.getId() : message)).setNegativeButton("稍后支付", null).setNeutralButton("MEE 币支付", new PaymentDialogClickListener(this.activity, 2));
                    // The external payment button is added only for a non-blank payment URL.
                    // Otherwise the dialog offers just "later" and the wallet payment.
                    if (paymentUrl != null && !paymentUrl.trim().isEmpty()) {
                        dialogBuilder.setPositiveButton("打开支付通道", new ActionClickListener(this.activity, 3, paymentUrl));
                    }
                    dialogBuilder.show();
                    return;
                }
                // A creation failure leaves the screen open with the button already restored, so
                // the user can submit again.
                Toast.makeText(this.activity, this.activity.getCreateOrderError(response), Toast.LENGTH_SHORT).show();
                return;
            // Wallet payment reply. The button label goes back to the wallet payment label, not
            // the submit label.
            default:
                this.activity.payButton.setEnabled(true);
                this.activity.payButton.setText("MEE 币支付");
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse.OrderDetailResponse orderDetailResponse3 = (ApiResponse.OrderDetailResponse) response.body();
                    this.activity.bindOrder(orderDetailResponse3.getOrder());
                    this.activity.showWalletBalance(orderDetailResponse3.getWalletBalance());
                    User user = orderDetailResponse3.getUser();
                    // A returned user is serialized with the activity's Gson and saved through
                    // LoginPrefs, replacing the stored user JSON.
                    if (user != null) {
                        new LoginPrefs(this.activity, 1).saveUserJson(this.activity.gson.toJson(user));
                    }
                    Order order2 = orderDetailResponse3.getOrder();
                    // Acknowledging success uses dialog action 3, which finishes the screen.
                    new AlertDialog.Builder(this.activity).setTitle("MEE 币支付成功").setMessage("订单已支付，平台会尽快处理发货。" + (order2 != null ? "\n订单ID：" + order2.getId() : message)).setPositiveButton("知道了", new PaymentDialogClickListener(this.activity, 3)).show();
                    return;
                }
                // parseErrorBody may return null. The code insufficient_balance gets a top-up
                // dialog showing both amounts.
                ApiResponse.ErrorResponse errorBody = this.activity.parseErrorBody(response);
                if (errorBody != null && "insufficient_balance".equals(errorBody.getCode())) {
                    // Both amounts are formatted to two decimals, so 12.5 becomes 12.50. The
                    // positive button uses dialog action 4, which falls to the default branch and
                    // opens the wallet.
                    new AlertDialog.Builder(this.activity).setTitle("MEE 币余额不足").setMessage("当前 MEE 币余额 " + String.format("%.2f", Double.valueOf(errorBody.getWalletBalance())) + "，需支付 ¥" + String.format("%.2f", Double.valueOf(errorBody.getRequiredAmount())) + "。请先充值后再回来支付。").setNegativeButton("稍后", null).setPositiveButton("去充值", new PaymentDialogClickListener(this.activity, 4)).show();
                    return;
                }
                PaymentActivity paymentActivity2 = this.activity;
                // Any other failure shows the server's error text, or a generic payment-failed
                // message when there is none.
                if (errorBody != null && errorBody.getError() != null) {
                    message = errorBody.getError();
                } else {
                    message = "支付失败";
                }
                Toast.makeText(paymentActivity2, message, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public PaymentResponseTask(PaymentActivity paymentActivity, Response response, int action) {
        this.action = action;
        this.activity = paymentActivity;
        this.response = response;
    }
}
