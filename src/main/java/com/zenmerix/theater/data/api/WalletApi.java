/*
 * Retrofit interface for the wallet: reading balance and membership, starting a recharge, polling
 * one recharge by its order number, and buying a plan. All four calls decode into the single
 * WalletResponse shape.
 */
package com.zenmerix.theater.data.api;

import com.google.gson.annotations.SerializedName;
import com.zenmerix.theater.data.model.User;

import java.util.List;
import java.util.Map;

import network.PendingRecharge;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WalletApi {
    @GET("api/wallet")
    Call<WalletResponse> getWallet();

    @POST("api/wallet/recharge")
    Call<WalletResponse> createRecharge(@Body Map<String, Object> body);

    /**
     * order_no is a string path segment, which Retrofit percent-encodes.
     */
    @GET("api/wallet/recharge/{order_no}")
    Call<WalletResponse> getRechargeOrder(@Path("order_no") String orderNo);

    @POST("api/wallet/vip")
    Call<WalletResponse> purchasePlan(@Body Map<String, Object> body);

    /** One shape for every wallet answer; keys a call does not send stay null. */
    class WalletResponse {
        /**
         * The primitive fields cannot be null: a missing wallet_balance reads 0.0 and a missing
         * is_vip reads false. Those values alone therefore do not show whether the key was sent.
         */
        @SerializedName("wallet_balance")
        private double walletBalance;

        @SerializedName("is_vip")
        private boolean isVip;

        @SerializedName("vip_expires_at")
        private String vipExpiresAt;

        @SerializedName("member_level_name")
        private String memberLevelName;

        /**
         * Declared as List<Object>, so Gson returns each JSON object record in its generic map
         * form, with numbers as Double.
         */
        private List<Object> records;

        @SerializedName("pending_recharges")
        private List<PendingRecharge> pendingRecharges;

        /**
         * The single recharge from the key "order", parsed with the same PendingRecharge type as
         * the pending_recharges list.
         */
        private PendingRecharge order;

        @SerializedName("payment_url")
        private String paymentUrl;

        @SerializedName("payment_mode")
        private String paymentMode;

        private String message;

        private User user;

        public double getWalletBalance() {
            return walletBalance;
        }

        public boolean isVip() {
            return isVip;
        }

        public String getVipExpiresAt() {
            return vipExpiresAt;
        }

        public String getMemberLevelName() {
            return memberLevelName;
        }

        public List<Object> getRecords() {
            return records;
        }

        public List<PendingRecharge> getPendingRecharges() {
            return pendingRecharges;
        }

        public PendingRecharge getOrder() {
            return order;
        }

        public String getPaymentUrl() {
            return paymentUrl;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getMessage() {
            return message;
        }

        public User getUser() {
            return user;
        }
    }
}
