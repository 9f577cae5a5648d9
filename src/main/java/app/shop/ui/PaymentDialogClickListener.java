/*
 * Handles dialog button presses from the payment screen, routing by an action code to the shipping
 * address screen, a wallet payment of the current order, closing the screen, or the wallet screen.
 * The dialog and the button index passed to onClick are ignored.
 */
package app.shop.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenmerix.theater.ui.profile.ShippingAddressActivity;
import com.zenmerix.theater.ui.profile.WalletActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PaymentActivity activity;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Codes 0 and 1 both open the address screen. Code 2 pays activity.order as it stands when
        // pressed, read at click time rather than when the dialog was built. Code 3 finishes the
        // screen, and other codes open the wallet.
        switch (this.action) {
            case 0:
                PaymentActivity paymentActivity = this.activity;
                paymentActivity.startActivity(new Intent(paymentActivity, ShippingAddressActivity.class));
                return;
            case 1:
                PaymentActivity paymentActivity2 = this.activity;
                paymentActivity2.startActivity(new Intent(paymentActivity2, ShippingAddressActivity.class));
                return;
            case 2:
                this.activity.confirmPayment(this.activity.order);
                return;
            case 3:
                PaymentActivity paymentActivity3 = this.activity;
                paymentActivity3.finish();
                return;
            default:
                PaymentActivity paymentActivity4 = this.activity;
                paymentActivity4.startActivity(new Intent(paymentActivity4, WalletActivity.class));
                return;
        }
    }

    public PaymentDialogClickListener(PaymentActivity paymentActivity, int action) {
        this.action = action;
        this.activity = paymentActivity;
    }
}
