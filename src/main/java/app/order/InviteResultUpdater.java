/*
 * Applies invite-related server responses to InviteActivity's views, so it is posted to the UI
 * thread. Mode 0 takes a response whose body is a map and fills in the invite code, share link, QR
 * code, invite count, VIP line, reward-tier rows and invited-user list. Any other mode handles a
 * reward-claim response. On success it reloads by running InviteLoadTask mode 0 on a single-thread
 * executor, which in turn posts a fresh mode 0 updater back here. On failure it shows the server's
 * error text.
 */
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.zxing.WriterException;
import retrofit2.Response;

public final class InviteResultUpdater implements Runnable {
    /**
     * The response is raw because its body type differs between the load and claim modes.
     */
    public final int mode; public final InviteActivity activity; public final Response response;
    public InviteResultUpdater(InviteActivity activity, Response response, int mode) { this.activity=activity; this.response=response; this.mode=mode; }

    @Override public void run() {
        InviteActivity inviteActivity = activity; Response result = response;
        switch (mode) {
            case 0:  { // refreshInviteData
                // A failed status or empty body changes no views and only shows a load-failure
                // toast.
                if (result.isSuccessful() && result.body()!=null) {
                    @SuppressWarnings("unchecked") Map<String,Object> data=(Map<String,Object>)result.body();
                    // Code and link are stored on the activity as well as displayed, and the QR
                    // step below reads the link from there.
                    inviteActivity.inviteCode=(String)data.get("referral_code"); inviteActivity.inviteLink=(String)data.get("share_link");
                    inviteActivity.referralCodeView.setText(inviteActivity.inviteCode); inviteActivity.shareLinkView.setText(inviteActivity.inviteLink);
                    // A null or blank link skips QR generation, leaving any earlier bitmap in
                    // place.
                    if (inviteActivity.inviteLink!=null&&!inviteActivity.inviteLink.trim().isEmpty()) {
                        try { inviteActivity.qrBitmap=InviteActivity.createQrBitmap(inviteActivity.inviteLink); inviteActivity.qrCodeView.setImageBitmap(inviteActivity.qrBitmap); }
                        catch (WriterException e) { Toast.makeText(inviteActivity,"二维码生成失败",Toast.LENGTH_SHORT).show(); }
                    }
                    // Numeric JSON values may arrive as any Number type, so intValue normalises
                    // them, for example 3.0 becomes 3.
                    int inviteCount=((Number)data.get("invite_count")).intValue(); inviteActivity.inviteCountView.setText("已邀请 "+inviteCount+" 位好友");
                    boolean vip=Boolean.TRUE.equals(data.get("is_vip")); String vipExpiresAt=(String)data.get("vip_expires_at");
                    // Boolean.TRUE.equals treats a missing or non-Boolean is_vip as false. The VIP
                    // line shows only with an expiry string, which is cut to its first ten
                    // characters when longer.
                    if (vip&&vipExpiresAt!=null) { String expiryDate=vipExpiresAt.length()>=10?vipExpiresAt.substring(0,10):vipExpiresAt; inviteActivity.vipStatusView.setText("VIP会员，有效期至 "+expiryDate); inviteActivity.vipStatusView.setVisibility(View.VISIBLE); } else inviteActivity.vipStatusView.setVisibility(View.GONE);
                    @SuppressWarnings("unchecked") List<Map<String,Object>> tiers=(List<Map<String,Object>>)data.get("tiers");
                    if (tiers!=null) {
                        // A null tiers list leaves existing rows untouched, while a present list
                        // rebuilds them all.
                        inviteActivity.tiersContainer.removeAllViews();
                        for (Map<String,Object> tier : tiers) {
                            int tierCount=((Number)tier.get("count")).intValue(); String rewardText=(String)tier.get("reward_text");
                            boolean achieved=Boolean.TRUE.equals(tier.get("achieved")), claimed=Boolean.TRUE.equals(tier.get("claimed"));
                            LinearLayout row=new LinearLayout(inviteActivity); row.setOrientation(LinearLayout.HORIZONTAL); row.setGravity(Gravity.CENTER_VERTICAL); row.setPadding(0,12,0,12);
                            // Claimed takes priority over achieved, so a claimed tier always shows
                            // the claimed icon.
                            TextView iconView=new TextView(inviteActivity); iconView.setText(claimed?"✅":achieved?"🎯":"🔒"); iconView.setTextSize(20); row.addView(iconView);
                            LinearLayout textColumn=new LinearLayout(inviteActivity); textColumn.setOrientation(LinearLayout.VERTICAL); textColumn.setPadding(16,0,0,0);
                            // Zero width with weight 1 makes the text column fill the leftover
                            // width, pushing the action view to the row's right end.
                            textColumn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
                            TextView titleView=new TextView(inviteActivity); titleView.setText("邀请 "+tierCount+" 位好友"); titleView.setTextSize(15); titleView.setTextColor(Color.parseColor("#212121")); textColumn.addView(titleView);
                            TextView rewardView=new TextView(inviteActivity); rewardView.setText("奖励: "+rewardText); rewardView.setTextSize(13); rewardView.setTextColor(Color.parseColor("#757575")); rewardView.setPadding(0,4,0,0); textColumn.addView(rewardView);
                            row.addView(textColumn);
                            TextView action=new TextView(inviteActivity);
                            // There are three action states. Claimed shows a label. Achieved shows
                            // a button whose ClaimClickListener carries this tier's count.
                            // Otherwise progress is inviteCount*100/tierCount capped at 100, so 3
                            // invites toward 5 shows 60% and 7 toward 5 shows 100%.
                            if (claimed) { action.setText("已领取"); action.setTextColor(Color.parseColor("#43A047")); action.setTextSize(13); }
                            else if (achieved) { action.setText("领取"); action.setTextColor(Color.WHITE); action.setTextSize(13); action.setBackgroundResource(R.drawable.bg_btn_primary_small); action.setPadding(24,10,24,10); action.setOnClickListener(new ClaimClickListener(inviteActivity, tierCount, 1)); }
                            else { int percent=Math.min(100,(int)(inviteCount*100.0/tierCount)); action.setText(percent+"%"); action.setTextColor(Color.parseColor("#BDBDBD")); action.setTextSize(13); }
                            row.addView(action);
                            // The child count is zero only before the first row, so dividers
                            // appear between rows, never above the first.
                            if (inviteActivity.tiersContainer.getChildCount()>0) { View divider=new View(inviteActivity); divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1)); divider.setBackgroundColor(Color.parseColor("#F0F0F0")); inviteActivity.tiersContainer.addView(divider); }
                            inviteActivity.tiersContainer.addView(row);
                        }
                    }
                    @SuppressWarnings("unchecked") List<Map<String,Object>> invited=(List<Map<String,Object>>)data.get("invited_users");
                    // A null or empty list just shows the empty-state view. A non-empty list hides
                    // it and rebuilds every user row.
                    if (invited!=null&&!invited.isEmpty()) {
                        inviteActivity.emptyInvitedView.setVisibility(View.GONE); inviteActivity.invitedUsersContainer.removeAllViews();
                        for (Map<String,Object> invitedUser : invited) {
                            String nickname=(String)invitedUser.get("nickname"), createdAt=(String)invitedUser.get("created_at");
                            // Join dates use the same ten-character cut, and a null createdAt
                            // stays null, shown as an empty string below.
                            String joinDate=createdAt!=null&&createdAt.length()>=10?createdAt.substring(0,10):createdAt;
                            LinearLayout userRow=new LinearLayout(inviteActivity); userRow.setOrientation(LinearLayout.HORIZONTAL); userRow.setGravity(Gravity.CENTER_VERTICAL); userRow.setPadding(0,10,0,10);
                            TextView nameView=new TextView(inviteActivity); nameView.setText("👤 "+nickname); nameView.setTextSize(14); nameView.setTextColor(Color.parseColor("#212121")); nameView.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1)); userRow.addView(nameView);
                            TextView dateView=new TextView(inviteActivity); dateView.setText(joinDate!=null?joinDate:""); dateView.setTextSize(12); dateView.setTextColor(Color.parseColor("#BDBDBD")); userRow.addView(dateView); inviteActivity.invitedUsersContainer.addView(userRow);
                        }
                    } else inviteActivity.emptyInvitedView.setVisibility(View.VISIBLE);
                } else Toast.makeText(inviteActivity,"加载失败",Toast.LENGTH_SHORT).show();
                break;
            }
            // The claim error body is parsed as JSON and its "error" text shown. A missing key
            // uses the fallback text, and any exception in reading, parsing or casting also falls
            // back to it.
            default: // claimReward
                // shutdown() lets the one submitted reload finish, then ends the executor's
                // thread.
                if (result.isSuccessful()) { Toast.makeText(inviteActivity,"领取成功！",Toast.LENGTH_SHORT).show(); ExecutorService executor = Executors.newSingleThreadExecutor(); executor.execute(new InviteLoadTask(inviteActivity, 0)); executor.shutdown(); }
                else { try { Map<String,Object> error=new Gson().fromJson(result.errorBody().string(),Map.class); Toast.makeText(inviteActivity,(String)error.getOrDefault("error","领取失败"),Toast.LENGTH_SHORT).show(); } catch (Exception ex) { Toast.makeText(inviteActivity,"领取失败",Toast.LENGTH_SHORT).show(); } }
        }
    }
}
