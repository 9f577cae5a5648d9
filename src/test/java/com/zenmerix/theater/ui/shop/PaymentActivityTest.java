/*
 * Covers the payment screen in two modes. In buy-now mode the product details arrive as intent
 * extras; in order mode only an order_id is passed and the order is fetched. buyer prepares a
 * logged-in user with a saved address and optional coins, buyNow opens the screen for product 3,
 * and dialogTitled polls until the newest alert dialog has a given title. Tests use dialogTitled
 * to step through the chain of dialogs that creating and paying an order opens, then read the
 * server back with StandInServer.call to confirm order status and wallet balance.
 */
package com.zenmerix.theater.ui.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.ShippingAddressActivity;
import com.zenmerix.theater.ui.profile.WalletActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** A fresh logged-in user with a saved shipping address and the given coins; returns the token. */
    static String buyer(int coins) throws Exception {
        // Each call creates and logs in a new user, so state from earlier tests does not carry
        // over. The address is written straight into the preference keys the payment screen reads.
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("shipping_name", "张三").putString("shipping_phone", "13800001111")
                .putString("shipping_address", "北京市一号路").commit();
        // Coins are added by creating a recharge order through the wallet API and then marking it
        // paid through the test endpoint, which needs no token. With coins of 0 the wallet stays
        // empty.
        if (coins > 0) {
            JSONObject recharge = StandInServer.call("POST", "api/wallet/recharge",
                    "{\"amount\":" + coins + ",\"channel\":\"alipay\"}", token);
            StandInServer.call("POST", "api/test/recharges/" + recharge.getJSONObject("order").getString("order_no")
                    + "/paid", "{}", null);
        }
        return token;
    }

    /** Opens the payment screen as product detail's "buy now" does (product 3, 15.00 each). */
    static PaymentActivity buyNow(int quantity) {
        // Only the quantity varies. The total shown is price times quantity, so 2 × 15.0 gives
        // ¥30.00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("product_id", 3).putExtra("product_title", "手机支架").putExtra("product_price", 15.0)
                .putExtra("product_cover", "img/x.png").putExtra("quantity", quantity);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    static String text(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialogTitled(String title) throws InterruptedException {
        // Polls because dialogs appear after server responses. The latest dialog must be non-null
        // and its title must match before it is returned.
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void submitCreatesOrder() throws Exception {
        String token = buyer(20);
        PaymentActivity activity = buyNow(2);
        assertEquals("手机支架", text(activity, R.id.text_product_title));
        assertEquals("×2", text(activity, R.id.text_quantity));
        assertEquals("¥30.00", text(activity, R.id.text_total));
        assertEquals("张三  13800001111\n北京市一号路", text(activity, R.id.text_shipping_address));
        // The wallet balance is fetched separately after setup, so it is awaited; 20 recharged
        // coins show as 20.00.
        StandInServer.waitFor(() -> text(activity, R.id.text_wallet_balance).equals("当前 MEE 币余额 20.00"));
        activity.findViewById(R.id.btn_pay).performClick();
        // Pay first creates the order. This dialog confirms creation, and the order is left
        // pending rather than paid.
        dialogTitled("订单已创建");
        // The new user's only order is at index 0. Its address is the three saved parts joined by
        // single spaces.
        JSONObject order = StandInServer.call("GET", "api/orders", null, token).getJSONArray("orders").getJSONObject(0);
        assertEquals(activity.order.getId(), order.getInt("id"));
        assertEquals("张三 13800001111 北京市一号路", order.getString("address"));
        assertEquals("pending", order.getString("status"));
    }

    @Test
    public void payWithCoins() throws Exception {
        String token = buyer(40);
        PaymentActivity activity = buyNow(2);
        activity.findViewById(R.id.btn_pay).performClick();
        // The coin-payment chain: the neutral button on the creation dialog leads to a
        // confirmation, its positive button pays, and the success dialog's positive button closes
        // the screen. 40 coins minus 2 × 15.00 leaves 10.0.
        dialogTitled("订单已创建").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        dialogTitled("确认支付").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogTitled("MEE 币支付成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(activity::isFinishing);
        assertEquals(10.0, StandInServer.call("GET", "api/wallet", null, token).getDouble("wallet_balance"), 0.001);
        assertEquals("paid", StandInServer.call("GET", "api/orders/" + activity.order.getId(), null, token)
                .getJSONObject("order").getString("status"));
    }

    @Test
    public void orderModeWithTooFewCoinsLeadsToWallet() throws Exception {
        String token = buyer(10);
        // The order is created directly through the API, and the screen is opened with only
        // order_id. The total and address therefore come from the fetched order: 1 × 15.00 and the
        // raw address a b c.
        int id = StandInServer.call("POST", "api/orders", "{\"product_id\":3,\"quantity\":1,\"address\":\"a b c\"}", token)
                .getJSONObject("order").getInt("id");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("order_id", id)).setup().get();
        StandInServer.waitFor(() -> activity.order != null);
        assertEquals("¥15.00", text(activity, R.id.text_total));
        assertEquals("a b c", text(activity, R.id.text_shipping_address));
        // In order mode, pay goes straight to the payment confirmation. With 10 coins against
        // 15.00, the insufficient-balance dialog's positive button opens the wallet, and the order
        // stays pending.
        activity.findViewById(R.id.btn_pay).performClick();
        dialogTitled("确认支付").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogTitled("MEE 币余额不足").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pending", StandInServer.call("GET", "api/orders/" + id, null, token)
                .getJSONObject("order").getString("status"));
        // An unknown order id makes the screen toast that the order does not exist and then
        // finish.
        PaymentActivity missing = Robolectric.buildActivity(PaymentActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("order_id", 999999)).setup().get();
        StandInServer.waitFor(missing::isFinishing);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelImagesAfterCreatingOrder() throws Exception {
        String token = buyer(0);
        PaymentActivity activity = buyNow(1);
        // With no coins, the WeChat channel button is used. It opens a dialog of payment images
        // laid out inside a ScrollView.
        activity.findViewById(R.id.btn_pay_wechat).performClick();
        AlertDialog grid = dialogTitled("微信支付付款图片");
        LinearLayout content = (LinearLayout) ((ScrollView) shadowOf(grid).getView()).getChildAt(0);
        ((ViewGroup) ((ViewGroup) content.getChildAt(2)).getChildAt(0)).getChildAt(0).performClick();
        dialogTitled("微信扫码");
        assertEquals("pending", StandInServer.call("GET", "api/orders/" + activity.order.getId(), null, token)
                .getJSONObject("order").getString("status"));
    }

    @Test
    public void submitChecksAddressThenLoginThenServer() throws Exception {
        PaymentActivity activity = buyNow(1000);
        activity.findViewById(R.id.btn_pay).performClick();
        dialogTitled("请先设置收货地址").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShippingAddressActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // buyer saves the address and logs in. The token and login flag are then removed, so only
        // the login check fails, and it fails locally with an immediate toast.
        buyer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .remove("auth_token").remove("is_logged_in").commit();
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先登录后再下单", ShadowToast.getTextOfLatestToast());
        // Logging in again passes both local checks. 1000 units exceed the stock, so the server
        // rejects creation and no order is kept.
        buyer(0);
        activity.findViewById(R.id.btn_pay).performClick();
        StandInServer.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, activity.order);
    }
}
