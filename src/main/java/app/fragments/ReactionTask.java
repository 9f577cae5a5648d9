/*
 * Sends an authenticated like toggle (action 0) or favorite toggle (any other action) for the
 * current video, then routes the outcome back through the activity's main handler. The network
 * call blocks, so this task must run off the main thread. A success with a non-empty body is
 * parsed and passed to ReactionResultUpdater. Any other reply goes to ReactionFailureNotifier with
 * its status code, and an I/O failure posts a VideoPlayTask that shows a network-error toast. Both
 * branches share the same steps and differ only in path and action codes.
 */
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
        LoginPrefs session = this.session;
        switch (action) {
            case 0:
                Handler likeHandler = videoPlayActivity.mainHandler;
                try {
                    OkHttpClient likeClient = videoPlayActivity.httpClient;
                    Request.Builder likeRequest = new Request.Builder();
                    likeRequest.url(ApiClient.BASE_URL + "api/videos/" + videoPlayActivity.videoId + "/like");
                    // The endpoint takes an empty JSON object; the bearer token from the session
                    // identifies the user, so a stale token yields 401.
                    likeRequest.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    likeRequest.header("Authorization", "Bearer " + session.getAuthToken());
                    Response likeResponse = likeClient.newCall(likeRequest.build()).execute();
                    ResponseBody likeResponseBody = likeResponse.body();
                    // The body is read into a string before close because closing releases it; the
                    // status code and isSuccessful read afterwards still work on the closed
                    // response.
                    String likeBody = likeResponseBody != null ? likeResponseBody.string() : "";
                    int code = likeResponse.code();
                    likeResponse.close();
                    if (likeResponse.isSuccessful() && !likeBody.isEmpty()) {
                        Map likeResult = (Map) videoPlayActivity.gson.fromJson(likeBody, Map.class);
                        // Posting to the main handler moves the view updates in the updater and
                        // notifier onto the UI thread.
                        likeHandler.post(new ReactionResultUpdater(videoPlayActivity, likeResult, 0));
                        return;
                    }
                    likeHandler.post(new ReactionFailureNotifier(videoPlayActivity, code, 0));
                    return;
                } catch (IOException e) {
                    // VideoPlayTask action 1 is the generic network-failure toast; only
                    // IOException is caught here.
                    likeHandler.post(new VideoPlayTask(videoPlayActivity, 1));
                    return;
                }
            default:
                Handler favoriteHandler = videoPlayActivity.mainHandler;
                try {
                    OkHttpClient favoriteClient = videoPlayActivity.httpClient;
                    Request.Builder favoriteRequest = new Request.Builder();
                    favoriteRequest.url(ApiClient.BASE_URL + "api/videos/" + videoPlayActivity.videoId + "/favorite");
                    favoriteRequest.method("POST", RequestBody.create("{}", MediaType.get("application/json")));
                    favoriteRequest.header("Authorization", "Bearer " + session.getAuthToken());
                    Response favoriteResponse = favoriteClient.newCall(favoriteRequest.build()).execute();
                    ResponseBody favoriteResponseBody = favoriteResponse.body();
                    String favoriteBody = favoriteResponseBody != null ? favoriteResponseBody.string() : "";
                    int code = favoriteResponse.code();
                    favoriteResponse.close();
                    // An empty body counts as failure even with a 2xx status, so the notifier
                    // shows the generic favorite error unless the code was 401.
                    if (favoriteResponse.isSuccessful() && !favoriteBody.isEmpty()) {
                        Map favoriteResult = (Map) videoPlayActivity.gson.fromJson(favoriteBody, Map.class);
                        favoriteHandler.post(new ReactionResultUpdater(videoPlayActivity, favoriteResult, 1));
                        return;
                    }
                    favoriteHandler.post(new ReactionFailureNotifier(videoPlayActivity, code, 1));
                    return;
                } catch (IOException e) {
                    // The favorite branch uses action 5, which shows the same network-failure
                    // toast.
                    favoriteHandler.post(new VideoPlayTask(videoPlayActivity, 5));
                    return;
                }
        }
    }
}
