/*
 * Tests the wallet screen under Robolectric, once with a logged-in new user and once without
 * logging in. The logged-in case waits for the VIP line to load, checks the zero coin balance, and
 * checks that the recharge, diamond-exchange and back buttons each respond. The logged-out case
 * checks that both the initial load and a recharge attempt fail with toasts.
 */
package com.zenmerix.theater.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void walletShowsBalanceAndWiresItsButtons() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView vip = activity.findViewById(R.id.text_vip_status);
        // The status is loaded after setup, so the test polls until the VIP line ends with the
        // non-VIP text before it reads the balance.
        StandInServer.waitFor(() -> vip.getText().toString().endsWith("当前非 VIP"));
        assertEquals("MEE 币余额: 0.00", ((TextView) activity.findViewById(R.id.text_coin_balance)).getText().toString());
        // Neither button starts a request here. Each only shows a toast, so the toast is checked
        // immediately with no wait.
        activity.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请在下方选择充值金额", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_diamond_exchange).performClick();
        assertEquals("钻石兑换功能即将开放", ShadowToast.getTextOfLatestToast());
        View back = activity.findViewById(R.id.btn_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void walletNeedsLogin() throws Exception {
        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Without a login, the coin load fails and toasts. Tapping the first recharge amount then
        // produces a session-expired toast and opens no other screen.
        StandInServer.waitFor(() -> "MEE 币加载失败".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewGroup) activity.findViewById(R.id.layout_recharge_amounts)).getChildAt(0).performClick();
        StandInServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
