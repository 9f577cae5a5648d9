/*
 * Handles the wallet screen's buttons by action code: closing the screen, opening a custom
 * recharge amount dialog, pointing to the preset amounts, refreshing wallet data, or saying that
 * diamond exchange is not yet available. The custom amount dialog takes its availability, limits
 * and label from the wallet's selected channel.
 */
package app.order;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Locale;

// Wallet controller click listener.
// action 0: back button finish; action 1: custom amount input dialog; action 2: hint to pick an amount below; action 3: refresh wallet data; other actions: diamond exchange not yet available.
public final class WalletClickListener implements View.OnClickListener {

    public final int action;
    public final WalletController wallet;

    public WalletClickListener(WalletController wallet, int action) {
        this.action = action;
        this.wallet = wallet;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // back button
                wallet.context.finish();
                break;

            case 1: // set up custom amount input dialog
                Context context = wallet.context;
                // A disabled channel only gets a toast, and no dialog is built.
                if (!wallet.selectedChannel.enabled) {
                    Toast.makeText(context, wallet.selectedChannel.label + "当前不可用", Toast.LENGTH_SHORT).show();
                } else {
                    EditText amountInput = new EditText(context);
                    amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // The limits are shown with no decimals in US formatting, so a maximum of
                    // 5000.0 reads as 5000 and 99.6 rounds to 100.
                    amountInput.setHint(String.format(Locale.US, "输入金额，最高 %.0f MEE", wallet.selectedChannel.maxAmount));
                    amountInput.setSelectAllOnFocus(true);
                    // Converts 20 dp of horizontal padding to pixels, for example 60 px at density
                    // 3.0.
                    int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
                    amountInput.setPadding(padding, 0, padding, 0);
                    // Both buttons get null listeners here; AmountDialogShowListener later
                    // replaces the positive one, which is why the dialog is created here rather
                    // than shown directly.
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle("自定义充值金额")
                            .setMessage(String.format(Locale.US,
                                    "%s 支持 %.0f–%.0f MEE",
                                    wallet.selectedChannel.label, wallet.selectedChannel.minAmount, wallet.selectedChannel.maxAmount))
                            .setView(amountInput)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确认", null)
                            .create();
                    // The show listener must be set before show so that it runs once the buttons
                    // exist.
                    dialog.setOnShowListener(new AmountDialogShowListener(wallet, dialog, amountInput));
                    dialog.show();
                }
                break;

            case 2: // hint to pick an amount below
                Toast.makeText(wallet.context, "请在下方选择充值金额", Toast.LENGTH_SHORT).show();
                break;

            case 3: // refresh wallet data
                wallet.refresh();
                break;

            default: // diamond exchange not yet available
                Toast.makeText(wallet.context, "钻石兑换功能即将开放", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
