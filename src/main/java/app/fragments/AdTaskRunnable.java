/*
 * Runs one of five MovieFragment chores picked by taskType. Only type 2 uses the network: it
 * blocks on the ad request for the movie_grid slot, so it must run off the main thread. It hands
 * its outcome to mainHandler as an AdGridRunnable, or as a type 3 AdTaskRunnable after an
 * exception. The other types change views and belong on the main thread.
 */
package app.fragments;

import android.os.Handler;
import android.widget.Toast;

import com.zenmerix.theater.data.api.ApiClient;

import com.zenmerix.theater.data.api.AdsApi;
import com.zenmerix.theater.data.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

// Task kinds: 0 refresh, 1 show current announcement, 2 load ads, 3 clear the ad grid, other: playback permission toast.
public final class AdTaskRunnable implements Runnable {
    public final int taskType;

    public AdTaskRunnable(MovieFragment movieFragment, int taskType) {
        owner = movieFragment;
        this.taskType = taskType;
    }

    public final MovieFragment owner;

    @Override
    public final void run() {
        final int type = taskType;
        MovieFragment fragment = owner;
        switch (type) {
            case 0:
                fragment.refresh(false);
                break;
            case 1:
                if (fragment.announcementView != null) {
                    // announcementIndex must already be a valid index into ANNOUNCEMENTS; the new
                    // text then fades to full opacity over 150 ms.
                    fragment.announcementView.setText(MovieFragment.ANNOUNCEMENTS[fragment.announcementIndex]);
                    fragment.announcementView.animate().alpha(1f).setDuration(150).start();
                }
                break;
            case 2:
                Handler handler = fragment.mainHandler;
                try {
                    Retrofit retrofit = ApiClient.getRetrofit();
                    Response<AdsApi.AdListResponse> response = retrofit.create(AdsApi.class)
                            .fetchAds("movie_grid").execute();
                    List<Advertisement> list = null;
                    if (response.isSuccessful() && response.body() != null) {
                        list = response.body().getAds();
                    }
                    // The list is copied before it is posted. An unsuccessful response or an empty
                    // body yields null, which the grid renders as ten placeholders.
                    List<Advertisement> adsCopy = list != null
                            ? new ArrayList<>(list) : null;
                    handler.post(new AdGridRunnable(fragment, adsCopy, 0));
                } catch (Exception e) {
                    handler.post(new AdTaskRunnable(fragment, 3));
                }
                break;
            case 3:
                if (fragment.adGrid != null) {
                    fragment.adGrid.removeAllViews();
                    // Builds the placeholder grid directly, without the isAdded check that
                    // AdGridRunnable mode 0 applies on the success path.
                    fragment.adGrid.post(new AdGridRunnable(fragment, null, 1));
                }
                break;
            default:
                if (fragment.isAdded()) {
                    Toast.makeText(fragment.getContext(), "播放权限验证失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
