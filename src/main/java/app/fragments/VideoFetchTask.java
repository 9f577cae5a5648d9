package app.fragments;

import com.zenmerix.theater.data.repository.VideoListFetcher;

import app.chat.TaskRunnable;
import paging.PageResult;

/**
 * Mode 2 loads one grid page off the main thread and hands it to TaskRunnable mode 1 on the main
 * thread; reset replaces the list instead of appending.
 */
public final class VideoFetchTask implements Runnable {
    public final int mode;
    public final Object target;
    public final String category;
    public final String keyword;
    public final boolean reset;

    public VideoFetchTask(Object target, String category, String keyword, boolean reset, int mode) {
        this.mode = mode;
        this.target = target;
        this.category = category;
        this.keyword = keyword;
        this.reset = reset;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 2:
                MovieFragment fragment = (MovieFragment) this.target;
                // The page size is 20. fragment.page is read on this worker thread, so it must be
                // set before the task is queued.
                PageResult result = VideoListFetcher.fetchVideos(fragment.page, 20, this.category, this.keyword);
                // reset travels with the result so the main-thread step can choose between
                // replacing and appending.
                fragment.mainHandler.post(new TaskRunnable(fragment, result, this.reset, 1));
                return;
            // Other modes do nothing.
            default:
                return;
        }
    }
}
