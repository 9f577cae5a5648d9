package app.order;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.InviteActivity;

import java.util.List;
import java.util.Map;

import com.google.zxing.WriterException;
import retrofit2.Response;

/**
 * Mode 0 renders invite info from a response map; any other mode handles the result of claiming a
 * reward.
 */
public final class InviteResultUpdater implements Runnable {
    public final int mode; public final InviteActivity activity; public final Response response;
    public InviteResultUpdater(InviteActivity a, Response r, int m) { this.activity=a; this.response=r; this.mode=m; }

    @Override public void run() {
        InviteActivity self = activity; Response r = response;
        switch (mode) {
            case 0:  { // refreshInviteData
                if (r.isSuccessful() && r.body()!=null) {
                    @SuppressWarnings("unchecked") Map<String,Object> bd=(Map<String,Object>)r.body();
                    self.inviteCode=(String)bd.get("referral_code"); self.inviteLink=(String)bd.get("share_link");
                    self.referralCodeView.setText(self.inviteCode); self.shareLinkView.setText(self.inviteLink);
                    if (self.inviteLink!=null&&!self.inviteLink.trim().isEmpty()) {
                        try { self.qrBitmap=InviteActivity.createQrBitmap(self.inviteLink); self.qrCodeView.setImageBitmap(self.qrBitmap); }
                        catch (WriterException e) { Toast.makeText(self,"二维码生成失败",Toast.LENGTH_SHORT).show(); }
                    }
                    // invite_count is read as Number because JSON numbers parsed into a map may
                    // arrive as doubles; a missing value throws here.
                    int iCount=((Number)bd.get("invite_count")).intValue(); self.inviteCountView.setText("已邀请 "+iCount+" 位好友");
                    boolean iVip=Boolean.TRUE.equals(bd.get("is_vip")); String vExp=(String)bd.get("vip_expires_at");
                    // Only the first ten characters of the expiry are shown, e.g.
                    // "2030-01-31T00:00:00Z" shows as "2030-01-31".
                    if (iVip&&vExp!=null) { String ep=vExp.length()>=10?vExp.substring(0,10):vExp; self.vipStatusView.setText("VIP会员，有效期至 "+ep); self.vipStatusView.setVisibility(View.VISIBLE); } else self.vipStatusView.setVisibility(View.GONE);
                    @SuppressWarnings("unchecked") List<Map<String,Object>> tiers=(List<Map<String,Object>>)bd.get("tiers");
                    if (tiers!=null) {
                        self.tiersContainer.removeAllViews();
                        for (Map<String,Object> t : tiers) {
                            int tc=((Number)t.get("count")).intValue(); String tr=(String)t.get("reward_text");
                            boolean a=Boolean.TRUE.equals(t.get("achieved")), c=Boolean.TRUE.equals(t.get("claimed"));
                            // Each tier is one row: status icon, text column, then a claimed
                            // label, claim button or progress percent.
                            LinearLayout tr0=new LinearLayout(self); tr0.setOrientation(LinearLayout.HORIZONTAL); tr0.setGravity(Gravity.CENTER_VERTICAL); tr0.setPadding(0,12,0,12);
                            TextView ti=new TextView(self); ti.setText(c?"✅":a?"🎯":"🔒"); ti.setTextSize(20); tr0.addView(ti);
                            LinearLayout ti2=new LinearLayout(self); ti2.setOrientation(LinearLayout.VERTICAL); ti2.setPadding(16,0,0,0);
                            ti2.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                            TextView tt=new TextView(self); tt.setText("邀请 "+tc+" 位好友"); tt.setTextSize(15); tt.setTextColor(Color.parseColor("#212121")); ti2.addView(tt);
                            TextView td=new TextView(self); td.setText("奖励: "+tr); td.setTextSize(13); td.setTextColor(Color.parseColor("#757575")); td.setPadding(0,4,0,0); ti2.addView(td);
                            tr0.addView(ti2);
                            TextView action=new TextView(self);
                            if (c) { action.setText("已领取"); action.setTextColor(Color.parseColor("#43A047")); action.setTextSize(13); }
                            else if (a) { action.setText("领取"); action.setTextColor(Color.WHITE); action.setTextSize(13); action.setBackgroundResource(R.drawable.bg_btn_primary_small); action.setPadding(24,10,24,10); action.setOnClickListener(new ClaimClickListener(self, tc, 1)); }
                            else { int pct=Math.min(100,(int)(iCount*100.0/tc)); action.setText(pct+"%"); action.setTextColor(Color.parseColor("#BDBDBD")); action.setTextSize(13); }
                            tr0.addView(action);
                            // A 1 px divider goes before every row except the first, so none sits
                            // at top or bottom.
                            if (self.tiersContainer.getChildCount()>0) { View v=new View(self); v.setLayoutParams(new LinearLayout.LayoutParams(-1,1)); v.setBackgroundColor(Color.parseColor("#F0F0F0")); self.tiersContainer.addView(v); }
                            self.tiersContainer.addView(tr0);
                        }
                    }
                    @SuppressWarnings("unchecked") List<Map<String,Object>> invited=(List<Map<String,Object>>)bd.get("invited_users");
                    if (invited!=null&&!invited.isEmpty()) {
                        self.emptyInvitedView.setVisibility(View.GONE); self.invitedUsersContainer.removeAllViews();
                        for (Map<String,Object> u : invited) {
                            String nn=(String)u.get("nickname"), ca=(String)u.get("created_at");
                            // Join dates are cut to the date part when ten or more characters
                            // long; shorter or null values pass through.
                            String cd=ca!=null&&ca.length()>=10?ca.substring(0,10):ca;
                            LinearLayout ur=new LinearLayout(self); ur.setOrientation(LinearLayout.HORIZONTAL); ur.setGravity(Gravity.CENTER_VERTICAL); ur.setPadding(0,10,0,10);
                            TextView un=new TextView(self); un.setText("👤 "+nn); un.setTextSize(14); un.setTextColor(Color.parseColor("#212121")); un.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1)); ur.addView(un);
                            TextView udt=new TextView(self); udt.setText(cd!=null?cd:""); udt.setTextSize(12); udt.setTextColor(Color.parseColor("#BDBDBD")); ur.addView(udt); self.invitedUsersContainer.addView(ur);
                        }
                    } else self.emptyInvitedView.setVisibility(View.VISIBLE);
                } else Toast.makeText(self,"加载失败",Toast.LENGTH_SHORT).show();
                break;
            }
            default: // claimReward
                // After a successful claim the whole invite screen is reloaded to show the claimed
                // state.
                if (r.isSuccessful()) { Toast.makeText(self,"领取成功！",Toast.LENGTH_SHORT).show(); java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor(); executor.execute(new InviteLoadTask(self, 0)); executor.shutdown(); }
                else { try { Map<String,Object> e=new Gson().fromJson(r.errorBody().string(),Map.class); Toast.makeText(self,(String)e.getOrDefault("error","领取失败"),Toast.LENGTH_SHORT).show(); } catch (Exception ex) { Toast.makeText(self,"领取失败",Toast.LENGTH_SHORT).show(); } }
        }
    }
}
