/*
 * Robolectric tests of the recharge tab. Each test logs in a fresh user through StandInServer and
 * opens the app through openTab, then clicks children of the tab's amount, channel and VIP-plan
 * layouts by index. Orders the app creates stay unpaid until the test marks them paid through the
 * server's test endpoint, and only then does a wallet refresh show the new balance. openTab sets
 * the fields main and tab, which the text and records helpers read, so it must run first in every
 * test.
 */
package app.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RechargeFragmentTest {
    /**
     * Both fields are set by openTab; the helpers below read through tab and work only after it
     * has run.
     */
    private MainActivity main;
    private View tab;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Logs a fresh user in, starts the app from its launcher and opens the recharge tab. */
    private String openTab() throws Exception {
        // Logging in before the launcher is built makes it forward straight to the main screen, so
        // the next started activity is read without clicking anything.
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.bottomNav.setSelectedItemId(R.id.nav_recharge);
        // The assignment inside the condition captures the fragment's view as soon as it exists.
        StandInServer.waitFor(() -> (tab = main.rechargeFragment.getView()) != null);
        // A fresh user has no VIP, so seeing that status means the tab's first server load has
        // been shown.
        StandInServer.waitFor(() -> text(R.id.text_vip_status).contains("非 VIP"));
        return token;
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of each row in the wallet records list, one row per line; every row is cast
     * to TextView, so a row of another type would throw.
     */
    private String records() {
        ViewGroup list = tab.findViewById(R.id.layout_wallet_records);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    @Test
    public void quickAmountStaysUnpaidUntilConfirmed() throws Exception {
        openTab();
        // A new user starts at 0.00 with an empty records list.
        assertEquals("0.00", text(R.id.text_wallet_balance));
        assertTrue(records().contains("暂无"));
        ((ViewGroup) tab.findViewById(R.id.layout_recharge_amounts)).getChildAt(2).performClick();
        StandInServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Payment opens as an ACTION_VIEW intent whose last path segment is the order number.
        String orderNo = pay.getData().getLastPathSegment();
        // The new order is listed in the records before it is paid.
        StandInServer.waitFor(() -> records().contains(orderNo));
        tab.findViewById(R.id.btn_refresh_wallet).performClick();
        // Waiting for coinLoading to turn false makes sure the refresh has finished, so the 0.00
        // check below cannot pass on text left from before the refresh.
        StandInServer.waitFor(() -> !main.rechargeFragment.rechargeController.coinLoading);
        assertEquals("0.00", text(R.id.text_wallet_balance));
        // An unpaid order must not produce the arrival toast.
        assertNotEquals("充值已到账", ShadowToast.getTextOfLatestToast());
        // Marking the order paid on the server is what lets the next refresh show 50.00, the
        // arrival toast and a +50.00 record.
        StandInServer.call("POST", "api/test/recharges/" + orderNo + "/paid", "{}", null);
        tab.findViewById(R.id.btn_refresh_wallet).performClick();
        StandInServer.waitFor(() -> text(R.id.text_wallet_balance).equals("50.00"));
        assertEquals("充值已到账", ShadowToast.getTextOfLatestToast());
        assertTrue(records().contains("+50.00"));
    }

    @Test
    public void customAmountIsCheckedOnTheChosenChannel() throws Exception {
        openTab();
        ViewGroup channels = tab.findViewById(R.id.layout_recharge_channels);
        // Channel 4 only shows a not-ready toast; channel 3's name comes back later in the pending
        // record line.
        channels.getChildAt(4).performClick();
        assertEquals("MEE 币钱包功能正在开发中", ShadowToast.getTextOfLatestToast());
        channels.getChildAt(3).performClick();
        assertEquals("已选择 人工充值", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.btn_custom_amount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        // Non-numbers and amounts with more than two decimals are refused: the dialog stays open
        // and the input shows an error.
        for (String bad : new String[] {"abc", "12.345"}) {
            input.setText(bad);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(dialog.isShowing() && input.getError() != null);
        }
        // 20.5 is accepted and later listed as 20.50, formatted to two decimals.
        input.setText("20.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The amount dialog is followed by a new one, the confirmation for the chosen channel.
        StandInServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("前往充值通道", shadowOf(go).getTitle().toString());
        // Confirming opens the channel as an ACTION_VIEW intent, and the order shows as pending
        // with its amount and channel.
        go.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        StandInServer.waitFor(() -> records().contains("待支付 20.50 MEE 币 · 人工充值"));
    }

    @Test
    public void vipIsBoughtWithCoinsOnly() throws Exception {
        String token = openTab();
        View month = ((ViewGroup) tab.findViewById(R.id.layout_vip_plans)).getChildAt(0);
        // With a zero balance the month plan is refused with the insufficient-balance toast.
        month.performClick();
        StandInServer.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // 30 coins are recharged and paid, exactly the month price, so the purchase succeeds and
        // leaves 0.00.
        String orderNo = StandInServer.call("POST", "api/wallet/recharge", "{\"amount\":30,\"channel\":\"alipay\"}", token)
                .getJSONObject("order").getString("order_no");
        StandInServer.call("POST", "api/test/recharges/" + orderNo + "/paid", "{}", null);
        month.performClick();
        // The status changes to an expiry date; only the first digit of the date is checked.
        StandInServer.waitFor(() -> text(R.id.text_vip_status).startsWith("VIP 到期 2"));
        assertEquals("VIP 开通成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("0.00", text(R.id.text_wallet_balance));
    }
}
