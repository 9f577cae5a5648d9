/*
 * Groups the static response classes that Gson fills from REST bodies; the API interfaces name
 * them as call results. Every field is private and set only by Gson through reflection, so a key
 * the reply lacks leaves its getter returning null, 0 or false. A primitive number or boolean
 * therefore cannot tell an absent key from a zero.
 */
package com.zenmerix.theater.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holder of the Gson response wrappers the REST API sends.
 */
public final class ApiResponse {

    /**
     * The private constructor keeps the holder itself from being built, so only its nested classes
     * are used.
     */
    private ApiResponse() {
    }

    /**
     * Login, register and both profile calls all return this type, so the same token and user keys
     * are read after each.
     */
    public static class AuthResponse {
        private String token;
        private User user;

        public String getToken() {
            return token;
        }

        public User getUser() {
            return user;
        }
    }

    /**
     * Reads an error body's message and code. wallet_balance and required_amount are doubles that
     * read 0.0 when the body omits them.
     */
    public static class ErrorResponse {
        private String error;
        private String code;

        @SerializedName("wallet_balance")
        private double walletBalance;

        @SerializedName("required_amount")
        private double requiredAmount;

        public String getError() {
            return error;
        }

        public String getCode() {
            return code;
        }

        public double getWalletBalance() {
            return walletBalance;
        }

        public double getRequiredAmount() {
            return requiredAmount;
        }
    }

    /**
     * total and pages come with each page. categories holds plain name strings, unlike the
     * Category objects in CategoryListResponse.
     */
    public static class VideoListResponse {
        private List<Video> videos;
        private int total;
        private int pages;
        private List<String> categories;

        public List<Video> getVideos() {
            return videos;
        }

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }

        public List<String> getCategories() {
            return categories;
        }
    }

    public static class VideoDetailResponse {
        private Video video;

        public Video getVideo() {
            return video;
        }
    }

    public static class ProductListResponse {
        private List<Product> products;
        private int total;
        private int pages;

        public List<Product> getProducts() {
            return products;
        }

        public int getTotal() {
            return total;
        }

        public int getPages() {
            return pages;
        }
    }

    public static class ProductDetailResponse {
        private Product product;

        public Product getProduct() {
            return product;
        }
    }

    public static class CategoryListResponse {
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }
    }

    public static class CartListResponse {
        private List<CartItem> items;

        public List<CartItem> getItems() {
            return items;
        }
    }

    /**
     * One reply shape for createOrder, fetchOrder, payOrder, confirmReceipt and deleteOrder.
     * payment_url and wallet_balance map from snake-case keys.
     */
    public static class OrderDetailResponse {
        private Order order;

        @SerializedName("payment_url")
        private String paymentUrl;

        @SerializedName("wallet_balance")
        private double walletBalance;

        private User user;

        public Order getOrder() {
            return order;
        }

        public String getPaymentUrl() {
            return paymentUrl;
        }

        public double getWalletBalance() {
            return walletBalance;
        }

        public User getUser() {
            return user;
        }
    }

    public static class OrderListResponse {
        private List<Order> orders;

        public List<Order> getOrders() {
            return orders;
        }
    }

    /**
     * Wraps the single "logistics" object that getLogistics returns.
     */
    public static class LogisticsResponse {
        private LogisticsInfo logistics;

        public LogisticsInfo getLogistics() {
            return logistics;
        }
    }
}
