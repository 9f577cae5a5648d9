package app.shop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * Holds the views of a payment image list row. The fields are not bound in this constructor.
 */
public final class PaymentImageViewHolder extends ItemViewHolder {
    public TextView title;
    public ImageView icon;
    public TextView subtitle;
    public TextView amount;
    public TextView status;

    public PaymentImageViewHolder(View view) {
        super(view);
    }
}
