/*
 * Handles every tap on the profile screen, with the action index fixed at construction choosing
 * what happens. Most actions check the login flag in the fragment's preferences first and show a
 * login toast instead of opening their screen. Action 1 starts an update check on a throwaway
 * executor, action 4 clears the stored preferences and refreshes the user info, and action 5
 * builds an avatar picker dialog in code.
 */
package app.order;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zenmerix.theater.ui.profile.AdminConsoleActivity;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.FavoritesActivity;
import com.zenmerix.theater.ui.profile.InviteActivity;
import com.zenmerix.theater.ui.profile.LikesActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.ui.profile.ShippingAddressActivity;

import common.AvatarChoice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import update.UpdateCheckTask;

/**
 * Action numbers: 0 login, 1 update check, 2 admin console, 3 version toast, 4 logout, 5 avatar
 * picker, 6 to 11 orders, cart, merchant center, addresses, invites and favorites, and any other
 * value likes.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int action; public final ProfileFragment fragment;
    public ProfileClickListener(ProfileFragment fragment, int action) { this.fragment=fragment; this.action=action; }

    @Override public void onClick(View v) {
        ProfileFragment f = fragment;
        switch (action) {
            case 0:  f.startActivity(new Intent(f.getActivity(), LoginActivity.class));              break; // 登录

            case 1:  { // 检查更新
                // getActivity() is null when the fragment is detached. The activity is read into a
                // local so the toast and the task both get the same non-null activity.
                if (f.getActivity()!=null) {
                    FragmentActivity act = f.getActivity();
                    if (act!=null) {
                        Toast.makeText(act,"正在检查更新...",Toast.LENGTH_SHORT).show();
                        // The update check runs on its own single-thread executor, and shutdown
                        // ends that executor after its one task.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(
                                new UpdateCheckTask(2, act, true));
                        executor.shutdown();
                    }
                }
            } break;

            // The admin console needs both a login and an admin role on the stored user, and each
            // failing check gets its own toast.
            case 2:  { if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show();
                else { if (ProfileFragment.isAdminRole(f.userRepository.loadUser())) f.startActivity(new Intent(f.getActivity(), AdminConsoleActivity.class)); else Toast.makeText(f.getContext(),"需要管理员权限",Toast.LENGTH_SHORT).show(); }
            } break;

            case 3:  Toast.makeText(f.getContext(),"MEE v1.2.15-beta",Toast.LENGTH_SHORT).show(); break;
            // Logout clears every key in this preferences file, then refreshes the shown user info
            // so the screen reflects the logged-out state.
            case 4:  f.userRepository.preferences.prefs.edit().clear().apply(); f.refreshUserInfo(); Toast.makeText(f.getContext(),"已退出登录",Toast.LENGTH_SHORT).show(); break;

            case 5:  { // 头像选择
                if (!f.userRepository.preferences.isLoggedIn()) { Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); break; }
                // The dialog views need a context, so a detached fragment does nothing here.
                if (f.getContext()==null) break;
                GridLayout g=new GridLayout(f.getContext()); g.setColumnCount(3);
                int p=f.dpToPx(12); g.setPadding(p,p,p,p);
                // A one-element array lets each cell's DialogClickListener reach the dialog, which
                // exists only after the loop. show() below fills it before any cell can be tapped.
                android.app.AlertDialog[] d={null};
                // Each avatar option becomes a clickable vertical cell of icon and label. With
                // three columns, six options fill two rows.
                for (AvatarChoice t : ProfileFragment.AVATAR_OPTIONS) {
                    LinearLayout c=new LinearLayout(f.getContext());
                    c.setOrientation(LinearLayout.VERTICAL); c.setGravity(Gravity.CENTER);
                    c.setPadding(f.dpToPx(8),f.dpToPx(8),f.dpToPx(8),f.dpToPx(8));
                    c.setClickable(true); c.setFocusable(true);
                    ImageView iv=new ImageView(f.getContext()); iv.setImageResource(t.iconRes);
                    c.addView(iv,new LinearLayout.LayoutParams(f.dpToPx(72),f.dpToPx(72)));
                    TextView tv=new TextView(f.getContext()); tv.setText(t.label);
                    tv.setTextSize(13); tv.setTextColor(android.graphics.Color.parseColor("#3D2C2E")); tv.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams tl=new LinearLayout.LayoutParams(-2,-2); tl.topMargin=f.dpToPx(6); c.addView(tv,tl);
                    // Cell size and margins go through dpToPx so they scale with screen density.
                    GridLayout.LayoutParams p2=new GridLayout.LayoutParams(); p2.width=f.dpToPx(104); p2.height=f.dpToPx(116);
                    p2.setMargins(f.dpToPx(2),f.dpToPx(2),f.dpToPx(2),f.dpToPx(2)); g.addView(c,p2);
                    c.setOnClickListener(new DialogClickListener(f, d, t, 0));
                }
                d[0]=new android.app.AlertDialog.Builder(f.getContext()).setTitle("选择动物头像").setView(g).setNegativeButton("取消",null).show();
            } break;

            case 6:  if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), OrderListActivity.class)); break;
            case 7:  if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), CartActivity.class)); break;
            case 8:  if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), MerchantCenterActivity.class)); break;
            case 9:  if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), ShippingAddressActivity.class)); break;
            case 10: if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), InviteActivity.class)); break;
            case 11: if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), FavoritesActivity.class)); break;
            // Because this is the default branch, any action number above 11 also opens likes.
            default: if (!f.userRepository.preferences.isLoggedIn()) Toast.makeText(f.getContext(),"请先登录",Toast.LENGTH_SHORT).show(); else f.startActivity(new Intent(f.getActivity(), LikesActivity.class)); break;
        }
    }
}
