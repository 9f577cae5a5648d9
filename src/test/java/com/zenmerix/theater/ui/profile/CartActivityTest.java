/*
 * Tests the cart screen opened from the profile: listing rows, buying a row through
 * PaymentActivity with its product and quantity, and removing rows until the cart is empty. A
 * second test covers the failure paths: no session, a dropped delete, a row already deleted on the
 * server, a rejected token and a dropped cart load. Items are put into the cart with direct server
 * calls, and results are checked both in the activity and on the server.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import app.order.ProfileFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.theater.StandInServer.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Opens the profile and taps its cart button, returning the intent that was started. With no
     * session it returns null.
     */
    static Intent cartFromProfile() {
        return ProfileFragmentTest.click(ProfileFragmentTest.openProfile(), R.id.btn_cart);
    }

    /**
     * Waits until both the item list and the attached row views reach the expected count, so view
     * holders exist before rows are tapped.
     */
    static CartActivity open(int rows) throws Exception {
        CartActivity a = Robolectric.buildActivity(CartActivity.class).setup().get();
        StandInServer.waitFor(() -> a.items.size() == rows && a.recyclerView.getChildCount() == rows);
        return a;
    }

    /**
     * Clears earlier toasts and then waits for a new one, because each removal ends with a toast
     * when the server answers.
     */
    static void tap(CartActivity a, int row, int button) throws Exception {
        ShadowToast.reset();
        a.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void cartListsBuysAndRemovesRows() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // Adds product 1 with quantity 3 and product 2 with no quantity.
        call("POST", "api/cart", "{\"product_id\":1,\"quantity\":3}", token);
        call("POST", "api/cart", "{\"product_id\":2}", token);
        assertEquals(CartActivity.class.getName(), cartFromProfile().getComponent().getClassName());
        CartActivity a = open(2);
        // The first-added item, product 1, is at position 1, after product 2, and its row shows
        // the quantity 3.
        View row = a.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("数量 ×3", ((TextView) row.findViewById(R.id.text_cart_quantity)).getText().toString());
        // Buying starts PaymentActivity for that row's product and quantity, product_id 1 with
        // quantity 3, without removing the row.
        row.findViewById(R.id.btn_cart_buy).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("product_id", 0));
        assertEquals(3, pay.getIntExtra("quantity", 0));
        // Removes row 0, product 2; the row disappears locally and the server's cart drops to one
        // item as well.
        tap(a, 0, R.id.btn_cart_remove);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.items.size());
        assertEquals(1, call("GET", "api/cart", null, token).getJSONArray("items").length());
        // Removing the last row shows the empty text.
        tap(a, 0, R.id.btn_cart_remove);
        assertEquals(View.VISIBLE, a.emptyText.getVisibility());
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void cartErrors() throws Exception {
        // Clearing the app's preferences removes the session, so the profile refuses to open the
        // cart and shows a toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit().clear().commit();
        assertEquals(null, cartFromProfile());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        call("POST", "api/cart", "{\"product_id\":1}", token);
        CartActivity a = open(1);
        int id = call("GET", "api/cart", null, token).getJSONArray("items").getJSONObject(0).getInt("id");
        // Makes the server drop the delete for this item. The drop is cleared right after the tap,
        // before the toast is checked, so later calls go through.
        call("POST", "api/test/drop", "{\"path\":\"api/cart/" + id + "\"}", null);
        tap(a, 0, R.id.btn_cart_remove);
        call("POST", "api/test/drop", "{}", null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        // Deletes the item on the server behind the screen's back; removing the stale row then
        // fails with 删除失败.
        call("DELETE", "api/cart/" + id, null, token);
        tap(a, 0, R.id.btn_cart_remove);
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // A token the server rejects makes a newly opened cart show the load-failure toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit().putString("auth_token", "expired").commit();
        ShadowToast.reset();
        Robolectric.buildActivity(CartActivity.class).setup();
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("获取购物车失败", ShadowToast.getTextOfLatestToast());
        // Dropping api/cart makes the cart load itself fail, which the screen reports as a network
        // failure rather than a load failure.
        call("POST", "api/test/drop", "{\"path\":\"api/cart\"}", null);
        ShadowToast.reset();
        Robolectric.buildActivity(CartActivity.class).setup();
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        call("POST", "api/test/drop", "{}", null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
