package base;

import android.text.TextUtils;

/**
 * The receiver saved on the shipping address screen (prefs shipping_name/phone/address).
 */
public final class ShippingInfo {
    public final String name;
    public final String phone;
    public final String address;

    public ShippingInfo(String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    /** The same rules the address screen applies before it saves. */
    public final boolean isComplete() {
        // The phone needs at least 6 characters after trimming, while the name and address pass
        // even if they hold only spaces.
        return !TextUtils.isEmpty(this.name) && this.phone != null && this.phone.trim().length() >= 6
                && !TextUtils.isEmpty(this.address);
    }

    /** The order's address line, which carries the receiver as well. */
    public final String toAddressString() {
        // The parts join with single spaces: "Name", "123456", "Road 1" give "Name 123456 Road 1".
        // A null part appears as "null".
        return this.name + " " + this.phone + " " + this.address;
    }
}
