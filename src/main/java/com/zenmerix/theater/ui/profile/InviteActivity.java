/*
 * Finds the invite views, wires four buttons through InviteShareClickListener by index, and loads
 * the invite data on a one-off worker thread. The code, link and QR bitmap are kept in fields so
 * the copy and share handlers can use them after loading. The class also provides the helpers
 * those handlers need: copying text to the clipboard with a toast, and turning a string into a QR
 * bitmap.
 */
package com.zenmerix.theater.ui.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenmerix.theater.beta.R;

import app.order.InviteLoadTask;
import app.order.InviteShareClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Invite screen: the user's referral code, share link and its QR code, the reward tiers and the
 * invited users. The data is loaded off the main thread and rendered by InviteResultUpdater.
 */
public class InviteActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the background load fills it in, so handlers that read it before then get null.
     */
    public String inviteCode;
    public String inviteLink;
    /**
     * Kept so the share-QR button can reuse the bitmap already rendered rather than encode the
     * link again.
     */
    public Bitmap qrBitmap;
    public TextView referralCodeView;
    public TextView shareLinkView;
    public TextView inviteCountView;
    public TextView vipStatusView;
    public ImageView qrCodeView;
    public ViewGroup tiersContainer;
    public ViewGroup invitedUsersContainer;
    public View emptyInvitedView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        referralCodeView = findViewById(R.id.text_referral_code);
        shareLinkView = findViewById(R.id.text_share_link);
        qrCodeView = findViewById(R.id.img_qr_code);
        inviteCountView = findViewById(R.id.text_invite_count);
        vipStatusView = findViewById(R.id.text_invite_vip_status);
        tiersContainer = findViewById(R.id.layout_tiers);
        invitedUsersContainer = findViewById(R.id.layout_invited_users);
        emptyInvitedView = findViewById(R.id.text_invited_empty);
        findViewById(R.id.btn_back).setOnClickListener(new InviteShareClickListener(this, 0));
        findViewById(R.id.btn_copy_code).setOnClickListener(new InviteShareClickListener(this, 1));
        findViewById(R.id.btn_copy_link).setOnClickListener(new InviteShareClickListener(this, 2));
        findViewById(R.id.btn_share_qr).setOnClickListener(new InviteShareClickListener(this, 3));
        // A new single-thread executor is made on each create. Calling shutdown right after
        // execute still lets the queued load finish, and then the thread ends, so nothing has to
        // be closed later.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new InviteLoadTask(this, 0));
        executor.shutdown();
    }

    /**
     * The clipboard gets a plain-text clip carrying a fixed label, and the toast confirms the copy
     * to the user.
     */
    public final void copyAndToast(String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("推广", text));
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    /** Encodes the content as a black-on-white QR code bitmap. */
    public static Bitmap createQrBitmap(String content) throws WriterException {
        // The width and height are read back from the matrix and not assumed to be 512, so the
        // bitmap loop stays in bounds.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are laid out row by row: at width 512, the point x=3, y=2 lands at index
                // 2*512+3 = 1027.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the rows in the array are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
