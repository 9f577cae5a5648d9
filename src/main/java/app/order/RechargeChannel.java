package app.order;

/**
 * One recharge channel: its code sent to the server, the label shown, whether it can be used and
 * the amount range it accepts.
 */
public final class RechargeChannel {
    public final String code;
    public final String label;
    public final boolean enabled;
    /**
     * Both bounds are inclusive in selectAmount. The disabled channel has 0–0.
     */
    public final double minAmount;
    public final double maxAmount;

    public RechargeChannel(String code, String label, boolean enabled, double minAmount, double maxAmount) {
        this.code = code;
        this.label = label;
        this.enabled = enabled;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
    }
}
