/*
 * Handles the positive button of several confirmation dialogs, with the mode given at construction
 * choosing one of five actions: removing a group member, opening a recharge link through
 * WalletController, paying an order, opening a payment URL in another app, or downloading an
 * update package. The target and argument are untyped and cast for each mode, so the caller must
 * pair them with the right mode or onClick throws ClassCastException. Slow work leaves the dialog
 * callback: order payment runs on a single-thread executor, and the update download is queued with
 * DownloadManager and followed by a receiver registered for the completion broadcast.
 */
package app.chat;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.data.model.UpdateInfo;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.util.DownloadCompleteReceiver;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.PayloadCall;
import app.order.UiTaskRunnable;
import app.order.WalletController;
import receivers.ReceiverRegistry;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    // 0 = remove member, 1 = open the recharge payment link, 2 = pay order, 3 = open payment link, otherwise download the update
    public final int mode;
    /**
     * Object the action works on; its concrete type depends on mode: GroupInfoActivity,
     * WalletController, PaymentActivity, or any Activity for the update download.
     */
    public final Object target;
    /**
     * Payload for the mode: a ChatGroupMember, a URL string, an Order or an UpdateInfo.
     */
    public final Object argument;

    public ActionClickListener(final Object target, final int mode, final Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        final int mode = this.mode;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (mode) {
            case 0: {
                final GroupInfoActivity groupInfoActivity = (GroupInfoActivity) target;
                final ChatGroupMember chatGroupMember = (ChatGroupMember) argument;
                groupInfoActivity.getClass();
                // saveGroup receives a PayloadCall carrying the member, plus the toast text; the
                // last argument is false here, unlike the true passed when leaving the group in
                // ConfirmClickListener.
                groupInfoActivity.saveGroup(new PayloadCall(groupInfoActivity, 14, chatGroupMember), "\u6210\u5458\u5df2\u79fb\u51fa\u7fa4\u804a", false);
                return;
            }
            case 1:
                ((WalletController) target).openPaymentUrl((String) argument);
                return;
            case 2: {
                final PaymentActivity paymentActivity = (PaymentActivity) target;
                final Order order = (Order) argument;
                paymentActivity.getClass();
                // A null or non-pending order is refused with a toast before any view changes, so
                // the pay button stays enabled.
                if (order == null || !order.isPending()) {
                    Toast.makeText((Context) paymentActivity, (CharSequence) "\u5f53\u524d\u8ba2\u5355\u4e0d\u80fd\u652f\u4ed8", 0).show();
                    return;
                }
                // The button is disabled before the background task starts, so further taps cannot
                // submit the same order again while it runs.
                paymentActivity.payButton.setEnabled(false);
                paymentActivity.payButton.setText((CharSequence) "\u652f\u4ed8\u4e2d...");
                // Each click gets its own single-thread executor; shutdown() still lets the queued
                // UiTaskRunnable finish before the thread is released.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new UiTaskRunnable(paymentActivity, 10, order));
                executor.shutdown();
                return;
            }
            case 3: {
                final Context context = (PaymentActivity) target;
                final String url = (String) argument;
                context.getClass();
                String message;
                // A null or blank URL skips the launch and picks the not-configured message;
                // otherwise the error message is set in advance so that only a failed
                // startActivity reaches the toast.
                if (url != null && !url.trim().isEmpty()) {
                    message = "\u65e0\u6cd5\u6253\u5f00\u652f\u4ed8\u901a\u9053\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return;
                    } catch (Exception ex) {
                        // no app can open the link; show the error below
                    }
                } else {
                    message = "\u652f\u4ed8\u901a\u9053\u6682\u672a\u914d\u7f6e\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
                }
                Toast.makeText(context, (CharSequence) message, 0).show();
                return;
            }
            default: {
                final Activity activity = (Activity) target;
                final UpdateInfo updateInfo = (UpdateInfo) argument;
                // From API 26 the app needs the per-app permission to install packages; without it
                // the user is sent to that settings page and no download starts, so the dialog
                // must be confirmed again afterwards.
                if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
                    Toast.makeText((Context) activity, (CharSequence) "\u8bf7\u5148\u5141\u8bb8 MEE \u5b89\u88c5\u66f4\u65b0\u5305", 1).show();
                    activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
                    return;
                }
                try {
                    // Fixed file name in the app-specific downloads directory; an existing file
                    // from an earlier download is deleted first.
                    final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app-update.apk");
                    if (file.exists()) {
                        file.delete();
                    }
                    final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getDownloadUrl()));
                    request.setTitle((CharSequence) "MEE \u66f4\u65b0\u5305");
                    request.setDescription((CharSequence) "\u6b63\u5728\u4e0b\u8f7d\u6700\u65b0\u7248\u672c");
                    // Visibility 1 keeps the system notification shown while downloading and after
                    // completion.
                    request.setNotificationVisibility(1);
                    request.setDestinationUri(Uri.fromFile(file));
                    request.setMimeType("application/vnd.android.package-archive");
                    final DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");
                    final long downloadId = downloadManager.enqueue(request);
                    Toast.makeText((Context) activity, (CharSequence) "\u5df2\u5f00\u59cb\u4e0b\u8f7d\u66f4\u65b0\u5305", 0).show();
                    // Registered only after enqueue succeeds, with the download id, manager and
                    // target file, and filtered to DOWNLOAD_COMPLETE broadcasts.
                    ReceiverRegistry.register(activity, new DownloadCompleteReceiver(downloadId, downloadManager, file),
                            new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
                } catch (Exception ex) {
                    // Any failure while setting up the download, such as an unparsable download
                    // URL, is shown with the exception message.
                    Toast.makeText((Context) activity, (CharSequence) ("\u542f\u52a8\u66f4\u65b0\u5931\u8d25: " + ex.getMessage()), 0).show();
                }
                return;
            }
        }
    }
}
