/*
 * Plain data holder for a user profile that Gson fills from server JSON, with snake_case keys
 * mapped onto camelCase fields by @SerializedName. No setters exist, so values come only from
 * deserialization. Several getters substitute fixed defaults when the server leaves a field out:
 * relation and merchant status fall back to "none", and the promoter and member level names fall
 * back to fixed labels. isMerchant combines two fields instead of returning one.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

public class User {
    private int id;
    private String username;
    private String nickname;
    private String phone;
    private String role;
    private String email;
    /**
     * Each annotation gives the JSON key Gson reads; renaming the Java field is harmless, but
     * changing the string breaks parsing of that value.
     */
    @SerializedName("created_at") private String createdAt;
    @SerializedName("wallet_balance") private double walletBalance;
    /**
     * Gson matches the annotated key rather than the field name, so the cPoints spelling does not
     * affect parsing.
     */
    @SerializedName("c_points") private int cPoints;
    @SerializedName("p_points") private int pPoints;
    @SerializedName("total_p_earned") private int totalPEarned;
    @SerializedName("total_c_earned") private int totalCEarned;
    @SerializedName("avatar_url") private String avatarUrl;
    @SerializedName("referral_code") private String referralCode;
    @SerializedName("invite_count") private int inviteCount;
    @SerializedName("is_vip") private boolean isVip;
    @SerializedName("friend_count") private int friendCount;
    @SerializedName("can_message") private boolean canMessage;
    @SerializedName("relation_status") private String relationStatus;
    /**
     * A boxed Integer, so a missing or null friend_request_id stays null instead of becoming 0;
     * callers must null-check it.
     */
    @SerializedName("friend_request_id") private Integer friendRequestId;
    @SerializedName("vip_expires_at") private String vipExpiresAt;
    @SerializedName("promo_level") private String promoLevel;
    @SerializedName("promo_level_name") private String promoLevelName;
    @SerializedName("promo_rate") private double promoRate;
    /**
     * The field is named merchant while the JSON key is is_merchant, so only the annotation links
     * them.
     */
    @SerializedName("is_merchant") private boolean merchant;
    @SerializedName("merchant_status") private String merchantStatus;
    @SerializedName("merchant_since") private String merchantSince;
    /**
     * A boxed Integer, so an absent inviter stays null and is not confused with id 0.
     */
    @SerializedName("inviter_id") private Integer inviterId;
    @SerializedName("member_level") private String memberLevel;
    @SerializedName("member_level_name") private String memberLevelName;
    @SerializedName("member_expires_at") private String memberExpiresAt;

    public int getId() { return id; }
    public String getUsername() { return username; }
    public String getNickname() { return nickname; }
    public String getPhone() { return phone; }
    public String getRole() { return role; }
    public String getEmail() { return email; }
    public String getCreatedAt() { return createdAt; }
    public double getWalletBalance() { return walletBalance; }
    public int getCPoints() { return cPoints; }
    public int getPPoints() { return pPoints; }
    public int getTotalPEarned() { return totalPEarned; }
    public int getTotalCEarned() { return totalCEarned; }
    public String getAvatarUrl() { return avatarUrl; }
    public String getReferralCode() { return referralCode; }
    public int getInviteCount() { return inviteCount; }
    public boolean isVip() { return isVip; }
    public int getFriendCount() { return friendCount; }
    public boolean canMessage() { return canMessage; }
    /**
     * An absent relation_status reads as "none", so callers can compare strings without a null
     * check.
     */
    public String getRelationStatus() { return relationStatus != null ? relationStatus : "none"; }
    public Integer getFriendRequestId() { return friendRequestId; }
    public String getVipExpiresAt() { return vipExpiresAt; }
    public String getPromoLevel() { return promoLevel; }
    /**
     * A null promo_level_name is replaced by a fixed default label; promoLevel itself has no
     * default and can still be null.
     */
    public String getPromoLevelName() { return promoLevelName != null ? promoLevelName : "青铜推客"; }
    public double getPromoRate() { return promoRate; }
    /**
     * True if the is_merchant flag is set or merchant_status equals "approved"; for example flag
     * false with status "approved" still gives true, while status "pending" with the flag false
     * gives false.
     */
    public boolean isMerchant() { return merchant || "approved".equals(merchantStatus); }
    /**
     * A null merchant_status reads as "none"; isMerchant uses the raw field, so the two can
     * disagree only in that null case.
     */
    public String getMerchantStatus() { return merchantStatus != null ? merchantStatus : "none"; }
    public String getMerchantSince() { return merchantSince; }
    public Integer getInviterId() { return inviterId; }
    public String getMemberLevel() { return memberLevel; }
    /**
     * A null member_level_name gives a fixed default label, but getMemberLevel can still return
     * null.
     */
    public String getMemberLevelName() { return memberLevelName != null ? memberLevelName : "非会员"; }
    public String getMemberExpiresAt() { return memberExpiresAt; }
}
