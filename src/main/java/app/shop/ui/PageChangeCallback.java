package app.shop.ui;

import androidx.viewpager2.widget.ViewPager2;

import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.ui.shop.ProductImagePreviewActivity;

/**
 * Pager callback that shows the selected page: kind 1 the media indicator of the product detail
 * screen, any other kind the counter of the image preview.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * Only 1 selects the detail screen; every other value casts the activity to
     * ProductImagePreviewActivity.
     */
    public final int kind;
    /**
     * The type must match kind, or the cast in onPageSelected throws ClassCastException.
     */
    public final Object activity;

    public PageChangeCallback(Object activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (this.kind) {
            case 1:
                ProductDetailActivity detailActivity = (ProductDetailActivity) this.activity;
                // The item count is read on each selection, so the indicator follows adapter
                // changes without a new callback.
                detailActivity.updateMediaIndicator(position, detailActivity.mediaAdapter.getItemCount());
                break;
            default:
                ((ProductImagePreviewActivity) this.activity).updateCounter(position);
                break;
        }
    }
}
