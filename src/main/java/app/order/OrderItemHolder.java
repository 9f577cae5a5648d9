/*
 * Holds the view references for one order row: the cover, the text fields and the four action
 * buttons. The constructor sets none of them, so they stay null until assigned after construction.
 */
package app.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class OrderItemHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView titleView;
    public TextView totalPriceView;
    public TextView quantityView;
    public TextView statusView;
    public TextView createdAtView;
    public TextView logisticsSummaryView;
    public TextView payButton;
    public TextView trackingButton;
    public TextView confirmReceiptButton;
    public TextView deleteButton;

    public OrderItemHolder(View itemView) {
        super(itemView);
    }
}
