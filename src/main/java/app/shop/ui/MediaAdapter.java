/*
 * Feeds a list of media items into a recycler, picking a video or image holder from each item's
 * type. Video rows get the item's URL and a numbered label. Image rows load the URL through Glide
 * and run a UiTaskRunnable task when tapped. A null title falls back to a fixed default.
 */
package app.shop.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;

import app.order.UiTaskRunnable;
import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;
import app.task.ActivityTask;

import java.util.ArrayList;
import java.util.List;

public final class MediaAdapter extends RecyclerAdapter {
    /**
     * Holds ImageItem entries, because getItemViewType and onBindViewHolder cast each element and
     * any other type throws ClassCastException.
     */
    public final List items;
    public final String fallbackTitle;
    public final ActivityTask callback;

    public MediaAdapter(ArrayList items, String title, ActivityTask callback) {
        this.items = items;
        String resolvedTitle;
        if (title == null) {
            resolvedTitle = "商品视频";
        } else {
            resolvedTitle = title;
        }

        this.fallbackTitle = resolvedTitle;
        this.callback = callback;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return ((ImageItem) this.items.get(position)).type;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        Object holder;
        // Type 2 gets a video holder, and any other type value gets an image holder.
        if (viewType == 2) {
            holder = new VideoViewHolder(parent);
        } else {
            holder = new ImageViewHolder(parent);
        }

        return (ItemViewHolder) holder;
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ImageItem item = (ImageItem) this.items.get(position);
        StringBuilder labelBuilder;
        ImageViewHolder imageHolder;
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.videoUrl = item.url;
            labelBuilder = new StringBuilder();
            // The label counts from one, so position 0 reads as video 1.
            videoHolder.titleLabel.setText(labelBuilder.append("商品视频 ").append(position + 1).append(" · 点击播放").toString());
        } else {
            imageHolder = (ImageViewHolder) holder;
            String url = item.url;
            // Task code 14, run with this adapter and the item, fires on a tap; the listener's
            // action 0 does nothing if the task is null.
            RunnableClickListener clickListener = new RunnableClickListener(new UiTaskRunnable(this, 14, item), 0);
            imageHolder.itemView.setOnClickListener(clickListener);
            ImageView coverImage = imageHolder.coverImage;
            coverImage.setContentDescription("点击查看商品原图");
            // The same placeholder drawable shows while loading and again when the load fails.
            Glide.with(coverImage.getContext()).load(url).placeholder(R.drawable.ic_placeholder_product).error(R.drawable.ic_placeholder_product).fitCenter().into(coverImage);
        }

    }
}
