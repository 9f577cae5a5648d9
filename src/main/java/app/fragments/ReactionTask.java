package app.fragments;

import android.os.Handler;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.util.LoginPrefs;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Action 0 toggles the like, any other value toggles the favorite; both block on the network and
 * post results to the main thread.
 */
public final class ReactionTask implements Runnable {

    public final int action;
    public final LoginPrefs session;
    public final VideoPlayActivity activity;

    public ReactionTask(VideoPlayActivity activity, LoginPrefs session, int action) {
        this.action = action;
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run() {
        int action = this.action;
        VideoPlayActivity videoPlayActivity = this.activity;
        LoginPrefs sp = this.session;
        switch (action) {
            case 0:
                Handler handler = videoPlayActivity.mainHandler;
                try {
                    OkHttpClient httpClient2 = videoPlayActivity.httpClient;
                    Request.Builder requestBuilder4 = new Request.Builder();
                    requestBuilder4.url(ApiClient.BASE_URL + "api/videos/" + videoPlayActivity.videoId + "/like");
                    requestBuilder4.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    // The token is sent as a bearer header; a null token would be sent as the text
                    // "null".
                    requestBuilder4.header("Authorization", "Bearer " + sp.getAuthToken());
                    Response executed2 = httpClient2.newCall(requestBuilder4.build()).execute();
                    ResponseBody responseBody = executed2.body();
                    String string2 = responseBody != null ? responseBody.string() : "";
                    // The status code is captured before close() so that a 401 can later be shown
                    // as an expired login.
                    int code = executed2.code();
                    executed2.close();
                    // Success needs both a successful status and a non-empty body; an empty
                    // success body is reported as a failure with its code.
                    if (executed2.isSuccessful() && !string2.isEmpty()) {
                        Map map = (Map) videoPlayActivity.gson.fromJson(string2, Map.class);
                        handler.post(new ReactionResultUpdater(videoPlayActivity, map, 0));
                        return;
                    }
                    handler.post(new ReactionFailureNotifier(videoPlayActivity, code, 0));
                    return;
                } catch (IOException e) {
                    // Action 1 shows the same network failure toast that action 5 shows for
                    // favorites.
                    handler.post(new VideoPlayTask(videoPlayActivity, 1));
                    return;
                }
            default:
                Handler handler2 = videoPlayActivity.mainHandler;
                try {
                    OkHttpClient httpClient = videoPlayActivity.httpClient;
                    Request.Builder requestBuilder3 = new Request.Builder();
                    requestBuilder3.url(ApiClient.BASE_URL + "api/videos/" + videoPlayActivity.videoId + "/favorite");
                    requestBuilder3.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    requestBuilder3.header("Authorization", "Bearer " + sp.getAuthToken());
                    Response executed = httpClient.newCall(requestBuilder3.build()).execute();
                    ResponseBody responseBody2 = executed.body();
                    String string = responseBody2 != null ? responseBody2.string() : "";
                    int code = executed.code();
                    executed.close();
                    if (executed.isSuccessful() && !string.isEmpty()) {
                        Map map2 = (Map) videoPlayActivity.gson.fromJson(string, Map.class);
                        handler2.post(new ReactionResultUpdater(videoPlayActivity, map2, 1));
                        return;
                    }
                    handler2.post(new ReactionFailureNotifier(videoPlayActivity, code, 1));
                    return;
                } catch (IOException e) {
                    handler2.post(new VideoPlayTask(videoPlayActivity, 5));
                    return;
                }
        }
    }
}
