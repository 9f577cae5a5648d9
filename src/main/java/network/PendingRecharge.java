/*
 * Maps one unsettled recharge order from JSON through Gson, including its order number, amount,
 * channel label, status and payment link. Three of the JSON keys use snake_case, so those fields
 * carry SerializedName annotations.
 */
package network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a recharge order that is not yet settled.
 */
public class PendingRecharge {

    @SerializedName("order_no")
    private String orderNo;

    /**
     * A double, so an amount such as 30.5 survives parsing without being cut to a whole number.
     */
    private double amount;

    private String channel;

    @SerializedName("channel_label")
    private String channelLabel;

    private String status;

    @SerializedName("payment_url")
    private String paymentUrl;

    @SerializedName("created_at")
    private String createdAt;

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public String getChannelLabel() {
        return channelLabel;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
