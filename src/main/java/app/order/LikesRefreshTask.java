/*
 * Mode 0 redraws the likes list from the activity's likes data and shows a no-content toast when
 * it is empty. Any other mode shows a load-failure toast. Both paths touch views, so they run on
 * the UI thread.
 */
package app.order;

import android.widget.Toast;

import com.zenmerix.theater.ui.profile.LikesActivity;

public final class LikesRefreshTask implements Runnable {
    public final int mode; public final LikesActivity activity;
    public LikesRefreshTask(LikesActivity activity, int mode) { this.activity=activity; this.mode=mode; }
    @Override public void run() {
        switch (mode) { case 0: activity.recyclerView.getAdapter().notifyDataSetChanged(); if(activity.likes.isEmpty()) Toast.makeText(activity,"暂无内容",Toast.LENGTH_SHORT).show(); break;
            default: Toast.makeText(activity,"加载失败",Toast.LENGTH_SHORT).show(); }
    }
}
