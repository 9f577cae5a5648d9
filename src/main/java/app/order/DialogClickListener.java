/*
 * Handles clicks in three kinds of dialog, with the action code choosing the branch and the three
 * Object fields cast to whatever that branch needs. Action 0 applies a chosen avatar and saves it
 * on a new thread. Action 1 checks a wallet amount before submitting it. Any other value opens a
 * URL. Fields that don't match the chosen branch's casts throw ClassCastException on click.
 */
package app.order;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import common.AvatarChoice;

public final class DialogClickListener implements View.OnClickListener {
    public final int action; public final Object primary; public final Object secondary; public final Object tertiary;

    public DialogClickListener(Object primary, Object secondary, Object tertiary, int action) {
        this.primary=primary; this.secondary=secondary; this.tertiary=tertiary; this.action=action;
    }

    @Override public void onClick(View v) {
        switch (action) {
            // The dialog is held in a one-element array so it can be stored after this listener is
            // built, and the null check skips dismissing if it never was. The avatar image changes
            // before the save thread starts.
            case 0:  { ProfileFragment profileFragment=(ProfileFragment)primary; android.app.AlertDialog[] dialogHolder=(android.app.AlertDialog[])secondary; AvatarChoice option=(AvatarChoice)tertiary; if(dialogHolder[0]!=null)dialogHolder[0].dismiss(); profileFragment.avatarImage.setImageResource(option.iconRes); Toast.makeText(profileFragment.getContext(),"正在保存头像...",Toast.LENGTH_SHORT).show(); new Thread(new UiTaskRunnable(profileFragment, 6, option)).start(); break; } // 选择头像
            case 1:  { WalletController wallet=(WalletController)primary; EditText amountInput=(EditText)secondary; android.app.AlertDialog dialog=(android.app.AlertDialog)tertiary;
                // 校验
                String text=amountInput.getText().toString().trim(); double amount; try{amount=Double.parseDouble(text);}catch(NumberFormatException ex){amountInput.setError("请输入有效金额");return;}
                // The amount is rejected unless it is finite, has at most two decimals and lies
                // within the channel's inclusive range. For the decimals, 12.34 gives 1234
                // (passes) and 12.345 gives 1234.5 (fails). Only the limits are rounded to whole
                // numbers in the message.
                if(Double.isNaN(amount)||Double.isInfinite(amount)||Math.abs(amount*100-Math.rint(amount*100))>1e-6||amount<wallet.selectedChannel.minAmount||amount>wallet.selectedChannel.maxAmount){amountInput.setError(String.format(java.util.Locale.US,"请输入 %.0f–%.0f MEE，最多两位小数",wallet.selectedChannel.minAmount,wallet.selectedChannel.maxAmount));return;}
                // The dialog closes only after validation passes, so a rejected amount leaves it
                // open for correction.
                dialog.dismiss(); wallet.submitAmount(amount); break; }
            default: { BaseActivity activity=(BaseActivity)primary; String url=(String)secondary; android.app.AlertDialog dialog=(android.app.AlertDialog)tertiary;
                // The dialog is dismissed only if the activity starts. Any failure, such as no app
                // for the URI, shows a toast and keeps the dialog open.
                try{activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,android.net.Uri.parse(url))); dialog.dismiss();}catch(Exception ex){Toast.makeText(activity,"无法打开广告链接",Toast.LENGTH_SHORT).show();} break; }
        }
    }
}
