/*
 * Runs one action per code with two untyped values beside the target. Some codes make background
 * requests and post the outcome to the main thread; others update lists, show toasts or dismiss a
 * dialog. User search is split in two: code 6 fetches and posts a code-7 TwoValueTask whose target
 * is the search task. Code 7 can then compare that task's second value, the search number, with
 * the activity's searchCounter. Favourites and likes share fetchVideos, a plain OkHttp call
 * carrying the stored token. Each code expects specific value types, and the casts fail otherwise.
 */
package app.task;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.AuthApi;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.CartItem;
import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ResultState;
import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.FavoritesActivity;
import com.zenmerix.theater.ui.profile.LikesActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.util.LoginPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.ContactsUserConsumer;
import app.chat.ProfileErrorTask;
import app.order.ApiCall;
import app.order.FavoritesUpdateTask;
import app.order.LikesRefreshTask;
import app.order.OrderRefreshTask;
import app.order.UiTaskRunnable;
import app.shop.ui.ShopFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Does one job with two values, picked by the code: 6 user search (shown by 7), 12 a relation
 * call, 13 cart delete result, 14 favourites, 15 likes, 16 login, 17 merchant action done, 18
 * order delete result, 19 pick a category from the shop's channel sheet. Codes 6, 12, 14, 15 and
 * 16 make blocking calls and run off the main thread; the others touch views.
 */
public final class TwoValueTask implements Runnable {
    /**
     * The screen, a Context for code 17, or the searching TwoValueTask for code 7.
     */
    public final Object target;
    /**
     * The query (6), the result list or error String (7), an ApiCall (12), a Response (13, 18), a
     * server path (14, 15), the user name (16), a toast text (17) or a Dialog (19).
     */
    public final Object first;
    /**
     * The search number (6), the success message (12), the CartItem to remove (13), the LoginPrefs
     * (14, 15), the password (16), a Runnable run after the toast (17) or the chosen Category
     * (19). It is null for code 7.
     */
    public final Object second;
    public final int code;

    public TwoValueTask(Object target, Object first, Object second, int code) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.code = code;
    }

    /**
     * GETs the server path with the stored token and returns its "videos" as JSON objects, or null
     * when the request or the parsing fails.
     */
    public static ArrayList<JSONObject> fetchVideos(OkHttpClient client, String path, LoginPrefs session) {
        // The path is relative to the server ("/api/likes"); BASE_URL already ends with '/'.
        Request request = new Request.Builder().url(ApiClient.BASE_URL + path.substring(1))
                .header("Authorization", "Bearer " + session.getAuthToken()).build();
        // Try-with-resources closes the OkHttp response on every path. The body is read only once,
        // by string().
        try (okhttp3.Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // A body that is not JSON or has no videos array throws JSONException and so returns
            // null, like a network failure. An empty array gives an empty list, which callers
            // treat as success.
            JSONArray videos = new JSONObject(response.body().string()).getJSONArray("videos");
            ArrayList<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                list.add(videos.getJSONObject(i));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 6: {
                ContactsActivity contactsActivity = (ContactsActivity) this.target;
                // The users on success, else the error text, are handed to code 7 on the main
                // thread.
                Object result;
                try {
                    Response<ChatApi.UsersResponse> response = ApiClient.chatApi().searchUsers((String) this.first).execute();
                    result = response.isSuccessful() && response.body() != null && response.body().getUsers() != null
                            ? response.body().getUsers() : ContactsActivity.extractError(response);
                } catch (Exception e) {
                    result = "网络连接失败，请稍后重试";
                }
                // The second value is null because the code-7 task reads the search number from
                // this task, not from its own values.
                contactsActivity.mainHandler.post(new TwoValueTask(this, result, null, 7));
                return;
            }
            case 7: {
                TwoValueTask search = (TwoValueTask) this.target;
                ContactsActivity contactsActivity = (ContactsActivity) search.target;
                // A newer search makes this result stale.
                if ((Integer) search.second != contactsActivity.searchCounter) {
                    return;
                }
                if (this.first instanceof String) {
                    contactsActivity.showStatus((String) this.first);
                    return;
                }
                contactsActivity.searchResults.clear();
                ((List) this.first).forEach(new ContactsUserConsumer(contactsActivity));
                contactsActivity.resultsAdapter.notifyDataSetChanged();
                // Each user goes to ContactsUserConsumer. Afterwards an empty searchResults shows
                // the not-found text; otherwise the status is cleared.
                contactsActivity.statusView.setText(contactsActivity.searchResults.isEmpty() ? "没有找到用户" : "");
                return;
            }
            case 12: {
                UserProfileActivity userProfileActivity = (UserProfileActivity) this.target;
                try {
                    // first is any ApiCall, such as an ActivityTask or a PayloadCall, and it runs
                    // here on the background thread. second is the text shown when the call
                    // succeeds.
                    Response response = ((ApiCall) this.first).run();
                    // ProfileErrorTask kind 1 carries the success text. Kind 0 carries an error,
                    // taken from the response or from a fixed network message.
                    userProfileActivity.mainHandler.post(response.isSuccessful()
                            ? new ProfileErrorTask(userProfileActivity, (String) this.second, 1)
                            : new ProfileErrorTask(userProfileActivity, UserProfileActivity.extractError(response), 0));
                } catch (Exception e) {
                    userProfileActivity.mainHandler.post(new ProfileErrorTask(userProfileActivity, "网络连接失败，请稍后重试", 0));
                }
                return;
            }
            case 13: {
                CartActivity cartActivity = (CartActivity) this.target;
                // first is the delete response. Only on success is the CartItem removed by
                // equality from items and the empty state refreshed.
                if (((Response) this.first).isSuccessful()) {
                    cartActivity.items.remove((CartItem) this.second);
                    cartActivity.cartAdapter.notifyDataSetChanged();
                    cartActivity.refreshEmptyState();
                    Toast.makeText(cartActivity, "已删除", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cartActivity, "删除失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 14: {
                FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                // The list is replaced only when fetchVideos succeeds, so a failed refresh keeps
                // the previous favourites. The posted task gets 0 for success and 1 for failure.
                ArrayList<JSONObject> list = fetchVideos(favoritesActivity.httpClient, (String) this.first, (LoginPrefs) this.second);
                if (list != null) {
                    favoritesActivity.favorites.clear();
                    favoritesActivity.favorites.addAll(list);
                }
                favoritesActivity.handler.post(new FavoritesUpdateTask(favoritesActivity, list != null ? 0 : 1));
                return;
            }
            case 15: {
                LikesActivity likesActivity = (LikesActivity) this.target;
                // Same as code 14, for likes.
                ArrayList<JSONObject> list = fetchVideos(likesActivity.httpClient, (String) this.first, (LoginPrefs) this.second);
                if (list != null) {
                    likesActivity.likes.clear();
                    likesActivity.likes.addAll(list);
                }
                likesActivity.handler.post(new LikesRefreshTask(likesActivity, list != null ? 0 : 1));
                return;
            }
            case 16: {
                LoginActivity loginActivity = (LoginActivity) this.target;
                AuthRepository authRepository = loginActivity.sessionStore;
                ResultState resultState;
                try {
                    HashMap<String, String> body = new HashMap<>();
                    // The credentials go in a map body under the keys username and password.
                    body.put("username", (String) this.first);
                    body.put("password", (String) this.second);
                    Response<ApiResponse.AuthResponse> response = ApiClient.getRetrofit().create(AuthApi.class).login(body).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        // The session is stored as registration stores it: token, flag, then user.
                        ApiResponse.AuthResponse authResponse = response.body();
                        SharedPreferences prefs = authRepository.preferences.prefs;
                        // Each put is applied in its own edit, with the token written before the
                        // login flag and the user JSON last.
                        prefs.edit().putString("auth_token", authResponse.getToken()).apply();
                        prefs.edit().putBoolean("is_logged_in", true).apply();
                        authRepository.preferences.saveUserJson(authRepository.gson.toJson(authResponse.getUser()));
                        // A success carries the user and no error, and a failure only the message.
                        // The third argument is 0 in every case.
                        resultState = new ResultState(authResponse.getUser(), null, 0);
                    } else {
                        resultState = new ResultState(null, authRepository.parseErrorMessage(response), 0);
                    }
                } catch (Exception e) {
                    resultState = new ResultState(null, "网络连接失败: " + e.getMessage(), 0);
                }
                // runOnUiThread hands the ResultState to UiTaskRunnable 2 on the main thread.
                loginActivity.runOnUiThread(new UiTaskRunnable(loginActivity, 2, resultState));
                return;
            }
            case 17: {
                // The toast is shown before the Runnable in second runs, both on the current
                // thread.
                Toast.makeText((Context) this.target, (String) this.first, Toast.LENGTH_SHORT).show();
                ((Runnable) this.second).run();
                return;
            }
            case 18: {
                OrderListActivity orderListActivity = (OrderListActivity) this.target;
                Response response = (Response) this.first;
                if (response.isSuccessful()) {
                    Toast.makeText(orderListActivity, "订单已删除", Toast.LENGTH_SHORT).show();
                    // A successful delete bumps requestVersion and reloads the orders on the
                    // executor with the new value.
                    orderListActivity.executor.execute(new OrderRefreshTask(orderListActivity, ++orderListActivity.requestVersion, 0));
                    return;
                }
                // parseErrorMessage receives the fallback text to use when the response yields no
                // message.
                Toast.makeText(orderListActivity, orderListActivity.parseErrorMessage(response, "删除订单失败"), Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                ShopFragment shopFragment = (ShopFragment) this.target;
                ((Dialog) this.first).dismiss();
                shopFragment.selectCategory(((Category) this.second).getId());
                return;
            }
        }
    }
}
