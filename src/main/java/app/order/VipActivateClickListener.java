/*
 * Starts activation of the chosen VIP plan: it wraps the plan in request 27, shows a progress
 * toast and runs the request off the main thread.
 */
package app.order;

import android.view.View;
import android.widget.Toast;

import app.task.ActivityTask;

// VIP plan click listener; activates the selected VIP plan on a background thread.
public final class VipActivateClickListener implements View.OnClickListener {

    public final WalletController wallet;
    public final String plan;

    public VipActivateClickListener(WalletController wallet, String plan) {
        this.wallet = wallet;
        this.plan = plan;
    }

    @Override
    public void onClick(View v) {
        ActivityTask task = new ActivityTask(plan, 27);
        Toast.makeText(wallet.context, "正在开通 VIP...", Toast.LENGTH_SHORT).show();
        // Each tap starts a new thread, so repeated taps send repeated requests.
        new Thread(new UiTaskRunnable(wallet, 8, task)).start();
    }
}
