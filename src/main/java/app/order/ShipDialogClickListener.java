/*
 * Collects the courier name, courier code, tracking number and optional phone from the ship
 * dialog. It submits them for one order as request 17 through the activity's runAction and then
 * reloads merchant status.
 */
package app.order;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import java.util.HashMap;
import java.util.Map;

import app.task.PayloadCall;

// Ship dialog positive-button listener; submits the shipping details of the order.
public final class ShipDialogClickListener implements DialogInterface.OnClickListener {

    public final EditText companyNameInput;
    public final EditText companyCodeInput;
    public final EditText trackingNumberInput;
    public final EditText phoneInput;
    public final Order order;
    public final MerchantCenterActivity activity;

    public ShipDialogClickListener(MerchantCenterActivity activity, EditText companyNameInput, EditText companyCodeInput, EditText trackingNumberInput, EditText phoneInput, Order order) {
        this.activity = activity;
        this.companyNameInput = companyNameInput;
        this.companyCodeInput = companyCodeInput;
        this.trackingNumberInput = trackingNumberInput;
        this.phoneInput = phoneInput;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MerchantCenterActivity activity = this.activity;
        // Every field is trimmed and sent even when empty, so an unfilled optional phone arrives
        // as an empty string rather than being left out.
        Map<String, Object> body = new HashMap<>();
        body.put("shipping_company_name", companyNameInput.getText().toString().trim());
        body.put("shipping_company_code", companyCodeInput.getText().toString().trim());
        body.put("tracking_number", trackingNumberInput.getText().toString().trim());
        body.put("shipping_phone", phoneInput.getText().toString().trim());
        // MerchantCenterTask action 5 falls to its default branch and reloads merchant status; the
        // text is the success message, and the AlertDialog closes itself after this click.
        activity.runAction(
                new PayloadCall(order, 17, body),
                "订单已发货，买家已收到通知",
                new MerchantCenterTask(activity, 5));
    }
}
