package app.fragments;

import android.os.Handler;

import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.util.LoginPrefs;

import java.io.IOException;
import java.util.Map;

import a0.o_2;
import k6.c0_2;
import k6.e0_2;
import k6.j0_2;
import k6.l0_2;
import k6.p0_2;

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
                    c0_2 httpClient2 = videoPlayActivity.httpClientFactory;
                    e0_2 requestBuilder4 = new e0_2();
                    requestBuilder4.f("https://video-api.example/api/videos/" + videoPlayActivity.videoId + "/like");
                    requestBuilder4.d("POST", j0_2.create("{}", o_2.y("application/json")));
                    // The token is sent as a bearer header; a null token would be sent as the text
                    // "null".
                    requestBuilder4.c("Authorization", "Bearer " + sp.getToken());
                    l0_2 executed2 = httpClient2.a(requestBuilder4.b()).e();
                    p0_2 responseBody = executed2.A;
                    String string2 = responseBody != null ? responseBody.string() : "";
                    // The status code is captured before close() so that a 401 can later be shown
                    // as an expired login.
                    int code = executed2.x;
                    executed2.close();
                    // Success needs both a successful status and a non-empty body; an empty
                    // success body is reported as a failure with its code.
                    if (executed2.j() && !string2.isEmpty()) {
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
                    c0_2 httpClient = videoPlayActivity.httpClientFactory;
                    e0_2 requestBuilder3 = new e0_2();
                    requestBuilder3.f("https://video-api.example/api/videos/" + videoPlayActivity.videoId + "/favorite");
                    requestBuilder3.d("POST", j0_2.create("{}", o_2.y("application/json")));
                    requestBuilder3.c("Authorization", "Bearer " + sp.getToken());
                    l0_2 executed = httpClient.a(requestBuilder3.b()).e();
                    p0_2 responseBody2 = executed.A;
                    String string = responseBody2 != null ? responseBody2.string() : "";
                    int code = executed.x;
                    executed.close();
                    if (executed.j() && !string.isEmpty()) {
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
