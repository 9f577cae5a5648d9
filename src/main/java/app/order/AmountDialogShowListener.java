/*
 * Attaches the amount dialog's positive-button handler once the dialog is on screen, passing the
 * wallet, the input field, the dialog and action code 1 to a DialogClickListener.
 */
package app.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

// OnShowListener for the amount input dialog; hooks DialogClickListener onto the positive button.
public final class AmountDialogShowListener implements DialogInterface.OnShowListener {

    public final WalletController wallet;
    public final AlertDialog dialog;
    public final EditText amountInput;

    public AmountDialogShowListener(WalletController wallet, AlertDialog dialog, EditText amountInput) {
        this.wallet = wallet;
        this.dialog = dialog;
        this.amountInput = amountInput;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        WalletController wallet = this.wallet;
        // getButton returns null until the dialog is shown, which is why this runs in onShow;
        // replacing the button's own listener stops the dialog from closing by itself after a tap.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new DialogClickListener(wallet, amountInput, dialog, 1));
    }
}
