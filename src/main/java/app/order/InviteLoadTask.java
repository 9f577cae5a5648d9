/*
 * Loads the invite screen's data off the UI thread. Mode 0 runs the invite-info request
 * synchronously and posts the outcome through the activity's handler: the response goes to
 * InviteResultUpdater mode 0, and an exception goes to UiTaskRunnable mode 1. Any other mode only
 * shows a network-error toast.
 */
package app.order;

import android.os.Handler;
import android.widget.Toast;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.InviteApi;
import com.zenmerix.theater.ui.profile.InviteActivity;

import java.util.Map;

public final class InviteLoadTask implements Runnable {
    public final int mode; public final InviteActivity activity;
    public InviteLoadTask(InviteActivity activity, int mode) { this.activity=activity; this.mode=mode; }

    @Override public void run() {
        InviteActivity inviteActivity = activity;
        switch (mode) {
            case 0:  { // loadInviteData
                Handler handler = inviteActivity.handler;
                try {
                    // execute() blocks until the server answers, which is why this runs as a
                    // Runnable on a worker.
                    retrofit2.Response<Map<String,Object>> response = ApiClient.getRetrofit().create(InviteApi.class).getInviteInfo().execute();
                    // Posting to the handler moves the view updates onto the handler's thread.
                    handler.post(new InviteResultUpdater(inviteActivity, response, 0));
                } catch (Exception e) { handler.post(new UiTaskRunnable(inviteActivity, 1, e)); }
                break;
            }
            default:
                Toast.makeText(inviteActivity,"网络错误",Toast.LENGTH_SHORT).show();
        }
    }
}
