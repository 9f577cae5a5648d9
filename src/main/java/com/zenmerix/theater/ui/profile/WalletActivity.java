/*
 * Hosts a WalletController on this activity's decor view, initialising it once and refreshing it
 * on creation and again on each resume.
 */
package com.zenmerix.theater.ui.profile;

import android.os.Bundle;

import app.order.WalletController;

import com.zenmerix.theater.beta.R;

import base.BaseActivity;

public class WalletActivity extends BaseActivity {

    public WalletController walletController;


    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.fragment_recharge);
        WalletController controller = new WalletController(this, getWindow().getDecorView(), true);
        this.walletController = controller;
        controller.init();
        controller.refresh();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WalletController controller = this.walletController;
        // The field is only assigned in onCreate; the check keeps onResume from failing while it
        // is still unset.
        if (controller != null) {
            controller.refresh();
        }
    }

}
