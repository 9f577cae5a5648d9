/*
 * One RecyclerView adapter for a search screen, working in one of two modes fixed by the
 * constructor. The one-argument constructor gives mode 0, whose rows are BrowseHistoryItem
 * entries. The two-argument constructor gives mode 1, whose rows are Video results. items holds
 * plain Objects, and each bind casts them to the type its mode expects. setItems replaces the
 * whole list and redraws. Every bound row gets a MultiActionListener carrying the row's item, with
 * code 5 for history rows and 4 for video rows.
 */
package app.fragments;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.util.BrowseHistoryItem;

import app.chat.MultiActionListener;
import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class SearchAdapter extends RecyclerAdapter {
    // 0：最近浏览，1：影片搜索结果
    public final int mode;
    /**
     * Must hold BrowseHistoryItem objects in mode 0 and Video objects in mode 1; any other element
     * fails the cast in onBindViewHolder.
     */
    public final ArrayList<Object> items = new ArrayList<>();
    public final SearchItemListener listener;

    public SearchAdapter(DialogCallback listener) {
        mode = 0;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // Both modes count the same list.
        switch (mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(
            ItemViewHolder holder,
            int position) {
        switch (mode) {
            case 0: {
                // The cast holds because onCreateViewHolder builds a RecentViewHolder in mode 0.
                RecentViewHolder recentHolder =
                        (RecentViewHolder) holder;
                BrowseHistoryItem item =
                        (BrowseHistoryItem)
                                items.get(position);
                recentHolder.title.setText(
                        item.title
                );
                // Only type product shows 商品. Any other value, including video or null, shows 影片,
                // and the same check picks the placeholder image.
                String type = "product".equals(
                        item.type) ? "商品"
                        : "影片";
                recentHolder.meta.setText(type);
                View itemView = recentHolder.itemView;
                Glide.with(
                                itemView.getContext()
                        )
                        .load(item.coverUrl)
                        .placeholder(
                                "product".equals(item.type)
                                        ? R.drawable.ic_placeholder_product
                                        : R.drawable.ic_placeholder_video
                        )
                        .error(
                                "product".equals(item.type)
                                        ? R.drawable.ic_placeholder_product
                                        : R.drawable.ic_placeholder_video
                        )
                        .centerCrop()
                        .into(recentHolder.cover);
                // A new listener is set on every bind, so a recycled row acts on its current item.
                itemView.setOnClickListener(
                        new MultiActionListener(
                                this,
                                5,
                                item
                        )
                );
                return;
            }
            default: {
                SearchVideoViewHolder searchHolder =
                        (SearchVideoViewHolder) holder;
                Video video = (Video) items.get(position);
                searchHolder.title.setText(video.getTitle());
                // For example, the meta line reads as formatted views, then " 次播放 · ", then
                // formatted duration.
                searchHolder.meta.setText(
                        video.getViewsFormatted() + " 次播放 · "
                                + video.getDurationFormatted()
                );
                View itemView = searchHolder.itemView;
                Glide.with(
                        itemView.getContext()
                )
                        .load(video.getCoverUrl())
                        .placeholder(
                                R.drawable.ic_placeholder_video
                        )
                        .error(R.drawable.ic_placeholder_video)
                        .centerCrop()
                        .into(searchHolder.cover);
                itemView.setOnClickListener(
                        new MultiActionListener(
                                this,
                                4,
                                video
                        )
                );
                return;
            }
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(
            RecyclerView parent,
            int viewType) {
        // viewType is not consulted; the mode alone decides the layout and holder class.
        switch (mode) {
            case 0: {
                View view = LayoutInflater.from(
                        parent.getContext()).inflate(
                                R.layout.item_recent_browse,
                                parent,
                                false
                        );
                RecentViewHolder holder =
                        new RecentViewHolder(view);
                holder.cover = view.findViewById(
                        R.id.img_recent_cover
                );
                holder.title = view.findViewById(
                        R.id.text_recent_title
                );
                holder.meta = view.findViewById(
                        R.id.text_recent_type
                );
                return holder;
            }
            default: {
                View view = LayoutInflater.from(
                        parent.getContext()).inflate(
                                R.layout.item_movie_search_video,
                                parent,
                                false
                        );
                SearchVideoViewHolder holder =
                        new SearchVideoViewHolder(view);
                holder.cover = view.findViewById(
                        R.id.img_search_video_cover
                );
                holder.title = view.findViewById(
                        R.id.text_search_video_title
                );
                holder.meta = view.findViewById(
                        R.id.text_search_video_meta
                );
                return holder;
            }
        }
    }

    /**
     * A null list just empties the adapter. Both modes replace the contents and redraw every row.
     */
    public final void setItems(List<?> next) {
        switch (mode) {
            case 0:
                items.clear();
                if (next != null) {
                    items.addAll(next);
                }
                notifyDataSetChanged();
                return;
            default:
                items.clear();
                if (next != null) {
                    items.addAll(next);
                }
                notifyDataSetChanged();
                return;
        }
    }

    /**
     * Sets mode 1, so this adapter shows video search results.
     */
    public SearchAdapter(DialogCallback listener, int variant) {
        mode = 1;
        this.listener = listener;
    }
}
