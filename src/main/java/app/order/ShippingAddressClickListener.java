/*
 * Drives the two buttons of the shipping address screen. Action 0 closes the screen; any other
 * action checks the receiver name, phone and address and, if all pass, stores them in preferences
 * and closes the screen.
 */
package app.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.theater.ui.profile.ShippingAddressActivity;

// Click listener for shipping address activity.
// action 0: back button; any other action: save address button.
public final class ShippingAddressClickListener implements View.OnClickListener {

    public final int action;
    public final ShippingAddressActivity activity;

    public ShippingAddressClickListener(ShippingAddressActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // back button
                activity.finish();
                break;

            default: // save address
                String name = activity.receiverNameInput.getText().toString().trim();
                String phone = activity.receiverPhoneInput.getText().toString().trim();
                String address = activity.receiverAddressInput.getText().toString().trim();
                TextView invalidField;
                String error;
                // The checks run in order and only the first failure is flagged, so an empty name
                // hides any problem with the phone or address.
                if (TextUtils.isEmpty(name)) {
                    invalidField = activity.receiverNameInput;
                    error = "请输入收货人";
                } else if (TextUtils.isEmpty(phone)) {
                    invalidField = activity.receiverPhoneInput;
                    error = "请输入手机号";
                } else if (phone.length() < 6) {
                    invalidField = activity.receiverPhoneInput;
                    error = "手机号格式不正确";
                } else if (TextUtils.isEmpty(address)) {
                    invalidField = activity.receiverAddressInput;
                    error = "请输入详细地址";
                } else {
                    // apply writes the three keys asynchronously, so the screen can close right
                    // afterward.
                    activity.prefsStore.prefs.edit()
                            .putString("shipping_name", name)
                            .putString("shipping_phone", phone)
                            .putString("shipping_address", address).apply();
                    Toast.makeText(activity, "收货地址已保存", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    // Breaking here leaves the switch before setError, which is reached only when
                    // a check has failed.
                    break;
                }
                invalidField.setError(error);
                break;
        }
    }
}
