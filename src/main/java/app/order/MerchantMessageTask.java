package app.order;

import android.widget.Toast;

import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

// Merchant center message Runnable, run on the UI thread.
// action 0: end the upload state, re-enable submit and show the message; other actions: show the message as page error.
public final class MerchantMessageTask implements Runnable {

    public final int action;
    public final MerchantCenterActivity activity;
    public final String message;

    public MerchantMessageTask(MerchantCenterActivity activity, String message, int action) {
        this.action = action;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: // end upload state, re-enable submit button
                // Clears the upload flag and re-enables submit before showing the message so the
                // user can retry.
                activity.uploading = false;
                activity.submitProductButton.setEnabled(true);
                // The message is followed by the current cover and video status so both stay
                // visible.
                activity.mediaStatusText.setText(message + activity.buildCoverVideoStatus());
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;

            default: // show page error
                activity.pageErrorText.setText(message);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
