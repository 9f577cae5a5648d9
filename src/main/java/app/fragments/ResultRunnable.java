/*
 * Applies a video PageResult to a SearchAdapter and a status TextView on the main thread, and does
 * nothing once the fragment is detached. A null data list and a non-null error are both treated as
 * failure.
 */
package app.fragments;

import android.view.View;
import android.widget.TextView;

import paging.PageResult;

import java.util.ArrayList;
import java.util.List;

// Mode 0 shows search results, other modes show recommendations.
public final class ResultRunnable implements Runnable {
    public final int mode;

    public ResultRunnable(MovieFragment movieFragment, PageResult pageResult, SearchAdapter searchAdapter, TextView textView, int mode) {
        this.mode = mode;
        fragment = movieFragment;
        result = pageResult;
        adapter = searchAdapter;
        label = textView;
    }

    public final MovieFragment fragment;
    public final PageResult result;
    public final SearchAdapter adapter;
    public final TextView label;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (!fragment.isAdded()) return;
                if (result.data == null || result.error != null) {
                    adapter.setItems(new ArrayList<>());
                    // Search failures show the server's error text when there is one, otherwise a
                    // fixed failure text.
                    label.setText(result.error == null ? "搜索失败" : result.error);
                } else {
                    adapter.setItems((List) result.data);
                    // Emptiness is read from adapter.items after setItems, so an empty page shows
                    // a no-results message instead of hiding the label.
                    if (adapter.items.size() != 0) {
                        label.setVisibility(View.GONE);
                        return;
                    }
                    label.setText("没有找到相关影片");
                }
                label.setVisibility(View.VISIBLE);
                return;
            default:
                if (!fragment.isAdded()) return;
                if (result.data == null || result.error != null) {
                    adapter.setItems(new ArrayList<>());
                    label.setText("推荐加载失败");
                    label.setVisibility(View.VISIBLE);
                    return;
                }

                adapter.setItems((List) result.data);
                // The no-recommendations text is set even when the label is hidden; it only shows
                // when the adapter ended up empty.
                label.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                label.setText("暂无推荐");
        }
    }
}
