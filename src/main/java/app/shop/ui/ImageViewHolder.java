/*
 * Builds an image page holder in code: a light grey, clickable FrameLayout filling the parent,
 * with one full-size ImageView for the picture.
 */
package app.shop.ui;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.ItemViewHolder;

public final class ImageViewHolder extends ItemViewHolder {
    public final ImageView coverImage;

    public ImageViewHolder(RecyclerView recyclerView) {
        super(new FrameLayout(recyclerView.getContext()));
        FrameLayout root = (FrameLayout) this.itemView;
        // A value of -1 is MATCH_PARENT, so each page fills the RecyclerView in both directions.
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        root.setBackgroundColor(Color.rgb(247, 247, 247));
        root.setClickable(true);
        root.setFocusable(true);
        coverImage = new ImageView(recyclerView.getContext());
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER without adjusting bounds keeps the whole picture visible, letterboxed inside
        // the fixed-size view.
        coverImage.setAdjustViewBounds(false);
        root.addView(this.coverImage, new FrameLayout.LayoutParams(-1, -1));
    }
}
