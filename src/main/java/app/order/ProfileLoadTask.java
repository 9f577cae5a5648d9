/*
 * Refreshes the profile screen from the server. Mode 0 fetches the profile synchronously, saves
 * the user as JSON through LoginPrefs, then hands the user to ProfileUserUpdater mode 0 on the UI
 * thread. Mode 1 shows an avatar-save failure toast, and any other mode a network-failure toast.
 */
package app.order;

import android.widget.Toast;

import com.google.gson.Gson;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.AuthApi;
import com.zenmerix.theater.util.LoginPrefs;

public final class ProfileLoadTask implements Runnable {
    public final int mode; public final ProfileFragment fragment;
    public ProfileLoadTask(ProfileFragment fragment, int mode) { this.fragment=fragment; this.mode=mode; }

    @Override public void run() {
        ProfileFragment profileFragment = fragment;
        switch (mode) {
            case 0:  { // refreshUserFromServer
                try {
                    retrofit2.Response<com.zenmerix.theater.data.model.ApiResponse.AuthResponse> response =
                            ApiClient.getRetrofit().create(AuthApi.class).getProfile().execute();
                    // A failed status, an empty body or any exception, caught below, is dropped
                    // silently, leaving the screen as it was.
                    if (response.isSuccessful() && response.body()!=null) {
                        com.zenmerix.theater.data.model.User user = response.body().getUser();
                        Gson gson = new Gson();
                        LoginPrefs prefs = new LoginPrefs(profileFragment.getContext(), 1);
                        // The user is saved to preferences before the UI refresh, so the stored
                        // copy updates whatever happens next. If the fragment has detached,
                        // getActivity() returns null and the catch swallows the resulting
                        // exception.
                        prefs.saveUserJson(gson.toJson(user));
                        // 刷新UI
                        profileFragment.getActivity().runOnUiThread(new ProfileUserUpdater(profileFragment, user, 0));
                    }
                } catch (Exception ignored) {}
                break;
            }
            case 1:  Toast.makeText(profileFragment.getContext(),"头像保存失败",Toast.LENGTH_SHORT).show(); break;
            default: Toast.makeText(profileFragment.getContext(),"网络连接失败",Toast.LENGTH_SHORT).show(); break;
        }
    }
}
