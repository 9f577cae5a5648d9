package app.order;

import android.view.View;
import android.widget.Toast;

/**
 * Mode 0 fills all profile fields from the user; other modes only reload the avatar after a save.
 */
public final class ProfileUserUpdater implements Runnable {
    public final int mode; public final ProfileFragment fragment; public final com.zenmerix.theater.data.model.User user;
    public ProfileUserUpdater(ProfileFragment f, com.zenmerix.theater.data.model.User u, int m) { this.fragment=f; this.user=u; this.mode=m; }

    @Override public void run() {
        ProfileFragment f = fragment; com.zenmerix.theater.data.model.User u = user;
        switch (mode) {
            case 0:  // 更新用户信息
                f.cPointsText.setText(String.valueOf(u.getCPoints()));
                f.pPointsText.setText(String.valueOf(u.getPPoints()));
                f.updateVipInfo(u); f.promoLevelText.setText(u.getPromoLevelName());
                // Locale.US keeps a dot as the decimal separator, e.g. 12.5 shows as "MEE 币余额
                // 12.50".
                f.balanceText.setText(String.format(java.util.Locale.US,"MEE 币余额 %.2f",u.getWalletBalance()));
                f.loadAvatar(u.getAvatarUrl());
                f.adManageButton.setVisibility(ProfileFragment.isAdminRole(u)?View.VISIBLE:View.GONE);
                f.updateMerchantStatus(u); break;
            default: // 头像已保存
                f.loadAvatar(u.getAvatarUrl()); Toast.makeText(f.getContext(),"头像已更新",Toast.LENGTH_SHORT).show();
        }
    }
}
