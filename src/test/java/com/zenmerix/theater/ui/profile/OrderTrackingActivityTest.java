/*
 * Drives the order-tracking screen under Robolectric against the server started through
 * StandInServer. Each test first creates an order with OrderListActivityTest.order, then opens the
 * screen with that id. The logistics data loads after setup returns, so each test polls a text
 * view until it shows the expected status before asserting the other fields.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderTrackingActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * The id goes in as an int extra under order_id. setup() runs the lifecycle through resume, so
     * any load the activity starts has begun but may not have finished when this returns.
     */
    static OrderTrackingActivity open(int orderId) {
        return Robolectric.buildActivity(OrderTrackingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderTrackingActivity.class).putExtra("order_id", orderId)).setup().get();
    }

    static String text(OrderTrackingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStatusSummaryAndTimeline() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // The order is created in the shipped state under the logged-in user's token, so that same
        // user is the one viewing its tracking.
        OrderTrackingActivity activity = open(OrderListActivityTest.order(token, "shipped"));
        StandInServer.waitFor(() -> text(activity, R.id.text_logistics_status).equals("已发货"));
        assertEquals("商家已发货，顺丰速运 运单号 SF1001", text(activity, R.id.text_logistics_summary));
        assertEquals("顺丰速运", text(activity, R.id.text_shipping_company));
        assertEquals("SF1001", text(activity, R.id.text_tracking_number));
        RecyclerView timeline = activity.findViewById(R.id.recycler_logistics_events);
        // A shipped order gives exactly one timeline row, and that row's context text repeats the
        // summary line.
        assertEquals(1, timeline.getChildCount());
        assertEquals("商家已发货，顺丰速运 运单号 SF1001",
                ((TextView) timeline.getChildAt(0).findViewById(R.id.text_event_context)).getText().toString());
    }

    @Test
    public void failuresAreShown() throws Exception {
        // One user creates the order and a second user then logs in. Opening the first user's
        // order as the second user is expected to fail, with the failure text shown both in the
        // empty-state view and as a toast.
        String other = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        int foreign = OrderListActivityTest.order(other, "paid");
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        OrderTrackingActivity activity = open(foreign);
        StandInServer.waitFor(() -> text(activity, R.id.text_logistics_empty).equals("物流信息加载失败"));
        assertEquals("物流信息加载失败", ShadowToast.getTextOfLatestToast());
        // An id of 0 is rejected without waiting on any load: the activity is already finishing
        // after setup and has toasted an invalid-order message.
        assertEquals(true, open(0).isFinishing());
        assertEquals("订单信息无效", ShadowToast.getTextOfLatestToast());
    }
}
