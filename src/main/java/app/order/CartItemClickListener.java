/*
 * Handles the two buttons on a cart row shown by MerchantOrderAdapter, choosing the behaviour by
 * the action code given at construction. Code 0 starts a new background thread that runs
 * UiTaskRunnable with the cart activity and this item. Any other code opens PaymentActivity for
 * the row's product and quantity, or shows a toast when the item has no product. Both branches
 * cast the adapter's host to CartActivity, so that cast fails if the adapter is hosted by another
 * screen.
 */
package app.order;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.data.model.CartItem;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;

public final class CartItemClickListener implements View.OnClickListener {
    public final int action;
    public final MerchantOrderAdapter host;
    public final CartItem item;

    public CartItemClickListener(MerchantOrderAdapter adapter, CartItem item, int action) {
        this.action = action;
        this.host = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CartItem item = this.item;
        MerchantOrderAdapter adapter = host;
        switch (action) {
            case 0: {
                CartActivity cartActivity = (CartActivity) adapter.host;
                new Thread(new UiTaskRunnable(cartActivity, 0, item)).start();
                break;
            }
            default: {
                CartActivity activity = (CartActivity) adapter.host;
                Product product = item.getProduct();
                // A cart entry without a product cannot be paid for, so the user sees an error
                // toast and no screen is launched.
                if (product == null) {
                    Toast.makeText(activity, "商品信息异常", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Buy this cart entry directly
                    Intent intent = new Intent(activity, PaymentActivity.class);
                    // PaymentActivity receives the product's id, title, price and cover plus the
                    // row's quantity as separate extras, so it needs no cart lookup to show them.
                    intent.putExtra("product_id", product.getId());
                    intent.putExtra("product_title", product.getTitle());
                    intent.putExtra("product_price", product.getPrice());
                    intent.putExtra("product_cover", product.getCoverImage());
                    intent.putExtra("quantity", item.getQuantity());
                    activity.startActivity(intent);
                    break;
                }
            }
        }
    }
}
