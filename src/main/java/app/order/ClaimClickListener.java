/*
 * The click and the claim run on separate threads. onClick hands this same object to a new
 * single-thread executor, whose run() sends the tier count under the key count and blocks until
 * the response arrives. Views are never touched here; both outcomes are posted to the activity's
 * handler.
 */
package app.order;

import android.view.View;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.InviteApi;
import com.zenmerix.theater.ui.profile.InviteActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Claim button of a reached invite tier: the click disables the button and claims the tier off
 * the UI thread; the result goes to InviteResultUpdater 1, a network failure to InviteLoadTask 1.
 */
public final class ClaimClickListener implements View.OnClickListener, Runnable {
    public final int mode;
    public final InviteActivity activity;
    public final int tierCount;

    public ClaimClickListener(InviteActivity activity, int tierCount, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.tierCount = tierCount;
    }

    @Override
    public final void onClick(View view) {
        // Nothing here enables the button again, so a second tap cannot send the same claim while
        // this one is pending.
        view.setEnabled(false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this);
        // shutdown lets the queued claim finish and then ends the thread, so each click's executor
        // does not linger.
        executor.shutdown();
    }

    @Override
    public final void run() {
        InviteActivity activity = this.activity;
        try {
            Map<String, Object> body = new HashMap<>();
            body.put("count", this.tierCount);
            Response<Map<String, Object>> response = ApiClient.getRetrofit().create(InviteApi.class).claimReward(body).execute();
            activity.handler.post(new InviteResultUpdater(activity, response, 1));
        } catch (Exception e) {
            activity.handler.post(new InviteLoadTask(activity, 1));
        }
    }
}
