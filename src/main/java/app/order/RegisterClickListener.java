/*
 * Handles the register screen's buttons: code 0 closes the activity, and any other code checks the
 * form and starts registration. Checks run in the order email, username, password and stop at the
 * first failing field. On success the button is locked and a register-mode PaymentImageTask runs
 * on a one-shot single-thread executor.
 */
package app.order;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.zenmerix.theater.ui.profile.RegisterActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 注册页点击事件集中处理器。
 * <p>
 * 用标识区分不同按钮的点击行为。
 */
public final class RegisterClickListener implements View.OnClickListener {

    // 操作标识：关闭按钮
    public static final int ACTION_CLOSE = 0;

    public final int action;
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_CLOSE -> handleCloseClick();
            default -> handleRegisterEntryClick();
        }
    }

    /**
     * 处理关闭按钮点击。
     */
    private void handleCloseClick() {
        activity.finish();
    }

    /**
     * 处理注册按钮点击。
     */
    private void handleRegisterEntryClick() {
        // Email is lowercased and invite code uppercased before checking and sending, so an invite
        // code typed as "ab12" is sent as "AB12".
        String email = activity.emailInput.getText().toString().trim().toLowerCase();
        String username = activity.usernameInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString().trim();
        String nickname = activity.nicknameInput.getText().toString().trim();
        String inviteCode = activity.inviteCodeInput.getText().toString().trim().toUpperCase();

        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            activity.emailInput.setError("请输入正确的邮箱地址");
            return;
        }
        // Lengths are counted after trimming, so "  ab " has 2 characters and fails the
        // 3-character minimum; the nickname is never checked.
        if (TextUtils.isEmpty(username) || username.length() < 3) {
            activity.usernameInput.setError("用户名至少3个字符");
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            activity.passwordInput.setError("密码至少6位");
            return;
        }
        // Nothing in this class re-enables the button.
        activity.registerButton.setEnabled(false);
        activity.registerButton.setText("注册中...");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PaymentImageTask(activity, username, password, nickname, email, inviteCode));
        executor.shutdown();
    }
}
