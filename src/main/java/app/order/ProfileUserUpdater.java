/*
 * Copies a User onto ProfileFragment's views and is run on the UI thread. Mode 0, posted by
 * ProfileLoadTask after a profile fetch, refreshes points, VIP info, promo level, balance, avatar,
 * the admin button and merchant status. Any other mode reloads only the avatar and confirms with a
 * toast.
 */
package app.order;

import android.view.View;
import android.widget.Toast;

public final class ProfileUserUpdater implements Runnable {
    public final int mode; public final ProfileFragment fragment; public final com.zenmerix.theater.data.model.User user;
    public ProfileUserUpdater(ProfileFragment fragment, com.zenmerix.theater.data.model.User user, int mode) { this.fragment=fragment; this.user=user; this.mode=mode; }

    @Override public void run() {
        ProfileFragment profileFragment = fragment; com.zenmerix.theater.data.model.User currentUser = user;
        switch (mode) {
            case 0:  // 更新用户信息
                profileFragment.cPointsText.setText(String.valueOf(currentUser.getCPoints()));
                profileFragment.pPointsText.setText(String.valueOf(currentUser.getPPoints()));
                profileFragment.updateVipInfo(currentUser); profileFragment.promoLevelText.setText(currentUser.getPromoLevelName());
                // Locale.US keeps a dot as the decimal separator on any device, and %.2f shows two
                // places, so 12.5 becomes "MEE 币余额 12.50".
                profileFragment.balanceText.setText(String.format(java.util.Locale.US,"MEE 币余额 %.2f",currentUser.getWalletBalance()));
                profileFragment.loadAvatar(currentUser.getAvatarUrl());
                // Visibility is recomputed on every refresh, so a user who loses the admin role
                // has the button hidden again.
                profileFragment.adManageButton.setVisibility(ProfileFragment.isAdminRole(currentUser)?View.VISIBLE:View.GONE);
                profileFragment.updateMerchantStatus(currentUser); break;
            default: // 头像已保存
                profileFragment.loadAvatar(currentUser.getAvatarUrl()); Toast.makeText(profileFragment.getContext(),"头像已更新",Toast.LENGTH_SHORT).show();
        }
    }
}
