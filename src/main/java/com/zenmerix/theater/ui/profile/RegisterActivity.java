/*
 * Collects email, username, password, nickname and an optional invite code for sign-up; the button
 * hands off to RegisterClickListener with the value 1. When launched from an invite, onCreate
 * fills the code field from the intent and shows a toast naming the code.
 */
package com.zenmerix.theater.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import base.BaseActivity;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.repository.AuthRepository;

import app.order.RegisterClickListener;

/**
 * 注册页：邮箱 + 用户名 + 密码。
 */
public class RegisterActivity extends BaseActivity {

    public EditText emailInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public EditText nicknameInput;
    public EditText inviteCodeInput;
    public Button registerButton;
    /**
     * Created in onCreate but not read anywhere in this class.
     */
    public AuthRepository sessionStore;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        sessionStore = new AuthRepository();

        ImageView backBtn = findViewById(R.id.btn_back);
        emailInput = findViewById(R.id.edit_email);
        usernameInput = findViewById(R.id.edit_username);
        passwordInput = findViewById(R.id.edit_password);
        nicknameInput = findViewById(R.id.edit_nickname);
        inviteCodeInput = findViewById(R.id.edit_invite_code);
        registerButton = findViewById(R.id.btn_register);

        backBtn.setOnClickListener(v -> finish());
        registerButton.setOnClickListener(new RegisterClickListener(this, 1));

        // 若由邀请链接跳转而来，intent extra "invite_code" 或 Uri query "code" 自动填入。
        Intent incoming = getIntent();
        // The lookup order is the "invite_code" extra, then the "code" query parameter, then
        // "invite", then the /r/ path; each step runs only while the code is still empty.
        if (incoming != null) {
            String code = incoming.getStringExtra("invite_code");
            Uri data = incoming.getData();
            if (TextUtils.isEmpty(code) && data != null) {
                code = data.getQueryParameter("code");
                if (TextUtils.isEmpty(code)) code = data.getQueryParameter("invite");
                if (TextUtils.isEmpty(code)) {
                    // 支持 /r/<code> 路径形式
                    String path = data.getPath();
                    // The length check skips a bare "/r/". Example: "/r/ab12" gives "ab12", and
                    // "/r/x/y" keeps everything after the prefix, giving "x/y".
                    if (path != null && path.startsWith("/r/") && path.length() > 3) {
                        code = path.substring(3);
                    }
                }
            }
            if (!TextUtils.isEmpty(code)) {
                // Trimming happens after the emptiness check; the trimmed value is upper-cased for
                // both the field and the toast, so "ab12" shows as "AB12".
                String trimmed = code.trim();
                inviteCodeInput.setText(trimmed.toUpperCase());
                Toast.makeText(this, "已带入推广码 " + trimmed.toUpperCase(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
