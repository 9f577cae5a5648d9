/*
 * Reports a profile failure on the main thread. ProfileLoadTask posts action 0 when loading fails:
 * it puts the message in the status line, re-enables both buttons and shows a toast. Any other
 * action shows the message as a toast and reloads the profile.
 */
package app.chat;

import android.widget.Toast;

import com.zenmerix.theater.ui.chat.UserProfileActivity;

public final class ProfileErrorTask implements Runnable {

    public final int action;
    public final UserProfileActivity activity;
    public final String message;

    public ProfileErrorTask(UserProfileActivity activity, String message, int action) {
        this.action = action;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        int i2 = this.action;
        String message = this.message;
        UserProfileActivity activity = this.activity;
        switch (i2) {
            case 0:
                activity.statusView.setText(message);
                activity.relationButton.setEnabled(true);
                activity.messageButton.setEnabled(true);
                Toast.makeText(activity, message, 0).show();
                return;
            default:
                activity.getClass();
                Toast.makeText(activity, message, 0).show();
                activity.loadProfile();
                return;
        }
    }
}
