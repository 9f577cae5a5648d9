package app.shop.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * Holds the views of a product grid tile. The fields are not bound in this constructor.
 */
public final class ProductViewHolder extends ItemViewHolder {
    /**
     * All five stay null after construction; the code that creates the holder must assign them
     * before binding.
     */
    public TextView title;
    public ImageView icon;
    public TextView subtitle;
    public TextView amount;
    public TextView status;

    public ProductViewHolder(View view) {
        super(view);
    }
}
