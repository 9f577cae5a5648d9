/*
 * Background Runnable with two modes that share one set of fields, picked by which constructor is
 * used. Register mode posts the form to the auth API. On success it stores the token, a logged-in
 * flag and the user as JSON in the repository's preferences, then hands a ResultState to the
 * activity's UI thread. Channel mode fetches a payment channel and posts a PaymentRunnable or, on
 * exception, an ActionRunnable to the given Handler. Both modes make network calls synchronously,
 * so run() must not execute on the main thread.
 */
package app.order;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import app.fragments.ActionRunnable;
import app.fragments.PaymentRunnable;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.AuthApi;
import com.zenmerix.theater.data.api.PaymentApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ResultState;
import com.zenmerix.theater.ui.profile.RegisterActivity;
import com.zenmerix.theater.util.LoginPrefs;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Response;

/**
 * 注册任务与支付通道获取任务。
 * <p>
 * 类型区别：
 * - MODE_REGISTER：提交注册表单，成功时保存登录状态与用户信息，再回到主线程交付 UiTaskRunnable
 * - MODE_FETCH_CHANNEL：从服务器获取支付通道配置，按结果分发 PaymentRunnable / ActionRunnable
 */
public final class PaymentImageTask implements Runnable {

    public static final int MODE_REGISTER = 0;
    public static final int MODE_FETCH_CHANNEL = 1;

    public final int mode;
    // 注册任务为 RegisterActivity，通道获取任务为 Handler
    public final Object target;
    /**
     * In channel mode these four fields hold method, amount, payType and error, in that order.
     */
    public final String username, password, nickname, email;
    // 注册任务为邀请码，通道获取任务为 Activity
    public final Object extra;

    public PaymentImageTask(RegisterActivity activity, String username,
                            String password, String nickname, String email, String inviteCode) {
        this.mode = MODE_REGISTER;
        this.target = activity;
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.email = email;
        this.extra = inviteCode;
    }

    /**
     * username carries the method sent to fetchChannel; amount, payType and error pass through
     * untouched to whichever runnable is posted.
     */
    public PaymentImageTask(String method, Handler rechargeHandler,
                            Activity activity, String amount, String payType, String error) {
        this.mode = MODE_FETCH_CHANNEL;
        this.username = method;
        this.target = rechargeHandler;
        this.extra = activity;
        this.password = amount;
        this.nickname = payType;
        this.email = error;
    }

    @Override
    public void run() {
        switch (mode) {
            case MODE_REGISTER -> {
                RegisterActivity registerActivity = (RegisterActivity) target;
                String inviteCode = (String) extra;
                AuthRepository authRepository = registerActivity.sessionStore;
                // A null or empty nickname falls back to the username, so username "user01" with
                // no nickname registers nickname "user01".
                String displayName = nickname;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = username;
                }
                LoginPrefs loginPrefs = authRepository.preferences;
                ResultState resultState;
                try {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("username", username);
                    body.put("password", password);
                    body.put("nickname", displayName);
                    body.put("email", email);
                    // invite_code is sent only when non-empty, while email is always sent.
                    if (inviteCode != null && !inviteCode.isEmpty()) {
                        body.put("invite_code", inviteCode);
                    }
                    Response<ApiResponse.AuthResponse> response =
                            ApiClient.getRetrofit().create(AuthApi.class).register(body).execute();
                    // A success code with a null body is treated as failure, and its message comes
                    // from parseErrorMessage.
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse.AuthResponse authResponse = response.body();
                        String token = authResponse.getToken();
                        SharedPreferences prefs = loginPrefs.prefs;
                        // Two separate edits, each applied asynchronously to the same preferences.
                        prefs.edit().putString("auth_token", token).apply();
                        prefs.edit().putBoolean("is_logged_in", true).apply();
                        loginPrefs.saveUserJson(authRepository.gson.toJson(authResponse.getUser()));
                        resultState = new ResultState(authResponse.getUser(), null, 0);
                    } else {
                        resultState = new ResultState(null, authRepository.parseErrorMessage(response), 0);
                    }
                } catch (IOException e) {
                    // Only IOException is caught here; the state carries a null user and the
                    // prefixed network message.
                    resultState = new ResultState(null, "网络连接失败: " + e.getMessage(), 0);
                }
                // Success and failure alike reach the UI thread through one UiTaskRunnable built
                // with 7.
                registerActivity.runOnUiThread(new UiTaskRunnable(registerActivity, 7, resultState));
            }
            case MODE_FETCH_CHANNEL -> {
                Handler fetchHandler = (Handler) target;
                Activity fetchActivity = (Activity) extra;
                try {
                    Response<PaymentApi.PaymentChannelResponse> response =
                            ApiClient.getRetrofit()
                                    .create(PaymentApi.class)
                                    .fetchChannel(username).execute();
                    // Non-2xx responses also go to PaymentRunnable; only thrown exceptions take
                    // the fallback below.
                    fetchHandler.post(new PaymentRunnable(fetchActivity, response, password, nickname, email));
                } catch (Exception e) {
                    // Any exception, including parsing failures, is answered with an
                    // ActionRunnable built with 5.
                    fetchHandler.post(new ActionRunnable(fetchActivity, password, nickname, email, 5));
                }
            }
        }
    }
}
