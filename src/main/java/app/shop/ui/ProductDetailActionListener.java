/*
 * Handles the product detail screen's buttons by action code: 0 closes the screen, 1 adds to cart,
 * 2 opens a chat, 3 goes to payment, and any other code opens the seller's profile. Every action
 * except closing does nothing while the activity's product is null. Cart, chat and payment first
 * check the stored login, and show a short toast instead of acting when the user is not logged in.
 */
package app.shop.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.util.LoginPrefs;

import app.order.UiTaskRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProductDetailActionListener implements View.OnClickListener {
    public final int action;
    public final ProductDetailActivity activity;

    public ProductDetailActionListener(ProductDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean hasSeller;
        switch (action) {
            case 0:
                this.activity.finish();
                break;
            case 1:
                if (this.activity.product != null) {
                    LoginPrefs prefs = new LoginPrefs(this.activity, 1);
                    if (!prefs.isLoggedIn()) {
                        Toast.makeText(this.activity, "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        // Disables the cart button, then runs task code 11 with the login prefs on
                        // a new single-thread executor.
                        this.activity.addToCartButton.setEnabled(false);
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new UiTaskRunnable(this.activity, 11, prefs));
                        // shutdown lets the queued task finish but accepts no more work, so the
                        // thread ends after that one task.
                        executor.shutdown();
                    }
                }
                break;
            case 2:
                if (this.activity.product != null) {
                    String text;
                    if (!new LoginPrefs(this.activity, 1).isLoggedIn()) {
                        text = "请先登录后联系客服";
                    } else {
                        User currentUser = new AuthRepository().loadUser();
                        // The user counts as the seller only when the user and the seller id both
                        // exist and the ids are equal; a missing user or seller id counts as
                        // someone else.
                        if (currentUser == null || this.activity.product.getSellerId() == null || currentUser.getId() != this.activity.product.getSellerId().intValue()) {
                            // Admins get a toast pointing them to the chat section instead of a
                            // new chat.
                            if (currentUser != null && "admin".equals(currentUser.getRole())) {
                                text = "管理员请到聊天板块回复用户咨询";
                            } else {
                                Intent intent = new Intent(this.activity, ChatActivity.class);
                                // A product with no seller id opens a chat with platform service
                                // rather than with a seller.
                                if (this.activity.product.getSellerId() == null) {
                                    hasSeller = false;
                                } else {
                                    hasSeller = true;
                                }
                                // Example: seller id 7 gives the seller's name as title,
                                // chat_is_service false and other user id 7; a null seller id
                                // gives the fixed service title and chat_is_service true.
                                intent.putExtra("chat_title", hasSeller ? this.activity.product.getSellerName() : "平台客服");
                                intent.putExtra("chat_is_service", !hasSeller);
                                if (hasSeller) {
                                    intent.putExtra("chat_other_user_id", this.activity.product.getSellerId());
                                }
                                intent.putExtra("chat_product_id", this.activity.product.getId());
                                intent.putExtra("chat_product_title", this.activity.product.getTitle());
                                this.activity.startActivity(intent);
                                // Leaves the switch before the shared toast below, because a chat
                                // was opened and no message is needed.
                                break;
                            }
                        } else {
                            text = "这是你自己店铺的商品";
                        }
                    }
                    // Every branch that did not open a chat reaches here with its own message in
                    // text.
                    Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (this.activity.product != null) {
                    if (!new LoginPrefs(this.activity, 1).isLoggedIn()) {
                        Toast.makeText(this.activity, "请先登录", Toast.LENGTH_SHORT).show();
                    } else if (this.activity.product.getStock() <= 0 || !this.activity.product.isOnSale()) {
                        Toast.makeText(this.activity, "商品已售罄或下架", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(this.activity, PaymentActivity.class);
                        intent.putExtra("product_id", this.activity.product.getId());
                        intent.putExtra("product_title", this.activity.product.getTitle());
                        intent.putExtra("product_price", this.activity.product.getPrice());
                        intent.putExtra("product_cover", this.activity.product.getCoverImage());
                        // Buy-now always starts with a quantity of one.
                        intent.putExtra("quantity", 1);
                        this.activity.startActivity(intent);
                    }
                }
                break;
            default:
                // Opens a profile only when a seller id exists; otherwise the tap is ignored.
                if (this.activity.product != null && this.activity.product.getSellerId() != null) {
                    Intent intent = new Intent(this.activity, UserProfileActivity.class);
                    intent.putExtra("profile_user_id", this.activity.product.getSellerId());
                    this.activity.startActivity(intent);
                    break;
                }
                break;
        }
    }
}
