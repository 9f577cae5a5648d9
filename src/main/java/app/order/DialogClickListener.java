package app.order;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import common.AvatarChoice;

/**
 * Shared listener whose three object slots are cast per action; callers must pass the types each
 * branch expects.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int action; public final Object primary; public final Object secondary; public final Object tertiary;

    public DialogClickListener(Object a, Object b, Object c, int act) {
        this.primary=a; this.secondary=b; this.tertiary=c; this.action=act;
    }

    @Override public void onClick(View v) {
        switch (action) {
            // Dismisses the picker first, shows the chosen icon at once, and saves it on a new
            // thread.
            case 0:  { ProfileFragment f=(ProfileFragment)primary; android.app.AlertDialog[] d=(android.app.AlertDialog[])secondary; AvatarChoice t=(AvatarChoice)tertiary; if(d[0]!=null)d[0].dismiss(); f.avatarImage.setImageResource(t.iconRes); Toast.makeText(f.getContext(),"正在保存头像...",Toast.LENGTH_SHORT).show(); new Thread(new UiTaskRunnable(f, 6, t)).start(); break; } // 选择头像
            case 1:  { WalletController c=(WalletController)primary; EditText e=(EditText)secondary; android.app.AlertDialog d=(android.app.AlertDialog)tertiary;
                // 校验
                String t=e.getText().toString().trim(); double a; try{a=Double.parseDouble(t);}catch(NumberFormatException ex){e.setError("请输入有效金额");return;}
                // Rejects NaN, infinity, more than two decimals and out-of-range values; 1e-6
                // absorbs float error, so 12.34 passes but 12.345 fails.
                if(Double.isNaN(a)||Double.isInfinite(a)||Math.abs(a*100-Math.rint(a*100))>1e-6||a<c.selectedChannel.minAmount||a>c.selectedChannel.maxAmount){e.setError(String.format(java.util.Locale.US,"请输入 %.0f–%.0f MEE，最多两位小数",c.selectedChannel.minAmount,c.selectedChannel.maxAmount));return;}
                d.dismiss(); c.submitAmount(a); break; }
            default: { BaseActivity a=(BaseActivity)primary; String url=(String)secondary; android.app.AlertDialog d=(android.app.AlertDialog)tertiary;
                // The dialog is closed only when an app opened the link; on failure it stays open
                // with a toast.
                try{a.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,android.net.Uri.parse(url))); d.dismiss();}catch(Exception ex){Toast.makeText(a,"无法打开广告链接",Toast.LENGTH_SHORT).show();} break; }
        }
    }
}
