/*
 * Profile screen that shows either a login prompt or the signed-in user's card, depending on the
 * login flag in the repository's preferences. onCreateView binds the views, creates the
 * AuthRepository, gives each button a ProfileClickListener with its own code and fills the screen.
 * onResume refills it, so changes made elsewhere show on return. refreshUserInfo reads the cached
 * user, fans out to the helpers and starts a background ProfileLoadTask.
 */
package app.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.repository.AuthRepository;

import common.AvatarChoice;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class ProfileFragment extends Fragment {

    // UI组件
    public View loginSection;
    public View userSection;
    public TextView nicknameText;
    public TextView usernameText;
    public CircleImageView avatarImage;
    public Button loginButton;
    public Button logoutButton;
    public TextView adManageButton;
    public TextView merchantButton;
    public TextView cPointsText;
    public TextView pPointsText;
    public TextView memberLevelText;
    public TextView promoLevelText;
    public TextView balanceText;
    public TextView vipBadge;

    // 数据管理
    public AuthRepository userRepository;

    /**
     * These URLs are matched by exact string in resolveAvatarDrawable and shown from local
     * drawables, never loaded through Glide.
     */
    public static final AvatarChoice[] AVATAR_OPTIONS = {
            new AvatarChoice("小鹿", R.drawable.ic_avatar_deer, "builtin://avatar/deer"),
            new AvatarChoice("狐狸", R.drawable.ic_avatar_fox, "builtin://avatar/fox"),
            new AvatarChoice("兔子", R.drawable.ic_avatar_rabbit, "builtin://avatar/rabbit"),
            new AvatarChoice("熊猫", R.drawable.ic_avatar_panda, "builtin://avatar/panda"),
            new AvatarChoice("猫咪", R.drawable.ic_avatar_cat, "builtin://avatar/cat"),
            new AvatarChoice("小熊", R.drawable.ic_avatar_bear, "builtin://avatar/bear")
    };

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        loginSection = view.findViewById(R.id.section_login);
        userSection = view.findViewById(R.id.section_user);
        nicknameText = view.findViewById(R.id.text_nickname);
        usernameText = view.findViewById(R.id.text_username);
        avatarImage = view.findViewById(R.id.img_avatar);
        View avatarPicker = view.findViewById(R.id.avatar_picker);
        loginButton = view.findViewById(R.id.btn_login);
        logoutButton = view.findViewById(R.id.btn_logout);
        adManageButton = view.findViewById(R.id.btn_ad_manage);
        merchantButton = view.findViewById(R.id.btn_merchant_center);
        cPointsText = view.findViewById(R.id.text_c_points);
        pPointsText = view.findViewById(R.id.text_p_points);
        memberLevelText = view.findViewById(R.id.text_member_level);
        promoLevelText = view.findViewById(R.id.text_promo_level);
        balanceText = view.findViewById(R.id.text_wallet_balance);
        vipBadge = view.findViewById(R.id.text_vip_badge);

        // 初始化数据管理
        userRepository = new AuthRepository();
        // The repository was created just above because refreshUserInfo reads it without a null
        // check; the listener codes' meanings are decided in ProfileClickListener.
        loginButton.setOnClickListener(new ProfileClickListener(this, 0));
        logoutButton.setOnClickListener(new ProfileClickListener(this, 4));
        avatarPicker.setOnClickListener(new ProfileClickListener(this, 5));
        view.findViewById(R.id.btn_orders).setOnClickListener(new ProfileClickListener(this, 6));
        view.findViewById(R.id.btn_cart).setOnClickListener(new ProfileClickListener(this, 7));
        merchantButton.setOnClickListener(new ProfileClickListener(this, 8));
        view.findViewById(R.id.btn_shipping_address).setOnClickListener(new ProfileClickListener(this, 9));
        view.findViewById(R.id.btn_invite).setOnClickListener(new ProfileClickListener(this, 10));
        view.findViewById(R.id.btn_favorites).setOnClickListener(new ProfileClickListener(this, 11));
        view.findViewById(R.id.btn_likes).setOnClickListener(new ProfileClickListener(this, 12));
        view.findViewById(R.id.btn_check_update).setOnClickListener(new ProfileClickListener(this, 1));
        adManageButton.setOnClickListener(new ProfileClickListener(this, 2));
        view.findViewById(R.id.btn_about).setOnClickListener(new ProfileClickListener(this, 3));

        // 刷新用户信息
        refreshUserInfo();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (userRepository != null) {
            refreshUserInfo();
        }
    }

    public final void refreshUserInfo() {
        // The stored flag decides the section: a logged-in flag with no saved user shows the user
        // section but leaves its views unfilled.
        if (userRepository.preferences.isLoggedIn()) {
            loginSection.setVisibility(View.GONE);
            userSection.setVisibility(View.VISIBLE);
            User u = userRepository.loadUser();
            if (u != null) {
                // A null nickname falls back to username, but an empty one is kept. With nickname
                // null, username "amy" and role "admin", this gives "amy (管理员)".
                String displayName = u.getNickname() != null ? u.getNickname() : u.getUsername();
                if (isAdminRole(u) && !displayName.contains("掌柜")) {
                    displayName += " (管理员)";
                }
                nicknameText.setText(displayName);
                adManageButton.setVisibility(isAdminRole(u) ? View.VISIBLE : View.GONE);
                updateMerchantStatus(u);
                usernameText.setText("@" + u.getUsername());
                loadAvatar(u.getAvatarUrl());
                cPointsText.setText(String.valueOf(u.getCPoints()));
                pPointsText.setText(String.valueOf(u.getPPoints()));
                updateVipInfo(u);
                promoLevelText.setText(u.getPromoLevelName());
                balanceText.setText(String.format(Locale.US, "MEE 币余额 %.2f", u.getWalletBalance()));
                // A new thread starts on every refresh, including each onResume, after the cached
                // values are shown.
                new Thread(new ProfileLoadTask(this, 0)).start();
            }
        } else {
            loginSection.setVisibility(View.VISIBLE);
            userSection.setVisibility(View.GONE);
            // Also hidden here because an earlier logged-in refresh may have shown it.
            adManageButton.setVisibility(View.GONE);
        }
    }

    public final void updateMerchantStatus(User user) {
        // isMerchant outranks the status string; a null status falls to the default label because
        // equals is called on the literals.
        if (merchantButton == null) return;
        String status = user.getMerchantStatus();
        if (user.isMerchant()) {
            merchantButton.setText("🏪 商家中心 · 已认证");
        } else if ("pending".equals(status)) {
            merchantButton.setText("🏪 商家入驻 · 审核中");
        } else if ("suspended".equals(status)) {
            merchantButton.setText("🏪 商家中心 · 权限已暂停");
        } else {
            merchantButton.setText("🏪 商家入驻 / 商家中心");
        }
    }

    /**
     * Exact, case-sensitive match against four roles; "Admin" or a null user gives false.
     */
    public static boolean isAdminRole(User user) {
        if (user == null || user.getRole() == null) return false;
        String role = user.getRole();
        return "owner".equals(role) || "admin".equals(role) || "editor".equals(role) || "support".equals(role);
    }

    public final void loadAvatar(String url) {
        // A builtin URL wins first, then null or empty uses the default icon, and only other
        // strings go to Glide, which also shows the default while loading or on error.
        int drawableRes = resolveAvatarDrawable(url);
        if (drawableRes != 0) {
            avatarImage.setImageResource(drawableRes);
            return;
        }
        if (url == null || url.isEmpty()) {
            avatarImage.setImageResource(R.drawable.ic_avatar_default);
            return;
        }
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .into(avatarImage);
    }

    private int resolveAvatarDrawable(String url) {
        if (url == null) return 0;
        // Returns 0 for no match, which loadAvatar takes as the cue to carry on; Android never
        // issues 0 as a resource id.
        for (AvatarChoice t : AVATAR_OPTIONS) {
            if (t.url.equals(url)) return t.iconRes;
        }
        return 0;
    }

    public final void updateVipInfo(User user) {
        boolean vip = user.isVip();
        String levelName = user.getMemberLevelName();
        // VIP expiry outranks member expiry; strings of 10 or more characters keep only their
        // first 10, so a 19-character timestamp loses its time part.
        String expiresAt = user.getVipExpiresAt() != null ? user.getVipExpiresAt() : user.getMemberExpiresAt();
        if (expiresAt != null && expiresAt.length() >= 10) {
            expiresAt = expiresAt.substring(0, 10);
        }
        if (vip) {
            // A null level name or 非会员 becomes "VIP", so a null level gives the badge "VIP会员".
            String badge = (levelName != null && !"非会员".equals(levelName) ? levelName : "VIP") + "会员";
            vipBadge.setText(badge);
            vipBadge.setVisibility(View.VISIBLE);
            // Both branches set color, size and weight, so switching between VIP and non-VIP on a
            // later refresh fully restyles the text.
            memberLevelText.setText(expiresAt != null && !expiresAt.isEmpty() ? badge + "\n至 " + expiresAt : badge);
            memberLevelText.setTextColor(Color.parseColor("#FF6B8A"));
            memberLevelText.setTextSize(13);
            memberLevelText.setTypeface(null, android.graphics.Typeface.BOLD);
        } else {
            vipBadge.setVisibility(View.GONE);
            memberLevelText.setText(levelName != null ? levelName : "非会员");
            memberLevelText.setTextColor(Color.parseColor("#8E7C7F"));
            memberLevelText.setTextSize(12);
            memberLevelText.setTypeface(null, android.graphics.Typeface.NORMAL);
        }
    }

    public final int dpToPx(int dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 = 5.0,
        // giving 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
