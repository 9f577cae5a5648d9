/*
 * Routes clicks on the login screen to one of three handlers, chosen by the action code fixed at
 * construction: close, login, or opening the register screen for any other code. The login handler
 * reads and checks the activity's input fields on the UI thread and locks the login button. It
 * then hands the username and password to a background task on a one-shot single-thread executor.
 */
package app.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.ui.profile.RegisterActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录页点击事件集中处理器。
 * <p>
 * 用标识区分不同按钮的点击行为。
 */
public final class LoginClickListener implements View.OnClickListener {

    // 操作标识：关闭按钮
    public static final int ACTION_CLOSE = 0;
    // 操作标识：登录按钮
    public static final int ACTION_LOGIN = 1;

    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Codes other than ACTION_CLOSE and ACTION_LOGIN all fall to the register-entry handler,
        // so a listener built with 2 opens the register screen.
        switch (action) {
            case ACTION_CLOSE -> handleCloseClick();
            case ACTION_LOGIN -> handleLoginClick();
            default -> handleRegisterEntryClick();
        }
    }

    /**
     * 处理关闭按钮点击。
     */
    private void handleCloseClick() {
        if (activity.isTaskRoot()) {
            // 登录页是任务栈中唯一页面时，先回到主导航入口
            activity.startActivity(activity.createMainIntent());
        }
        // Runs in both branches; when the page was the task root, the main intent has already been
        // started.
        activity.finish();
    }

    /**
     * 处理登录按钮点击。
     */
    private void handleLoginClick() {
        // Both fields are trimmed, so input of only spaces counts as empty and is rejected below,
        // and the trimmed password is what gets sent.
        String username = activity.usernameInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            activity.usernameInput.setError("请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            activity.passwordInput.setError("请输入密码");
            return;
        }

        // The button is locked before the background work starts, so a second tap cannot submit
        // again; nothing in this class re-enables it.
        activity.loginButton.setEnabled(false);
        activity.loginButton.setText("登录中...");

        // 在后台线程执行登录
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new app.task.TwoValueTask(activity, username, password, 16));
        // shutdown lets the task already submitted finish and then ends the thread; every click
        // creates a fresh executor.
        executor.shutdown();
    }

    /**
     * 处理注册入口点击。
     */
    private void handleRegisterEntryClick() {
        // 跳转到注册页面
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }
}
