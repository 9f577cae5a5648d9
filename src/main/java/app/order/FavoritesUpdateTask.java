/*
 * Reports the result of loading favorites back to FavoritesActivity, and must run on the main
 * thread because it changes views and shows toasts. Code 0 refreshes the list adapter and shows an
 * empty-state toast when no favorites remain. Any other code shows a load-failure toast.
 */
package app.order;

import android.widget.Toast;

import com.zenmerix.theater.ui.profile.FavoritesActivity;

public final class FavoritesUpdateTask implements Runnable {
    public final int action;
    public final FavoritesActivity activity;

    public FavoritesUpdateTask(FavoritesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        FavoritesActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.favoritesList.getAdapter().notifyDataSetChanged();
                if (activity.favorites.isEmpty()) {
                    Toast.makeText(activity, "暂无内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            default:
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
