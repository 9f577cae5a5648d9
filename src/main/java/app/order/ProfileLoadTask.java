package app.order;

import android.widget.Toast;

import com.google.gson.Gson;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.AuthApi;
import com.zenmerix.theater.util.LoginPrefs;

/**
 * Mode 0 runs on a background thread; modes 1 and 2 show toasts and belong on the UI thread.
 */
public final class ProfileLoadTask implements Runnable {
    public final int mode; public final ProfileFragment fragment;
    public ProfileLoadTask(ProfileFragment f, int m) { this.fragment=f; this.mode=m; }

    @Override public void run() {
        ProfileFragment f = fragment;
        switch (mode) {
            case 0:  { // refreshUserFromServer
                try {
                    retrofit2.Response<com.zenmerix.theater.data.model.ApiResponse.AuthResponse> resp =
                            ApiClient.getRetrofit().create(AuthApi.class).getProfile().execute();
                    if (resp.isSuccessful() && resp.body()!=null) {
                        com.zenmerix.theater.data.model.User u = resp.body().getUser();
                        Gson gson = new Gson();
                        // The fetched user is saved as JSON before the UI refresh, so stored
                        // profile data matches what is shown.
                        LoginPrefs prefs = new LoginPrefs(f.getContext(), 1);
                        prefs.saveUserJson(gson.toJson(u));
                        // 刷新UI
                        f.getActivity().runOnUiThread(new ProfileUserUpdater(f, u, 0));
                    }
                } catch (Exception ignored) {}
                break;
            }
            case 1:  Toast.makeText(f.getContext(),"头像保存失败",Toast.LENGTH_SHORT).show(); break;
            default: Toast.makeText(f.getContext(),"网络连接失败",Toast.LENGTH_SHORT).show(); break;
        }
    }
}
