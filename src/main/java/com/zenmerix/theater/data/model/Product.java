/*
 * Holds a product listing as parsed by Gson: title, description, price, stock, cover and media
 * lists, store and seller details, category, sale flag, moderation state and timestamps. Getters
 * return fields unchanged except for three: the store and seller names fall back to self-operated
 * labels, and the moderation status falls back to approved. getPriceFormatted builds the display
 * price. Setters cover the listing's own fields but not the store, seller or moderation ones.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    private int id;
    private String title;
    private String description;
    private double price;
    private int stock;

    @SerializedName("cover_image")
    private String coverImage;

    /**
     * images and videos stay null when their keys are missing, and their getters return them
     * without an empty-list fallback, unlike LogisticsInfo.getEvents.
     */
    private List<String> images;
    private List<String> videos;

    @SerializedName("store_id")
    private Integer storeId;

    @SerializedName("store_name")
    private String storeName;

    @SerializedName("seller_id")
    private Integer sellerId;

    @SerializedName("seller_name")
    private String sellerName;

    @SerializedName("seller_avatar_url")
    private String sellerAvatarUrl;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * The annotation maps is_on_sale onto this field; a missing key leaves it false, and setOnSale
     * is the matching setter.
     */
    @SerializedName("is_on_sale")
    private boolean isOnSale;

    @SerializedName("moderation_status")
    private String moderationStatus;

    @SerializedName("moderation_note")
    private String moderationNote;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    // Getters
    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public double getPrice() { return price; }
    public int getStock() { return stock; }
    public String getCoverImage() { return coverImage; }
    public List<String> getImages() { return images; }
    public List<String> getVideos() { return videos; }
    public Integer getStoreId() { return storeId; }
    public String getStoreName() {
        return storeName == null ? "MEE 自营" : storeName;
    }
    public Integer getSellerId() { return sellerId; }
    public String getSellerName() {
        return sellerName == null ? "平台自营" : sellerName;
    }
    public String getSellerAvatarUrl() { return sellerAvatarUrl; }
    public int getCategoryId() { return categoryId; }
    public String getCategoryName() { return categoryName; }
    public boolean isOnSale() { return isOnSale; }
    public String getModerationStatus() {
        // A product whose JSON has no moderation_status is treated as approved; only null falls
        // back, so an empty string is returned as is.
        return moderationStatus == null ? "approved" : moderationStatus;
    }
    public String getModerationNote() { return moderationNote; }
    public String getCreatedAt() { return createdAt; }
    public String getUpdatedAt() { return updatedAt; }

    public String getPriceFormatted() {
        // String.format without a Locale uses the default format locale, so the decimal separator
        // follows the device just as in Order.getTotalPriceFormatted; 99.999 rounds to ¥100.00.
        return "¥" + String.format("%.2f", price);
    }

    // Setters
    public void setId(int id) { this.id = id; }
    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setPrice(double price) { this.price = price; }
    public void setStock(int stock) { this.stock = stock; }
    public void setCoverImage(String coverImage) { this.coverImage = coverImage; }
    public void setImages(List<String> images) { this.images = images; }
    public void setVideos(List<String> videos) { this.videos = videos; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public void setOnSale(boolean onSale) { isOnSale = onSale; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setUpdatedAt(String updatedAt) { this.updatedAt = updatedAt; }
}
