/*
 * Builds a video page holder in code: a black FrameLayout filling the parent, a centred white play
 * icon, and a translucent label strip along the bottom. The media adapter sets videoUrl and the
 * label text on each bind. Taps on the root, the icon or the label all go to one
 * ActionClickListener with code 13.
 */
package app.shop.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.beta.R;

import app.player.ui.ActionClickListener;
import recycler.ItemViewHolder;

public final class VideoViewHolder extends ItemViewHolder {
    public static final int VIEW_TYPE_VIDEO = 0;
    /**
     * Set on each bind, so it refers to the row currently shown, and it is null until the first
     * bind.
     */
    public String videoUrl;
    public final TextView titleLabel;

    public VideoViewHolder(RecyclerView recyclerView) {
        super(new FrameLayout(recyclerView.getContext()));
        FrameLayout root = (FrameLayout) this.itemView;
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);
        root.setFocusable(true);

        ImageView playIcon = new ImageView(recyclerView.getContext());
        playIcon.setImageResource(R.drawable.ic_play);
        playIcon.setColorFilter(Color.WHITE);
        // Converts 72 dp to pixels using the display density, for example 144 px at density 2.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                Math.round(72 * recyclerView.getResources().getDisplayMetrics().density),
                Math.round(72 * recyclerView.getResources().getDisplayMetrics().density));
        iconParams.gravity = Gravity.CENTER;
        root.addView(playIcon, iconParams);

        titleLabel = new TextView(recyclerView.getContext());
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setTextSize(14);
        titleLabel.setGravity(Gravity.CENTER);
        // An alpha of 0x66 gives black at about 40% opacity behind the white text.
        titleLabel.setBackgroundColor(0x66000000);

        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                -1, Math.round(42 * recyclerView.getResources().getDisplayMetrics().density));
        labelParams.gravity = Gravity.BOTTOM;
        root.addView(titleLabel, labelParams);

        // The same listener is set on all three views, so a tap anywhere on the page reaches
        // action 13.
        ActionClickListener listener = new ActionClickListener(this, 13);
        root.setOnClickListener(listener);
        playIcon.setOnClickListener(listener);
        titleLabel.setOnClickListener(listener);
    }
}
