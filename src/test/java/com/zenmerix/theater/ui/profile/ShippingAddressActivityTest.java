/*
 * Checks the shipping-address form reached from the profile tab. It validates the three fields,
 * saves when they are valid, and the saved values are read back by both the payment screen and a
 * freshly opened address form. fill writes the fields and clicks save in one step, so each call is
 * one save attempt; its outcome shows as a field error, a toast, or the activity finishing.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static void fill(ShippingAddressActivity activity, String name, String phone, String address) {
        activity.receiverNameInput.setText(name);
        activity.receiverPhoneInput.setText(phone);
        activity.receiverAddressInput.setText(address);
        activity.findViewById(R.id.btn_save_address).performClick();
    }

    @Test
    public void savedAddressIsReadByPayment() throws Exception {
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        // The tab switch can complete through queued main-thread work. Idling the main looper runs
        // that work, so the profile screen's shipping-address button exists before it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_shipping_address).performClick();
        // The click only records the intent. The address activity is then built from that same
        // intent, so it starts exactly as the profile screen launched it.
        Intent open = shadowOf(main).getNextStartedActivity();
        ShippingAddressActivity activity = Robolectric.buildActivity(ShippingAddressActivity.class, open).setup().get();
        // An empty name, a five-digit phone and an empty address each leave an error on the
        // matching field and keep the screen open.
        fill(activity, "", "13800001111", "北京市一号路");
        assertEquals("请输入收货人", activity.receiverNameInput.getError().toString());
        fill(activity, "张三", "12345", "北京市一号路");
        assertEquals("手机号格式不正确", activity.receiverPhoneInput.getError().toString());
        fill(activity, "张三", "13800001111", "");
        assertEquals("请输入详细地址", activity.receiverAddressInput.getError().toString());
        assertEquals(false, activity.isFinishing());
        // The surrounding spaces in the name are dropped before saving, because later reads show
        // the name without them.
        fill(activity, " 张三 ", "13800001111", "北京市一号路");
        assertEquals("收货地址已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(true, activity.isFinishing());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The payment screen formats the saved address as the name, two spaces and the phone, with
        // the address on a new line.
        assertEquals("张三  13800001111\n北京市一号路",
                ((TextView) payment.findViewById(R.id.text_shipping_address)).getText().toString());
        // A new address form prefills its name field from the saved values.
        assertEquals("张三", ((EditText) Robolectric.buildActivity(ShippingAddressActivity.class).setup().get()
                .findViewById(R.id.edit_receiver_name)).getText().toString());
    }
}
