/*
 * Binds one preset amount to a view so that a tap passes that value to
 * WalletController.selectAmount; the amount is fixed at construction and sent unchanged on every
 * click.
 */
package app.order;

import android.view.View;

// Amount quick-select click listener; calls WalletController.selectAmount.
public final class AmountClickListener implements View.OnClickListener {

    public final WalletController wallet;
    public final double amount;

    public AmountClickListener(WalletController wallet, double amount) {
        this.wallet = wallet;
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        wallet.selectAmount(amount);
    }
}
