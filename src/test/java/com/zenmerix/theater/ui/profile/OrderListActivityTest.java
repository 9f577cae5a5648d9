/*
 * Robolectric tests for OrderListActivity: listing orders with pay and tracking buttons,
 * confirming receipt, deleting, dropping stale loads and showing errors. Orders are created for
 * the logged-in user through StandInServer and moved on to paid or shipped by server calls before
 * the list opens. State is then checked both on the rows and through the orders API via status. In
 * these tests the order created last sits at position 0.
 */
package com.zenmerix.theater.ui.profile;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Creates an order of product 3 (the merchant's); "paid" and "shipped" move it on through the test and merchant routes. */
    static int order(String token, String state) throws Exception {
        int id = StandInServer.call("POST", "api/orders", "{\"product_id\":3,\"quantity\":1,\"address\":\"张三 13800001111 北京\"}",
                token).getJSONObject("order").getInt("id");
        // Any state other than pending is paid first, so a shipped order is also paid before the
        // merchant ships it.
        if (!state.equals("pending")) {
            StandInServer.call("POST", "api/test/orders/" + id + "/paid", "{}", null);
        }
        if (state.equals("shipped")) {
            // Shipping is sent with the merchant's token, taken from a direct login call.
            String merchant = StandInServer.call("POST", "api/auth/login",
                    "{\"username\":\"merchant\",\"password\":\"merchant123\"}", null).getString("token");
            StandInServer.call("POST", "api/merchant/orders/" + id + "/ship",
                    "{\"shipping_company_name\":\"顺丰速运\",\"tracking_number\":\"SF1001\"}", merchant);
        }
        return id;
    }

    static View row(OrderListActivity activity, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which is
        // why open waits for the list first.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static OrderListActivity open(int rows) throws InterruptedException {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Waits until exactly the given number of children are laid out, which marks the load as
        // finished.
        StandInServer.waitFor(() -> activity.recyclerView.getChildCount() == rows);
        return activity;
    }

    static String status(String token, int id) throws Exception {
        JSONObject orders = StandInServer.call("GET", "api/orders", null, token);
        for (int i = 0; i < orders.getJSONArray("orders").length(); i++) {
            if (orders.getJSONArray("orders").getJSONObject(i).getInt("id") == id) {
                return orders.getJSONArray("orders").getJSONObject(i).getString("status");
            }
        }
        // Returns "gone" when the id is absent, and the delete checks depend on that value.
        return "gone";
    }

    @Test
    public void listShowsOrdersAndPendingOpensPayment() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        int paid = order(token, "paid");
        int pending = order(token, "pending");
        OrderListActivity activity = open(2);
        // The pending order, created last, is at position 0, and the paid one is at position 1.
        assertEquals("待支付", ((TextView) row(activity, 0, R.id.text_order_status)).getText().toString());
        assertEquals("等待商家发货", ((TextView) row(activity, 1, R.id.text_order_logistics_summary)).getText().toString());
        // Only an unpaid order shows a pay button.
        assertEquals(View.GONE, row(activity, 1, R.id.btn_order_pay).getVisibility());
        row(activity, 0, R.id.btn_order_pay).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen must be given the pending order's id.
        assertEquals(pending, pay.getIntExtra("order_id", 0));
        row(activity, 1, R.id.btn_order_tracking).performClick();
        assertEquals(paid, shadowOf(activity).getNextStartedActivity().getIntExtra("order_id", 0));
    }

    @Test
    public void confirmReceiptAndDelete() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        int shipped = order(token, "shipped");
        int pending = order(token, "pending");
        OrderListActivity activity = open(2);
        // Position 1 is the shipped order, and confirming it completes the order on the server.
        row(activity, 1, R.id.btn_order_confirm_receipt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> "已确认收货，商家结算余额已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("completed", status(token, shipped));
        StandInServer.waitFor(() -> "已完成".equals(((TextView) row(activity, 1, R.id.text_order_status)).getText().toString()));
        // Position 0 is the pending order, and deleting it leaves one row.
        row(activity, 0, R.id.btn_order_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> activity.recyclerView.getChildCount() == 1);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("gone", status(token, pending));
        // Opens the delete dialog for the remaining shipped order, then deletes that order through
        // the API before confirming. The screen's own request therefore meets a missing order.
        row(activity, 0, R.id.btn_order_delete).performClick();
        StandInServer.call("DELETE", "api/orders/" + shipped, null, token);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void staleLoadsAreDroppedAndErrorsShown() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // The activity is only created and started, so no load from resume has run yet.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).create().start();
        CountDownLatch gate = new CountDownLatch(1);
        // Blocks the executor until the gate opens, so the loads queued by the resumes below
        // cannot finish in between.
        controller.get().executor.submit(() -> gate.await(10, TimeUnit.SECONDS));
        // The first resume's load is superseded by the pause and the second resume.
        controller.resume().pause().resume();
        gate.countDown();
        // The empty task's get() returns after the tasks queued before it, as long as the executor
        // runs them in order.
        controller.get().executor.submit(() -> { }).get();
        // Runs the results the loads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one toast means the earlier load's result was dropped.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("暂无订单", ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit()
                .putString("auth_token", "expired").commit();
        // Pausing and resuming starts a fresh load that carries the bad token.
        controller.pause().resume();
        StandInServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
