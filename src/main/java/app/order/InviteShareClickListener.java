/*
 * Routes clicks on the invite screen's controls by action code: 0 closes InviteActivity, 1 and 2
 * copy the invite code or the link through the activity's copyAndToast, and any other code shares
 * the QR image. Sharing reads the activity's qrBitmap, inviteLink and inviteCode fields. The
 * bitmap and the link are checked first because they may not be ready yet.
 */
package app.order;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.ui.profile.InviteActivity;

public final class InviteShareClickListener implements View.OnClickListener {
    public final int action;
    public final InviteActivity activity;

    public InviteShareClickListener(InviteActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        InviteActivity inviteActivity = activity;
        switch (action) {
            case 0:
                inviteActivity.finish();
                break;
            case 1:
                inviteActivity.copyAndToast(inviteActivity.inviteCode, "推广码已复制");
                break;
            case 2:
                inviteActivity.copyAndToast(inviteActivity.inviteLink, "推广链接已复制");
                break;
            default:
                // If either value is still null, the QR code is not ready, so the user is told to
                // wait instead of sharing an empty image.
                if (inviteActivity.qrBitmap == null || inviteActivity.inviteLink == null) {
                    Toast.makeText(inviteActivity, "推广二维码还在生成中", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Save the QR code to the gallery and share it; fall back to copying the link
                    ContentResolver contentResolver = inviteActivity.getContentResolver();
                    Bitmap bitmap = inviteActivity.qrBitmap;
                    String inviteCode = inviteActivity.inviteCode;
                    // The fallback only names the saved image, so the title still reads sensibly
                    // when there is no code. The share text below uses the raw field.
                    if (inviteCode == null) {
                        inviteCode = "qr";
                    }
                    // insertImage writes the bitmap to the shared image store and returns its
                    // content URI as a string. It returns null when the write fails.
                    String insertImage = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "demo_invite_" + inviteCode, "DemoApp 推广二维码 " + inviteActivity.inviteLink);
                    // When the save fails, the link is still copied, so the user is left with
                    // something to share.
                    if (insertImage == null) {
                        inviteActivity.copyAndToast(inviteActivity.inviteLink, "保存二维码失败，已复制推广链接");
                        break;
                    } else {
                        Uri parse = Uri.parse(insertImage);
                        // The send intent carries the image URI as the stream and a text with the
                        // code and link. The chooser lets the user pick the receiving app.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/png");
                        intent.putExtra("android.intent.extra.STREAM", parse);
                        intent.putExtra("android.intent.extra.TEXT", "扫码下载 DemoApp，推广码：" + inviteActivity.inviteCode + "\n" + inviteActivity.inviteLink);
                        // Grants the receiver read access to the image content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        inviteActivity.startActivity(Intent.createChooser(intent, "分享推广二维码"));
                        break;
                    }
                }
        }
    }
}
