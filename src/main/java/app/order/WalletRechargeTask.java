/*
 * Sends the amount and the selected channel code to the recharge endpoint with a blocking
 * execute(), so it must run off the main thread. The response is handed back through the
 * controller's handler to WalletRechargeResultTask with action 0.
 */
package app.order;

import android.os.Handler;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.WalletApi;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 在后台线程创建充值订单，并把结果交回主线程处理。
 */
public final class WalletRechargeTask implements Runnable {
    public final WalletController controller;
    public final double amount;

    public WalletRechargeTask(WalletController controller, double amount) {
        this.controller = controller;
        this.amount = amount;
    }

    @Override
    public final void run() {
        double amount = this.amount;
        WalletController walletController = this.controller;
        Handler handler = walletController.handler;
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("amount", amount);
            // The channel is read when the task runs, so whatever is selected at that moment is
            // what gets sent.
            body.put("channel", walletController.selectedChannel.code);
            Response<WalletApi.WalletResponse> response = ApiClient.walletApi().createRecharge(body).execute();
            handler.post(new WalletRechargeResultTask(walletController, response, 0));
        } catch (Exception e) {
            handler.post(new WalletTask(walletController, 3));
        }
    }
}
