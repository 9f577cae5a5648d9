/*
 * Receives the Uri returned by a merchant-center picker and starts an upload through the activity,
 * with the action code deciding the flag passed to uploadMedia.
 */
package app.order;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

/**
 * 商家中心媒体选择器回调分发器。
 * <p>
 * 标识说明：
 * - COVER_PICKER_CALLBACK：uploadMedia(false, uri)
 * - 其他：uploadMedia(true, uri)
 * 未选择文件（uri 为 null）时不做处理。
 */
public final class MerchantImageCallback implements ActivityResultCallback {

    public static final int COVER_PICKER_CALLBACK = 0;

    public final int action;
    public final MerchantCenterActivity activity;

    public MerchantImageCallback(MerchantCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object resultObj) {
        // A null result is ignored in both branches; code 0 passes false, and every other code
        // passes true.
        Uri uri = (Uri) resultObj;
        switch (action) {
            case COVER_PICKER_CALLBACK -> {
                if (uri != null) activity.uploadMedia(false, uri);
            }
            default -> {
                if (uri != null) activity.uploadMedia(true, uri);
            }
        }
    }
}
