/*
 * Handles the confirm button of three dialogs, with the mode choosing the action: leaving a group,
 * deleting a friend, or opening the recharge screen from a movie fragment. The first two hand an
 * ActivityTask to the owning activity's save or update method along with the success toast text.
 * The target must be the type that the mode expects.
 */
package app.chat;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.profile.WalletActivity;

import java.util.List;

import app.fragments.MovieFragment;
import app.task.ActivityTask;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    // 0 = leave the group, 1 = delete the friend, otherwise open the recharge page
    public final int mode;
    /**
     * GroupInfoActivity, UserProfileActivity or MovieFragment, depending on mode.
     */
    public final Object target;

    public ConfirmClickListener(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            case 0: {
                final GroupInfoActivity groupInfoActivity = (GroupInfoActivity) target;
                groupInfoActivity.getClass();
                // Passes true, unlike member removal and group edits, which pass false.
                groupInfoActivity.saveGroup(new ActivityTask(groupInfoActivity, 24), "\u5df2\u9000\u51fa\u7fa4\u804a", true);
                return;
            }
            case 1: {
                final UserProfileActivity userProfileActivity = (UserProfileActivity) target;
                userProfileActivity.getClass();
                userProfileActivity.updateRelation(new ActivityTask(userProfileActivity, 25), "\u5df2\u5220\u9664\u597d\u53cb");
                return;
            }
            default: {
                final MovieFragment movieFragment = (MovieFragment) target;
                // Fall back to the wallet screen when there is no recharge tab to switch to
                if (!movieFragment.handleDeepLink("recharge") && movieFragment.getActivity() != null) {
                    // Starts the wallet screen from the fragment's own activity, which was just
                    // checked to be non-null.
                    movieFragment.startActivity(new Intent(movieFragment.getActivity(), WalletActivity.class));
                }
                return;
            }
        }
    }
}
