package update;

import android.app.Activity;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import app.chat.TaskRunnable;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.UpdateInfo;

import retrofit2.Response;

/**
 * Asks the server for a newer version on a worker thread; kind 2 is the only kind built. The
 * result dialog (or the "latest version" toast when manual) is shown by TaskRunnable.
 */
public final class UpdateCheckTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final boolean manual;

    public UpdateCheckTask(int kind, Activity activity, boolean manual) {
        this.kind = kind;
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public final void run() {
        try {
            // The long version code is narrowed to int, so only its low 32 bits are sent.
            int versionCode = (int) PackageInfoCompat.getLongVersionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
            // execute() blocks, so run() must be called on a worker thread.
            Response<UpdateInfo> response = ApiClient.getService().checkUpdate(versionCode).execute();
            if (response.isSuccessful() && response.body() != null) {
                activity.runOnUiThread(new TaskRunnable(response.body(), activity, manual, 4));
                return;
            }
        } catch (Exception ignored) {
        }
        // Automatic checks fail silently; only a manual check tells the user.
        if (manual) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show());
        }
    }
}
