package app.chat;

import app.order.ApiCall;

import com.zenmerix.theater.ui.chat.GroupInfoActivity;

import retrofit2.Response;

/**
 * Runs a group change off the main thread (mode 1), then lets TaskRunnable toast the success
 * message and finish or reload the screen; failures go to the status line.
 */
public final class GroupSaveTask implements Runnable {
    public final int mode;
    public final GroupInfoActivity activity;
    public final ApiCall call;
    public final String successMessage;
    public final boolean finishAfter;

    public GroupSaveTask(GroupInfoActivity activity, ApiCall call, String successMessage, boolean finishAfter, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.call = call;
        this.successMessage = successMessage;
        this.finishAfter = finishAfter;
    }

    @Override
    public final void run() {
        GroupInfoActivity activity = this.activity;
        try {
            // The call blocks, so this task must run off the main thread.
            Response response = this.call.run();
            if (response.isSuccessful()) {
                activity.mainHandler.post(new TaskRunnable(activity, this.successMessage, this.finishAfter, 0));
            } else {
                // Only success is posted to mainHandler. Errors go to showStatus straight from
                // this worker thread.
                activity.showStatus(GroupInfoActivity.extractError(response));
            }
        } catch (Exception e) {
            // Any exception from the call, not only an I/O failure, gets the generic network
            // message.
            activity.showStatus("网络连接失败，请稍后重试");
        }
    }
}
