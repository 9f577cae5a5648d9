/*
 * One adapter class backs three lists, chosen by kind: 0 lists favorite videos from
 * FavoritesActivity, 1 lists liked videos from LikesActivity, and other values show pages of image
 * URLs in a zoomable pager. The source field holds either the activity or the URL list.
 * getItemCount, onCreateViewHolder and onBindViewHolder each cast source according to kind, so the
 * two must match. The activity constructor does not check the activity's type against the kind it
 * is given.
 */
package app.order;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.profile.FavoritesActivity;
import com.zenmerix.theater.ui.profile.LikesActivity;

import app.shop.ui.ContainerHolder;
import app.shop.ui.ZoomableImageView;
import base.BaseActivity;
import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public final class MixedContentAdapter extends RecyclerAdapter {
    /**
     * Values other than 0 and 1 fall into the default branches, which treat source as an ArrayList
     * of URLs. Only the list constructor sets 2.
     */
    public final int kind;
    public final Object source;

    public MixedContentAdapter(BaseActivity activity, int kind) {
        this.kind = kind;
        this.source = activity;
    }

    /**
     * Each element must be a String URL, because onBindViewHolder casts it to String.
     */
    public MixedContentAdapter(ArrayList arrayList) {
        this.kind = 2;
        this.source = arrayList;
    }

    @Override
    public final int getItemCount() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return ((FavoritesActivity) source).favorites.size();
            case 1:
                return ((LikesActivity) source).likes.size();
            default:
                return ((ArrayList) source).size();
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                FavoriteVideoHolder videoHolder = (FavoriteVideoHolder) holder;
                // Any failure returns quietly, for example an element that is not a JSONObject.
                // The recycled holder then keeps the views it had before.
                try {
                    JSONObject data = (JSONObject) ((FavoritesActivity) source).favorites.get(position);
                    // optString and optInt return the given defaults for missing keys, so an
                    // object with missing fields still binds.
                    videoHolder.titleView.setText(data.optString("title", ""));
                    videoHolder.viewsView.setText(data.optInt("views", 0) + " 次播放");
                    int duration = data.optInt("duration", 0);
                    // The duration is split into minutes and two-digit seconds: 125 gives 125/60 =
                    // 2 and 125%60 = 5, printed as "2:05" because of %02d.
                    videoHolder.durationView.setText(String.format("%d:%02d", Integer.valueOf(duration / 60), Integer.valueOf(duration % 60)));
                    // Glide bound to the activity ties the load to its lifecycle. The video
                    // placeholder shows until the cover arrives.
                    Glide.with((FavoritesActivity) source).load(data.optString("cover_url", "")).placeholder(R.drawable.ic_placeholder_video).centerCrop().into(videoHolder.cover);
                    return;
                } catch (Exception e2) {
                    return;
                }
            case 1:
                LikedVideoHolder likedHolder = (LikedVideoHolder) holder;
                try {
                    JSONObject data = (JSONObject) ((LikesActivity) source).likes.get(position);
                    likedHolder.titleView.setText(data.optString("title", ""));
                    likedHolder.viewsView.setText(data.optInt("views", 0) + " 次播放");
                    // Same minutes:seconds formatting as the favorites branch, reading duration
                    // once for each part.
                    likedHolder.durationView.setText(String.format("%d:%02d", Integer.valueOf(data.optInt("duration", 0) / 60), Integer.valueOf(data.optInt("duration", 0) % 60)));
                    Glide.with((LikesActivity) source).load(data.optString("cover_url", "")).placeholder(R.drawable.ic_placeholder_video).centerCrop().into(likedHolder.cover);
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                ContainerHolder containerHolder = (ContainerHolder) holder;
                String url = (String) ((ArrayList) source).get(position);
                // The MATRIX scale type is set before loading so that the zoomable view's own
                // matrix controls how the image is drawn.
                ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
                ZoomableImageView zoomable = containerHolder.zoomView;
                zoomable.setScaleType(scaleType);
                // The product placeholder is shown both while loading and when the URL fails to
                // load.
                Glide.with(zoomable.getContext()).load(url).placeholder(R.drawable.ic_placeholder_product).error(R.drawable.ic_placeholder_product).fitCenter().into(zoomable);
                return;
        }
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        // Only pager pages keep zoom state, so video rows need no reset when they are recycled.
        switch (kind) {
            case 2:
                // Reset zoom before the page is reused
                ((ContainerHolder) holder).zoomView.fitToView();
                break;
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                // Both video kinds inflate item_video without attaching it, because RecyclerView
                // attaches the row itself.
                View itemView = ((FavoritesActivity) source).getLayoutInflater().inflate(R.layout.item_video, recyclerView, false);
                FavoriteVideoHolder holder = new FavoriteVideoHolder(itemView);
                holder.cover = (ImageView) itemView.findViewById(R.id.img_video_cover);
                holder.titleView = (TextView) itemView.findViewById(R.id.text_video_title);
                holder.viewsView = (TextView) itemView.findViewById(R.id.text_video_views);
                holder.durationView = (TextView) itemView.findViewById(R.id.text_video_duration);
                return holder;
            }
            case 1: {
                View itemView = ((LikesActivity) source).getLayoutInflater().inflate(R.layout.item_video, recyclerView, false);
                LikedVideoHolder holder = new LikedVideoHolder(itemView);
                holder.cover = (ImageView) itemView.findViewById(R.id.img_video_cover);
                holder.titleView = (TextView) itemView.findViewById(R.id.text_video_title);
                holder.viewsView = (TextView) itemView.findViewById(R.id.text_video_views);
                holder.durationView = (TextView) itemView.findViewById(R.id.text_video_duration);
                return holder;
            }
            default:
                // Pager pages are built in code: a full-size black frame wrapping a full-size
                // ZoomableImageView, both handed to ContainerHolder.
                FrameLayout frame = new FrameLayout(recyclerView.getContext());
                // An opaque black backdrop behind the letterboxed
                // image.
                frame.setBackgroundColor(Color.BLACK);
                // Each page fills the pager.
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ZoomableImageView zoomable = new ZoomableImageView(recyclerView.getContext());
                zoomable.setBackgroundColor(Color.BLACK);
                frame.addView(zoomable, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ContainerHolder(frame, zoomable);
        }
    }
}
