/*
 * Holds the view references of one cart row. The constructor leaves every field null, so they must
 * be assigned after construction and before the row is bound.
 */
package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class CartItemHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView titleView;
    public TextView productPriceView;
    public TextView quantityView;
    public TextView removeButton;
    public TextView buyButton;

    public CartItemHolder(View itemView) {
        super(itemView);
    }
}
