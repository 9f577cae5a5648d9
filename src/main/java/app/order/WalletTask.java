/*
 * Runs wallet loading and its failure handlers by action code. Action 0 makes blocking Retrofit
 * calls, so it must run off the main thread. It sends every result back through the wallet's
 * handler, as a TaskRunnable on success or as a WalletTask with action 1 or 2 on failure. Actions
 * 1 to 3 clear the matching loading flag and show a toast; any other code only shows a toast.
 */
package app.order;

import android.os.Handler;
import android.widget.Toast;

import com.zenmerix.theater.data.api.WalletApi;

import retrofit2.Response;

import app.chat.TaskRunnable;
import com.zenmerix.theater.data.api.ApiClient;

// WalletController Runnables.
// action 0: load wallet; action 1: coin loading error; action 2: network error while loading coins; action 3: network error while recharging.
public final class WalletTask implements Runnable {

    public final int action;
    public final WalletController wallet;

    public WalletTask(WalletController wallet, int action) {
        this.action = action;
        this.wallet = wallet;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: // load wallet
                // The handler is captured once so that each outcome below is posted to the same
                // one.
                Handler handler = wallet.handler;
                boolean arrived = false;
                try {
                    // query a pending online recharge order first, if any
                    String pendingOrder = wallet.prefs.getString("pending_online_recharge", "");
                    // The stored recharge order id is checked only when it is not blank; any
                    // failure in this lookup is swallowed, so the wallet still loads with arrived
                    // left false.
                    if (pendingOrder != null && !pendingOrder.trim().isEmpty()) {
                        try {
                            Response<WalletApi.WalletResponse> pending = ApiClient.walletApi().getRechargeOrder(pendingOrder).execute();
                            WalletApi.WalletResponse body = pending.body();
                            if (pending.isSuccessful() && body != null && body.getOrder() != null) {
                                String status = body.getOrder().getStatus();
                                // A settled order is forgotten; only a paid one announces the
                                // arrival.
                                if (!"pending".equals(status)) {
                                    wallet.prefs.edit().remove("pending_online_recharge").apply();
                                }
                                // arrived is true only for a paid status, and it is passed to
                                // TaskRunnable together with the wallet response.
                                arrived = "paid".equals(status);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // An HTTP failure or an empty body posts action 1, while a thrown exception
                    // such as a network error posts action 2.
                    Response<WalletApi.WalletResponse> response = ApiClient.walletApi().getWallet().execute();
                    if (response.isSuccessful() && response.body() != null) {
                        handler.post(new TaskRunnable(wallet, arrived, response, 3));
                    } else {
                        handler.post(new WalletTask(wallet, 1));
                    }
                } catch (Exception e) {
                    handler.post(new WalletTask(wallet, 2));
                }
                break;

            case 1: // MEE coin loading error
                wallet.coinLoading = false;
                Toast.makeText(wallet.context, "MEE 币加载失败", Toast.LENGTH_SHORT).show();
                break;

            case 2: // network error
                wallet.coinLoading = false;
                Toast.makeText(wallet.context, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;

            case 3: // recharge network error
                wallet.rechargeLoading = false;
                Toast.makeText(wallet.context, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;

            // Unlike actions 1 to 3, the default branch resets no loading flag.
            default: // network error
                Toast.makeText(wallet.context, "网络连接失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
