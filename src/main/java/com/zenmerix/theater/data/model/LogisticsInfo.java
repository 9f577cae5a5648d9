/*
 * Holds the tracking result for one order: the shipment identifiers, the order's status code and
 * text, whether another refresh is allowed, the provider's state or error and the list of
 * LogisticsEvent entries. Gson fills the fields and every getter except getEvents returns them
 * unchanged, so any of the strings may be null.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class LogisticsInfo {

    @SerializedName("order_id")
    private int orderId;

    @SerializedName("tracking_number")
    private String trackingNumber;

    @SerializedName("shipping_company_code")
    private String shippingCompanyCode;

    @SerializedName("shipping_company_name")
    private String shippingCompanyName;

    @SerializedName("order_status")
    private String orderStatus;

    @SerializedName("order_status_text")
    private String orderStatusText;

    /**
     * A primitive, so a missing refresh_allowed key reads as false.
     */
    @SerializedName("refresh_allowed")
    private boolean refreshAllowed;

    private String provider;
    private String state;
    private String message;

    @SerializedName("provider_error")
    private String providerError;

    @SerializedName("updated_at")
    private String updatedAt;

    private List<LogisticsEvent> events;

    public int getOrderId() {
        return orderId;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getShippingCompanyCode() {
        return shippingCompanyCode;
    }

    public String getShippingCompanyName() {
        return shippingCompanyName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public boolean isRefreshAllowed() {
        return refreshAllowed;
    }

    public String getProvider() {
        return provider;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getProviderError() {
        return providerError;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public List<LogisticsEvent> getEvents() {
        // Never returns null: a missing events key yields Collections.emptyList(), which is
        // immutable, so callers can loop over it but must copy it before adding items.
        return events != null ? events : Collections.emptyList();
    }
}
