/*
 * Runs one of several follow-up steps for PaymentActivity, chosen by an action code. Action 0
 * fetches the wallet synchronously and posts a balance update through the activity's main handler.
 * The other codes show a network-error toast and reset the pay controls matching the request that
 * failed. In action 0, an unsuccessful reply or an exception is dropped silently, so the displayed
 * balance stays as it was.
 */
package app.shop.ui;

import android.widget.Toast;

import com.zenmerix.theater.data.api.WalletApi;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import com.zenmerix.theater.data.api.ApiClient;
import retrofit2.Response;

public final class PaymentStatusTask implements Runnable {
    public final int action;
    public final PaymentActivity activity;

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                PaymentActivity paymentActivity = this.activity;
                try {
                    // execute blocks until the reply arrives, so action 0 has to run off the main
                    // thread, where Android forbids network calls.
                    Response<WalletApi.WalletResponse> response = ApiClient.walletApi().getWallet().execute();
                    if (response.isSuccessful() && response.body() != null) {
                        paymentActivity.mainHandler.post(new PaymentResponseTask(paymentActivity, response, 0));
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            case 1:
                // Toasts and then finishes the screen rather than leaving it without data.
                PaymentActivity paymentActivity2 = this.activity;
                Toast.makeText(paymentActivity2, "网络连接失败", Toast.LENGTH_SHORT).show();
                paymentActivity2.finish();
                return;
            case 2:
                this.activity.payButton.setEnabled(true);
                this.activity.payButton.setText("提交订单");
                Toast.makeText(this.activity, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            // Also re-enables the other pay buttons through setPayButtonsEnabled.
            case 3:
                this.activity.payButton.setEnabled(true);
                this.activity.payButton.setText("提交订单");
                this.activity.setPayButtonsEnabled(true);
                Toast.makeText(this.activity, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            // Other codes restore the wallet payment label instead of the submit label.
            default:
                this.activity.payButton.setEnabled(true);
                this.activity.payButton.setText("MEE 币支付");
                Toast.makeText(this.activity, "网络错误", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    public PaymentStatusTask(PaymentActivity paymentActivity, int action) {
        this.action = action;
        this.activity = paymentActivity;
    }
}
