/*
 * Applies a finished Retrofit response to the wallet screen through WalletController and is posted
 * to the controller's handler. Action 0 handles the reply to creating a recharge order: it
 * remembers the order number, then opens the payment page, shows a go-to-pay dialog or shows an
 * error. Any other action handles a wallet operation reply: it saves the returned user, may mark
 * the activity result OK, and either announces a VIP activation or shows the server message. Both
 * success paths end with refresh(), so the balance is reloaded.
 */
package app.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.zenmerix.theater.data.api.WalletApi;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.util.LoginPrefs;

import app.chat.ActionClickListener;
import retrofit2.Response;

public final class WalletRechargeResultTask implements Runnable {
    /** 0 处理充值订单结果，其它处理钱包操作结果。 */
    public final int action;
    public final WalletController controller;
    public final Response response;

    public WalletRechargeResultTask(WalletController controller, Response response, int action) {
        this.action = action;
        this.controller = controller;
        this.response = response;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                WalletController walletController = this.controller;
                // The loading flag is cleared before any branch, so success and failure both let
                // the user try again.
                walletController.rechargeLoading = false;
                WalletApi.WalletResponse walletResponse = (WalletApi.WalletResponse) this.response.body();
                Response response = this.response;
                Activity activity = walletController.activity;
                if (response.isSuccessful() && walletResponse != null) {
                    // The order is remembered so the next wallet load can tell when it is paid.
                    if (walletResponse.getOrder() != null && walletResponse.getOrder().getOrderNo() != null) {
                        // The order number is saved under "pending_online_recharge"; nothing is
                        // stored when the reply carries no order or order number.
                        walletController.prefs.edit().putString("pending_online_recharge", walletResponse.getOrder().getOrderNo()).apply();
                    }
                    String paymentUrl = walletResponse.getPaymentUrl();
                    RechargeChannel channel = walletController.selectedChannel;
                    String channelLabel = channel.label;
                    // This branch covers any reply that is not in online mode or has a blank
                    // payment URL. The named online channels treat that as an error; other
                    // channels get a dialog whose pay button passes paymentUrl on as received.
                    if (!"online".equals(walletResponse.getPaymentMode()) || paymentUrl == null || paymentUrl.trim().isEmpty()) {
                        String channelCode = channel.code;
                        if ("alipay".equals(channelCode) || "wechat_comprehensive".equals(channelCode) || "wechat_scan".equals(channelCode)) {
                            // Duration 0 is Toast.LENGTH_SHORT, used for every toast here.
                            Toast.makeText(activity, "在线支付通道未返回有效支付地址，请稍后重试", 0).show();
                        } else {
                            new AlertDialog.Builder(activity).setTitle("前往充值通道").setMessage("已创建 所选 MEE 币 充值订单。\n充值方式：" + channelLabel + "\n\nMEE 币不会立即入账，请在充值通道完成支付；支付确认后 MEE 币余额才会更新。").setPositiveButton("去支付", new ActionClickListener(walletController, 1, paymentUrl)).setNegativeButton("稍后", null).show();
                        }
                    } else {
                        Toast.makeText(activity, "正在打开" + channelLabel + "在线收银台...", 0).show();
                        walletController.openPaymentUrl(paymentUrl);
                    }
                    // The wallet is refreshed even after the payment page opens, so the new
                    // pending order appears at once.
                    walletController.refresh();
                    return;
                }
                // This is reached on a non-2xx status or a null body; the extracted error text is
                // used when present, and the fixed message otherwise.
                Toast.makeText(activity, WalletController.orDefault(walletController.errorMessage(response), "创建充值订单失败"), 0).show();
                return;
            default:
                WalletController walletController2 = this.controller;
                WalletApi.WalletResponse walletResponse2 = (WalletApi.WalletResponse) this.response.body();
                Response response2 = this.response;
                Activity activity2 = walletController2.activity;
                if (response2.isSuccessful() && walletResponse2 != null) {
                    if (walletResponse2.getUser() != null) {
                        // The returned user is stored as JSON so the saved profile matches the
                        // server after the operation.
                        new LoginPrefs(activity2, 1).saveUserJson(walletController2.gson.toJson(walletResponse2.getUser()));
                        if (walletController2.returnResult) {
                            // -1 is Activity.RESULT_OK; it is set only when a user came back and
                            // the controller was opened to return a result.
                            activity2.setResult(-1);
                        }
                    }
                    // With no user, or a non-VIP user, only a toast appears, with the server
                    // message or a default.
                    if (walletResponse2.getUser() == null || !walletResponse2.getUser().isVip()) {
                        Activity activity3 = activity2;
                        Toast.makeText(activity3, walletResponse2.getMessage() != null ? walletResponse2.getMessage() : "操作成功", 0).show();
                    } else {
                        User user = walletResponse2.getUser();
                        String memberLevelName = user != null ? user.getMemberLevelName() : walletResponse2.getMemberLevelName();
                        // A blank level name or the non-member label is shown as "VIP", so the
                        // dialog never names a non-member level.
                        if (memberLevelName == null || memberLevelName.trim().isEmpty() || "非会员".equals(memberLevelName)) {
                            memberLevelName = "VIP";
                        }
                        String vipExpiresAt = walletResponse2.getVipExpiresAt();
                        // Expiry comes from the response first, then the user's VIP expiry, then
                        // the member expiry. It is cut to ten characters, so "yyyy-MM-ddTHH:mm:ss"
                        // becomes "yyyy-MM-dd".
                        if ((vipExpiresAt == null || vipExpiresAt.trim().isEmpty()) && user != null) {
                            vipExpiresAt = user.getVipExpiresAt() != null ? user.getVipExpiresAt() : user.getMemberExpiresAt();
                        }
                        if (vipExpiresAt != null && vipExpiresAt.length() >= 10) {
                            vipExpiresAt = vipExpiresAt.substring(0, 10);
                        }
                        new AlertDialog.Builder(activity2).setTitle("VIP 开通成功").setMessage("恭喜，" + memberLevelName + "会员已开通。" + (vipExpiresAt == null || vipExpiresAt.isEmpty() ? "" : "\n有效期至：" + vipExpiresAt) + "\n\n个人资料页会显示 VIP 标志。").setPositiveButton("知道了", null).show();
                    }
                    walletController2.refresh();
                    return;
                }
                Activity activity4 = activity2;
                // Any failed operation ends here with the server's error text or the balance hint.
                Toast.makeText(activity4, WalletController.orDefault(walletController2.errorMessage(response2), "操作失败，请检查 MEE 币余额或稍后重试"), 0).show();
                return;
        }
    }
}
