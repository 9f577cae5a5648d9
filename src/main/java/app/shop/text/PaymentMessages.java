package app.shop.text;

/**
 * Joins three pieces of a payment message into a builder the caller can keep appending to.
 */
public final class PaymentMessages {
    /**
     * A null first throws NullPointerException; a null second or third appends "null", so ("a",
     * null, "c") gives "anullc".
     */
    public static StringBuilder concat(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
