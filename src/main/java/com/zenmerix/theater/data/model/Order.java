/*
 * Holds one order as returned by the server, covering buyer, store and seller names, the product,
 * quantity, price and address, and shipping details with the latest LogisticsEvent. Status is a
 * raw code string that drives the helpers: isPending, canTrackLogistics and canConfirmReceipt test
 * it against fixed codes, and getStatusText maps it to Chinese labels. Name getters substitute
 * defaults when the server sends none. Setters cover id, user, product, quantity, price, address,
 * status, time, cover and remark, but none of the store, seller or logistics fields.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Order {

    private int id;

    @SerializedName("user_id")
    private int userId;

    /**
     * Boxed so that a missing store_id stays null rather than 0; sellerId is the same. The name
     * getters fall back on the name fields alone, not on these ids.
     */
    @SerializedName("store_id")
    private Integer storeId;

    @SerializedName("store_name")
    private String storeName;

    @SerializedName("seller_id")
    private Integer sellerId;

    @SerializedName("seller_name")
    private String sellerName;

    @SerializedName("buyer_name")
    private String buyerName;

    @SerializedName("buyer_avatar_url")
    private String buyerAvatarUrl;

    @SerializedName("product_id")
    private int productId;

    @SerializedName("product_title")
    private String productTitle;

    @SerializedName("product_cover")
    private String productCover;

    private int quantity;

    /**
     * A double; getTotalPriceFormatted rounds it only for display and leaves this value unchanged.
     */
    @SerializedName("total_price")
    private double totalPrice;

    private String address;

    private String remark;

    private String status;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("tracking_number")
    private String trackingNumber;

    @SerializedName("shipping_company_code")
    private String shippingCompanyCode;

    @SerializedName("shipping_company_name")
    private String shippingCompanyName;

    @SerializedName("has_logistics")
    private boolean hasLogistics;

    /**
     * Null when the JSON has no latest_logistics object; hasLogistics comes from its own key and
     * is not computed from this field.
     */
    @SerializedName("latest_logistics")
    private LogisticsEvent latestLogistics;

    @SerializedName("logistics_message")
    private String logisticsMessage;

    // Getters
    public int getId() { return id; }
    public int getUserId() { return userId; }
    public Integer getStoreId() { return storeId; }
    public String getStoreName() {
        return storeName == null ? "MEE 自营" : storeName;
    }
    public Integer getSellerId() { return sellerId; }
    public String getSellerName() {
        return sellerName == null ? "平台自营" : sellerName;
    }
    public String getBuyerName() {
        return buyerName == null ? "买家" : buyerName;
    }
    public String getBuyerAvatarUrl() { return buyerAvatarUrl; }
    public int getProductId() { return productId; }
    public String getProductTitle() { return productTitle; }
    public String getProductCover() { return productCover; }
    public int getQuantity() { return quantity; }
    public double getTotalPrice() { return totalPrice; }
    public String getAddress() { return address; }
    public String getRemark() { return remark; }
    public String getStatus() { return status; }
    public String getCreatedAt() { return createdAt; }
    public String getTrackingNumber() { return trackingNumber; }
    public String getShippingCompanyCode() { return shippingCompanyCode; }
    public String getShippingCompanyName() { return shippingCompanyName; }
    public boolean hasLogistics() { return hasLogistics; }
    public LogisticsEvent getLatestLogistics() { return latestLogistics; }
    public String getLogisticsMessage() { return logisticsMessage; }

    public boolean isPending() {
        return "pending".equals(status);
    }

    public boolean canTrackLogistics() {
        // Constant-first equals makes a null status give false; matching is exact and
        // case-sensitive, so "Shipped" would not count. The codes paid, shipped and completed
        // allow tracking, while pending and cancelled do not.
        return "paid".equals(status) || "shipped".equals(status) || "completed".equals(status);
    }

    public boolean canConfirmReceipt() {
        return "shipped".equals(status);
    }

    public String getTotalPriceFormatted() {
        // Formats to two decimals after the yuan sign using the device locale, e.g. 12.5 gives
        // ¥12.50; under a locale with a comma decimal separator the same value gives ¥12,50.
        return "¥" + String.format(Locale.getDefault(), "%.2f", totalPrice);
    }

    // 中文状态文本
    public String getStatusText() {
        // A null, empty or all-blank status gives the unknown label; the trim is used only for
        // this test, so " paid" passes it, matches no case and is returned as " paid".
        if (status == null || status.trim().isEmpty()) {
            return "未知";
        }
        switch (status) {
            case "pending": return "待支付";
            case "paid": return "待发货";
            case "shipped": return "运输中";
            case "completed": return "已完成";
            case "cancelled": return "已取消";
            // Any status outside the five known codes is shown as the raw code, e.g. "refunded" is
            // returned unchanged.
            default: return status;
        }
    }

    // Setters
    public void setId(int id) { this.id = id; }
    public void setUserId(int userId) { this.userId = userId; }
    public void setProductId(int productId) { this.productId = productId; }
    public void setProductTitle(String productTitle) { this.productTitle = productTitle; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public void setTotalPrice(double totalPrice) { this.totalPrice = totalPrice; }
    public void setAddress(String address) { this.address = address; }
    public void setStatus(String status) { this.status = status; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setProductCover(String productCover) { this.productCover = productCover; }
    public void setRemark(String remark) { this.remark = remark; }
}
