/*
 * Acts as the entry gate to login. If a stored session exists and its user loads, it forwards
 * straight to the main screen; otherwise it shows the form. The back, login and register views all
 * share LoginClickListener, told apart by the values 0, 1 and 2. The first time per process that
 * AdDialogHelper.adShown is false, it may also run TargetTask once on a short-lived background
 * thread.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.util.AdDialogHelper;

import app.order.LoginClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.TargetTask;

public class LoginActivity extends BaseActivity {

    public AuthRepository sessionStore;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button loginButton;
    public TextView registerLink;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sessionStore = new AuthRepository();
        
        // Both the logged-in flag and a loadable user are needed to skip the form; a flag without
        // a user falls through to clearing every key in those preferences, not just the flag.
        if (sessionStore.preferences.isLoggedIn()) {
            if (sessionStore.loadUser() != null) {
                startActivity(createMainIntent());
                finish();
                // The return after finish() keeps the rest of onCreate from binding views on an
                // activity that is already closing.
                return;
            } else {
                sessionStore.preferences.prefs.edit().clear().apply();
            }
        }

        ImageView backButton = findViewById(R.id.btn_back);
        usernameInput = findViewById(R.id.edit_username);
        passwordInput = findViewById(R.id.edit_password);
        loginButton = findViewById(R.id.btn_login);
        registerLink = findViewById(R.id.link_register);

        backButton.setOnClickListener(new LoginClickListener(this, 0));
        loginButton.setOnClickListener(new LoginClickListener(this, 1));
        registerLink.setOnClickListener(new LoginClickListener(this, 2));

        // The isFinishing check keeps the task from starting for an activity on its way out.
        if (!AdDialogHelper.adShown && !isFinishing()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(
                    new TargetTask(this, 9));
            // shutdown() lets the one queued task finish and then lets the thread end, so no
            // executor outlives this call.
            executor.shutdown();
        }
    }

    public final Intent createMainIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // Guards against a null launch intent. Example: launched with data whose host is "WALLET"
        // matches case-insensitively and adds open_tab=recharge; any other host, or no data, gives
        // a plain intent to MainActivity.
        Uri intentData = getIntent() == null ? null : getIntent().getData();
        if (intentData != null && "wallet".equalsIgnoreCase(intentData.getHost())) {
            intent.putExtra("open_tab", "recharge");
        }
        return intent;
    }
}
