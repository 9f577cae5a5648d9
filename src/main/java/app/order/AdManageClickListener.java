/*
 * Handles taps on the ad management screen, with one listener per button chosen by the action
 * code. Action 0 closes the screen and action 1 opens the system document picker for an image. Any
 * other value checks the form and then starts publishing. Publishing reads the title input, the
 * selected image Uri and the existing image URL straight from the activity, so those fields must
 * be set before the tap.
 */
package app.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.profile.AdManageActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.TargetTask;

public final class AdManageClickListener implements View.OnClickListener {

    /** 0 返回，1 选择广告图片，其它为发布广告。 */
    public final int action;
    public final AdManageActivity activity;

    public AdManageClickListener(AdManageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AdManageActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1: {
                // Request code 2401 is what lets the activity match the picker's result to this
                // request; it must stay in step with the code the activity checks, or the chosen
                // image is lost.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                // 授予读取权限并允许持久化该 Uri 的访问权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                activity.startActivityForResult(intent, 2401);
                return;
            }
            default:
                if (TextUtils.isEmpty(activity.titleInput.getText().toString().trim())) {
                    activity.titleInput.setError("请输入广告标题");
                } else if (activity.selectedImageUri == null && TextUtils.isEmpty(activity.existingImageUrl)) {
                    Toast.makeText(activity, "请先选择广告图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled and relabelled before the task starts, so a second
                    // tap cannot launch a second publish; this listener never re-enables it.
                    activity.publishButton.setEnabled(false);
                    activity.publishButton.setText("发布中...");
                    // Each publish makes a new single-thread executor, shut down once its task ends.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new TargetTask(activity, 5));
                    // shutdown only refuses new submissions: the already queued TargetTask still
                    // runs to completion, and the thread ends after it.
                    executor.shutdown();
                }
                return;
        }
    }
}
