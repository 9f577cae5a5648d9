/*
 * Shows an editable receiver name, phone and address form, prefilled from the shipping_name,
 * shipping_phone and shipping_address preference entries. Any missing entry falls back to an empty
 * string, so the fields start blank on first use. The back and save buttons share one listener
 * class, told apart by the integer passed with this activity.
 */
package com.zenmerix.theater.ui.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.order.ShippingAddressClickListener;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.util.LoginPrefs;

import base.BaseActivity;
import base.ShippingInfo;

public class ShippingAddressActivity extends BaseActivity {

    /**
     * Preferences wrapper whose prefs field supplies the saved shipping values; it is built in
     * onCreate before anything reads it.
     */
    public LoginPrefs prefsStore;

    public EditText receiverNameInput;

    public EditText receiverPhoneInput;

    public EditText receiverAddressInput;

    public static final int DEFAULT_FLAG = 0;


    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_shipping_address);
        this.prefsStore = new LoginPrefs(this, 0);
        this.receiverNameInput = (EditText) findViewById(R.id.edit_receiver_name);
        this.receiverPhoneInput = (EditText) findViewById(R.id.edit_receiver_phone);
        this.receiverAddressInput = (EditText) findViewById(R.id.edit_receiver_address);
        Button saveButton = (Button) findViewById(R.id.btn_save_address);
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new ShippingAddressClickListener(this, 0));
        saveButton.setOnClickListener(new ShippingAddressClickListener(this, 1));
        SharedPreferences prefs = this.prefsStore.prefs;
        // Values pass through a ShippingInfo with the same keys and empty defaults that
        // PaymentActivity.loadShippingAddress uses, so both screens read the address the same way.
        ShippingInfo savedInfo = new ShippingInfo(prefs.getString("shipping_name", ""), prefs.getString("shipping_phone", ""),
                prefs.getString("shipping_address", ""));
        this.receiverNameInput.setText(savedInfo.name);
        this.receiverPhoneInput.setText(savedInfo.phone);
        this.receiverAddressInput.setText(savedInfo.address);
    }

}
