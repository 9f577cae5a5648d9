/*
 * Shows the fragment's video list as grid cells. The list reference is kept as passed, so items
 * the fragment adds appear after a notify. onCreateViewHolder inflates item_video and looks up
 * every view once into a VideoViewHolder. onBindViewHolder fills title, view count, duration, VIP
 * badge and Glide-loaded cover, then attaches two VideoActionListeners: code 0 on the whole cell
 * for playing and code 1 on the share button. The two RefreshCallbacks are only stored and passed
 * to those listeners through this adapter.
 */
package app.fragments;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Video;

import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class VideoListAdapter extends RecyclerAdapter {
    public final RefreshCallback onDetailClick;
    public final RefreshCallback onShareClick;
    /**
     * Holds Video objects; each bind casts its element to Video.
     */
    public final List videos;

    public VideoListAdapter(
            ArrayList videos,
            RefreshCallback onDetailClick,
            RefreshCallback onShareClick) {
        this.videos = videos;
        this.onDetailClick = onDetailClick;
        this.onShareClick = onShareClick;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(
            RecyclerView parent,
            int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(
                        R.layout.item_video,
                        parent,
                        false
                );
        VideoViewHolder holder =
                new VideoViewHolder(view);
        holder.cover = view.findViewById(
                R.id.img_video_cover
        );
        holder.shareButton = view.findViewById(
                R.id.btn_video_share
        );
        holder.title = view.findViewById(
                R.id.text_video_title
        );
        holder.views = view.findViewById(
                R.id.text_video_views
        );
        holder.duration = view.findViewById(
                R.id.text_video_duration
        );
        holder.vipBadge = view.findViewById(
                R.id.text_vip_badge
        );
        return holder;
    }

    @Override
    public final void onBindViewHolder(
            ItemViewHolder holder,
            int position) {
        VideoViewHolder videoHolder =
                (VideoViewHolder) holder;
        Video video = (Video) videos.get(position);
        videoHolder.title.setText(video.getTitle());
        videoHolder.views.setText(
                video.getViewsFormatted() + " 次播放"
        );
        videoHolder.duration.setText(
                video.getDurationFormatted()
        );
        // GONE rather than INVISIBLE, so non-VIP cells leave no empty badge space.
        videoHolder.vipBadge.setVisibility(
                video.isVip()
                        ? View.VISIBLE
                        : View.GONE
        );
        View itemView = videoHolder.itemView;
        // The placeholder shows while loading and the same image replaces a failed or missing
        // cover.
        Glide.with(
                itemView.getContext()
        )
                .load(video.getCoverUrl())
                .placeholder(
                        R.drawable.ic_placeholder_video
                )
                .error(
                        R.drawable.ic_placeholder_video
                )
                .centerCrop()
                .into(videoHolder.cover);
        // Fresh listeners on each bind keep a recycled cell pointing at the video now shown in it.
        itemView.setOnClickListener(
                new VideoActionListener(
                        this,
                        video,
                        0
                )
        );
        videoHolder.shareButton.setOnClickListener(
                new VideoActionListener(
                        this,
                        video,
                        1
                )
        );
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }
}
