/*
 * Runs one of several click actions, chosen by an integer mode fixed at construction, on a target
 * object supplied with it. Mode 7 builds and shows a movie search dialog with search, recent and
 * recommendation lists and starts a background recommendation load. Modes 8 to 12 finish an
 * activity, mode 13 opens the video player for a product video, and mode 14 and every other mode
 * dismiss a dialog. Each branch casts the target to its own type, so a target that does not match
 * its mode fails with a ClassCastException on click.
 */
package app.player.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ActionRunnable;
import app.fragments.ClickHandler;
import app.fragments.DialogCallback;
import app.fragments.MovieFragment;
import app.fragments.SearchAdapter;
import app.shop.ui.MediaAdapter;
import app.shop.ui.VideoViewHolder;
import app.ui.UiTask;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.FavoritesActivity;
import com.zenmerix.theater.ui.profile.LikesActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.ui.shop.ProductImagePreviewActivity;
import com.zenmerix.theater.util.RecentBrowseStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 7 to 14 have their own branches, and any other value
     * takes the AlertDialog branch.
     */
    public final int mode;
    /**
     * Must have the type the chosen mode casts to: MovieFragment for 7, the matching activity for
     * 8 to 12, VideoViewHolder for 13, Dialog for 14, and AlertDialog otherwise.
     */
    public final Object target;

    public ActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 7: {
                MovieFragment movieFragment = (MovieFragment) this.target;
                // A new dialog is created on each click and handed to every DialogCallback below,
                // so all three lists share this one instance.
                Dialog dialog = new Dialog(movieFragment.requireContext());
                View dialogView = LayoutInflater.from(movieFragment.requireContext()).inflate(R.layout.dialog_movie_search, null, false);
                EditText searchInput = (EditText) dialogView.findViewById(R.id.edit_dialog_movie_search);
                View clearButton = (TextView) dialogView.findViewById(R.id.btn_dialog_search_clear);
                View searchButton = (TextView) dialogView.findViewById(R.id.btn_dialog_search_action);
                RecyclerView resultsList = (RecyclerView) dialogView.findViewById(R.id.recycler_dialog_search_results);
                RecyclerView recentList = (RecyclerView) dialogView.findViewById(R.id.recycler_dialog_recent);
                RecyclerView recommendList = (RecyclerView) dialogView.findViewById(R.id.recycler_dialog_recommendations);
                TextView searchEmptyText = (TextView) dialogView.findViewById(R.id.text_dialog_search_empty);
                View recentEmptyText = (TextView) dialogView.findViewById(R.id.text_dialog_recent_empty);
                TextView recommendEmptyText = (TextView) dialogView.findViewById(R.id.text_dialog_recommend_empty);
                // The three adapters differ by DialogCallback mode: 0 for search results, 1 for
                // recommendations and 2 for recent items, whose adapter uses the constructor
                // without the second argument.
                SearchAdapter resultsAdapter = new SearchAdapter(new DialogCallback(movieFragment, dialog, 0), 0);
                SearchAdapter recommendAdapter = new SearchAdapter(new DialogCallback(movieFragment, dialog, 1), 0);
                SearchAdapter recentAdapter = new SearchAdapter(new DialogCallback(movieFragment, dialog, 2));
                resultsList.setLayoutManager(new LinearLayoutManager(movieFragment.requireContext(), RecyclerView.VERTICAL, false));
                resultsList.setAdapter(resultsAdapter);
                recentList.setLayoutManager(new LinearLayoutManager(movieFragment.requireContext(), RecyclerView.VERTICAL, false));
                recentList.setAdapter(recentAdapter);
                recommendList.setLayoutManager(new LinearLayoutManager(movieFragment.requireContext(), RecyclerView.HORIZONTAL, false));
                recommendList.setAdapter(recommendAdapter);
                // The keyword stored on the fragment is restored, and select-all-on-focus lets
                // typing replace it in one step.
                searchInput.setText(movieFragment.searchKeyword);
                searchInput.setSelectAllOnFocus(true);
                // Recent items load synchronously; the empty text is VISIBLE (0) only when that
                // list has no items, and GONE (8) otherwise.
                recentAdapter.setItems(RecentBrowseStore.getRecentItems(movieFragment.requireContext()));
                recentEmptyText.setVisibility(recentAdapter.items.size() == 0 ? 0 : 8);
                recommendEmptyText.setText("推荐加载中");
                recommendEmptyText.setVisibility(0);
                // The label "全部" becomes a null category, and any other value, including null, is
                // passed on unchanged.
                String category = "全部".equals(movieFragment.selectedCategory) ? null : movieFragment.selectedCategory;
                // A one-thread executor runs the recommendation task off the main thread; shutdown
                // right after execute still lets that queued task finish and accepts no further
                // tasks.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new ActionRunnable(movieFragment, category, recommendAdapter, recommendEmptyText, 0));
                executor.shutdown();
                // The initial search runs only for a keyword that is not blank after trimming, so
                // "  abc " searches "abc" while "   " searches nothing.
                if (movieFragment.searchKeyword != null && !movieFragment.searchKeyword.trim().isEmpty()) {
                    movieFragment.searchVideos(movieFragment.searchKeyword.trim(), resultsAdapter, searchEmptyText);
                }
                // Both buttons share the same input, results adapter and empty text, and are told
                // apart by ClickHandler modes 0 and 1.
                clearButton.setOnClickListener(new ClickHandler(movieFragment, searchInput, resultsAdapter, searchEmptyText, 0));
                searchButton.setOnClickListener(new ClickHandler(movieFragment, searchInput, resultsAdapter, searchEmptyText, 1));
                dialog.setContentView(dialogView);
                dialog.show();
                // getWindow may return null, in which case sizing is skipped; color 0 is fully
                // transparent and replaces the default dialog background.
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    // Size comes from the fragment's display metrics, truncated to int: a 1080 x
                    // 2400 screen gives 1015 x 1968 pixels.
                    window.setLayout((int) (movieFragment.getResources().getDisplayMetrics().widthPixels * 0.94f), (int) (movieFragment.getResources().getDisplayMetrics().heightPixels * 0.82f));
                }
                // Posting defers UiTask mode 21 until after this handler returns and the dialog is
                // showing.
                searchInput.post(new UiTask(movieFragment, 21, searchInput));
                break;
            }
            // Modes 8 to 12 only finish their activity, and nothing else is read or changed.
            case 8: {
                CartActivity cartActivity = (CartActivity) this.target;
                cartActivity.finish();
                break;
            }
            case 9: {
                FavoritesActivity favoritesActivity = (FavoritesActivity) this.target;
                favoritesActivity.finish();
                break;
            }
            case 10: {
                LikesActivity likesActivity = (LikesActivity) this.target;
                likesActivity.finish();
                break;
            }
            case 11: {
                OrderListActivity orderListActivity = (OrderListActivity) this.target;
                orderListActivity.finish();
                break;
            }
            case 12: {
                ProductImagePreviewActivity productImagePreviewActivity = (ProductImagePreviewActivity) this.target;
                productImagePreviewActivity.finish();
                break;
            }
            case 13: {
                VideoViewHolder videoViewHolder = (VideoViewHolder) this.target;
                Context context = view.getContext();
                // TextUtils.isEmpty treats both null and "" as missing, so only a short toast is
                // shown and no activity starts.
                if (TextUtils.isEmpty(videoViewHolder.videoUrl)) {
                    Toast.makeText(context, "视频地址无效", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // The URL goes into both the intent data and the video_url extra; on this path
                    // video_id is always 0 and is_product_video is true.
                    intent.setData(Uri.parse(videoViewHolder.videoUrl));
                    intent.putExtra("video_id", 0);
                    intent.putExtra("video_url", videoViewHolder.videoUrl);
                    // A MediaAdapter supplies its fallbackTitle, while any other adapter, or none
                    // when the holder is unbound, gives the fixed product-video title.
                    RecyclerView.Adapter bindingAdapter = videoViewHolder.getBindingAdapter();
                    intent.putExtra("video_title", bindingAdapter instanceof MediaAdapter ? ((MediaAdapter) bindingAdapter).fallbackTitle : "商品视频");
                    intent.putExtra("video_description", "商品详情视频");
                    intent.putExtra("is_product_video", true);
                    context.startActivity(intent);
                }
                break;
            }
            case 14: {
                // Only dismisses the sheet. No other field is read or changed here.
                Dialog sheetDialog = (Dialog) this.target;
                sheetDialog.dismiss();
                break;
            }
            default:
                ((AlertDialog) this.target).dismiss();
                break;
        }
    }
}
