package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * View slots for an order row; every field is null until the creating adapter assigns it after
 * inflation.
 */
public final class OrderItemHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView statusView;
    public TextView detailView;
    public TextView countView;
    public TextView dateView;
    public TextView addressView;
    public TextView actionView;
    public TextView noteView;

    public OrderItemHolder(View itemView) {
        super(itemView);
    }
}
