package com.zenmerix.theater.data.model;

/**
 * Gson model of one cart row; product is null when the product is gone.
 */
public class CartItem {

    private int id;

    private Product product;

    /**
     * Quantity is primitive, so it is 0 when the key is absent.
     */
    private int quantity;

    public int getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }
}
