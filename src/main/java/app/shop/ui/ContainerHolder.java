/*
 * Recycler view holder over a FrameLayout root that also keeps a zoomable image view at hand for
 * binding.
 */
package app.shop.ui;

import android.widget.FrameLayout;

import recycler.ItemViewHolder;

public final class ContainerHolder extends ItemViewHolder {
    public final ZoomableImageView zoomView;

    public ContainerHolder(FrameLayout view, ZoomableImageView zoomableImageView) {
        super(view);
        this.zoomView = zoomableImageView;
    }
}
