/*
 * One tap handler shared by several screens: kind decides how target and item are cast and what
 * the tap does. Kinds 0 and 1 open a user profile from a chat avatar or a group member, 2 switches
 * the movie category, and 3 follows an advertisement link. Kinds 4 and 5 play a searched video or
 * reopen a history entry, 6 opens a commenter's profile, 7 loads a product into the merchant edit
 * form, 8 picks a recharge channel, 9 opens product details, and any other kind selects a shop
 * category. Callers must pass the types each kind expects, or the casts throw ClassCastException.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.fragments.DialogCallback;
import app.fragments.MovieFragment;
import app.fragments.SearchAdapter;
import app.fragments.SearchItemListener;
import app.task.ActivityHolder;
import app.order.MerchantOrderAdapter;
import app.order.MerchantImageCallback;
import app.order.WalletController;
import app.order.RechargeChannel;
import app.shop.ui.ProductListAdapter;
import app.shop.ui.ProductListRefreshListener;
import app.shop.ui.ShopFragment;
import app.task.ActivityTask;

import com.zenmerix.theater.data.model.Advertisement;
import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.data.model.VideoComment;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.util.BrowseHistoryItem;
import com.zenmerix.theater.util.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public final class MultiActionListener implements View.OnClickListener {

    /**
     * Fixes the expected types of target and item; every value outside 0 to 9 falls to the
     * shop-category branch.
     */
    public final int kind;
    public final Object target;
    public final Object item;

    public MultiActionListener(Object target, int kind, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        // Starts empty, so a stageapp link without a host is matched below as "" rather than null.
        String host = "";
        // Loop index for the category search in kind 7.
        int i11 = 0;
        final Object item = this.item;
        final Object target = this.target;
        switch (kind) {
            case 0:
                MessageAdapter adapter = (MessageAdapter) target;
                Message message = (Message) item;
                ActivityTask listener = adapter.listener;
                // A sender id of 0 or less has no profile, so the tap is ignored.
                if (listener != null && message.getSenderId() > 0) {
                    int senderId = message.getSenderId();
                    // The listener's target must be the ChatActivity showing this chat; its
                    // currentUserId stops a tap on your own avatar from opening anything.
                    final ChatActivity chatActivity = (ChatActivity) listener.target;
                    chatActivity.getClass();
                    if (senderId <= 0) {
                        return;
                    }
                    if (senderId != chatActivity.currentUserId) {
                        Intent intent = new Intent(chatActivity, UserProfileActivity.class);
                        intent.putExtra("profile_user_id", senderId);
                        chatActivity.startActivity(intent);
                    }
                }
                return;
            case 1:
                // Expects the member list's adapter to be a ChatListAdapter whose listener holds
                // the GroupInfoActivity; unlike kind 0, there is no null check on the listener.
                GroupInfoActivity groupInfoActivity = (GroupInfoActivity) ((ActivityHolder) ((ChatListAdapter) target).listener).target;
                int userId = ((ChatGroupMember) item).getUserId();
                groupInfoActivity.getClass();
                Intent intent2 = new Intent(groupInfoActivity, UserProfileActivity.class);
                intent2.putExtra("profile_user_id", userId);
                groupInfoActivity.startActivity(intent2);
                return;
            case 2:
                MovieFragment movieFragment = (MovieFragment) target;
                String category = (String) item;
                // Tapping the already selected category does nothing. Otherwise selectedCategory
                // is set before populateCategories redraws the chips, then the ad strip animates,
                // the scroll offset resets to 0 and the list reloads.
                if (!category.equals(movieFragment.selectedCategory)) {
                    movieFragment.selectedCategory = category;
                    movieFragment.populateCategories();
                    movieFragment.animateAdStrip(false);
                    movieFragment.scrollOffset = 0;
                    movieFragment.refresh(false);
                }
                return;
            case 3:
                MovieFragment movieFragment2 = (MovieFragment) target;
                Advertisement ad = (Advertisement) item;
                movieFragment2.getClass();
                String linkUrl = ad.getLinkUrl();
                if (linkUrl != null && !linkUrl.trim().isEmpty()) {
                    String trim = linkUrl.trim();
                    if (trim != null) {
                        String trim2 = trim.trim();
                        // In-app targets (tab names, video:/movie:/product: ids, the app's own scheme) are
                        // tried first; anything else is opened in a browser.
                        if (!trim2.isEmpty()) {
                            if (movieFragment2.handleDeepLink(trim2.toLowerCase())) {
                                return;
                            }
                            String lower = trim2.toLowerCase();
                            // "video:" and "movie:" are both 6 characters, so one substring(6)
                            // serves both. The prefix test uses the lowercased copy, but the id is
                            // cut from the original text. For example, "Video: 42" yields "42" and
                            // opens video 42.
                            String videoIdText = lower.startsWith("video:") || lower.startsWith("movie:") ? trim2.substring(6).trim() : null;
                            Integer videoId = null;
                            if (videoIdText != null && !videoIdText.isEmpty()) {
                                try {
                                    videoId = Integer.parseInt(videoIdText);
                                } catch (NumberFormatException unused) {
                                    videoId = null;
                                }
                            }
                            // An id that fails to parse, or is 0 or negative, falls through to the
                            // product and URI checks.
                            if (videoId != null && videoId.intValue() > 0) {
                                movieFragment2.openVideoById(videoId);
                                return;
                            }
                            Integer productId = null;
                            if (trim2.toLowerCase().startsWith("product:")) {
                                // "product:" is 8 characters long, so "product:7" opens product 7,
                                // while "product:x" leaves productId null and falls through.
                                String productIdText = trim2.substring(8).trim();
                                if (!productIdText.isEmpty()) {
                                    try {
                                        productId = Integer.parseInt(productIdText);
                                    } catch (NumberFormatException unused) {
                                    }
                                }
                            }
                            if (productId != null && productId.intValue() > 0) {
                                movieFragment2.openProductDetail(productId);
                                return;
                            }
                            Uri uri = null;
                            try {
                                uri = Uri.parse(trim2);
                            } catch (Exception unused) {
                            }
                            // Only the stageapp scheme is interpreted here. tab/<name> passes the
                            // first path segment to handleDeepLink; video/<id>, movie/<id> and
                            // product/<id> open by numeric id; any other host is tried as a deep
                            // link itself. A non-numeric id swallows the parse error and goes on
                            // to the browser step.
                            if (uri != null && "stageapp".equalsIgnoreCase(uri.getScheme())) {
                                if (uri.getHost() != null) {
                                    host = uri.getHost().toLowerCase();
                                }
                                List<String> pathSegments = uri.getPathSegments();
                                if ("tab".equals(host) && !pathSegments.isEmpty()) {
                                    if (movieFragment2.handleDeepLink(pathSegments.get(0).toLowerCase())) {
                                        return;
                                    }
                                } else if (("video".equals(host) || "movie".equals(host)) && !pathSegments.isEmpty()) {
                                    try {
                                        movieFragment2.openVideoById(Integer.parseInt(pathSegments.get(0)));
                                        return;
                                    } catch (NumberFormatException unused) {
                                    }
                                } else if ("product".equals(host) && !pathSegments.isEmpty()) {
                                    try {
                                        movieFragment2.openProductDetail(Integer.parseInt(pathSegments.get(0)));
                                        return;
                                    } catch (NumberFormatException unused) {
                                    }
                                } else if (movieFragment2.handleDeepLink(host)) {
                                    return;
                                }
                            }
                        }
                    }
                    try {
                        if (!trim.startsWith("http://") && !trim.startsWith("https://")) {
                            trim = "https://" + trim;
                        }
                        movieFragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(trim)));
                    } catch (Exception unused2) {
                        Toast.makeText(movieFragment2.getContext(), "无法打开广告链接", 0).show();
                    }
                }
                return;
            case 4:
                SearchAdapter searchAdapter = (SearchAdapter) target;
                Video video = (Video) item;
                SearchItemListener searchItemListener = searchAdapter.listener;
                if (searchItemListener != null) {
                    // The search listener is assumed to be a DialogCallback. Both mode branches
                    // close the search dialog first and then play the video.
                    final DialogCallback dialogCallback = (DialogCallback) searchItemListener;
                    int i12 = dialogCallback.mode;
                    final Dialog dialog = dialogCallback.dialog;
                    MovieFragment movieFragment3 = dialogCallback.fragment;
                    switch (i12) {
                        case 0:
                            movieFragment3.getClass();
                            dialog.dismiss();
                            movieFragment3.playVideo(video);
                            break;
                        default:
                            movieFragment3.getClass();
                            dialog.dismiss();
                            movieFragment3.playVideo(video);
                            break;
                    }
                }
                return;
            case 5:
                SearchAdapter searchAdapter2 = (SearchAdapter) target;
                BrowseHistoryItem browseHistoryItem = (BrowseHistoryItem) item;
                DialogCallback dialogCallback2 = (DialogCallback) searchAdapter2.listener;
                if (dialogCallback2 != null) {
                    MovieFragment movieFragment4 = dialogCallback2.fragment;
                    movieFragment4.getClass();
                    dialogCallback2.dialog.dismiss();
                    // A history entry of type "product" opens the product screen; any other type
                    // is treated as a video id.
                    if ("product".equals(browseHistoryItem.type)) {
                        movieFragment4.openProductDetail(browseHistoryItem.id);
                    } else {
                        movieFragment4.openVideoById(browseHistoryItem.id);
                    }
                }
                return;
            case 6:
                VideoPlayActivity videoPlayActivity = (VideoPlayActivity) target;
                VideoComment videoComment = (VideoComment) item;
                videoPlayActivity.getClass();
                // Viewing a commenter's profile needs a logged-in user. Tapping your own comment
                // shows a toast instead of opening a profile.
                if (!new LoginPrefs(videoPlayActivity, 1).isLoggedIn()) {
                    Toast.makeText(videoPlayActivity, "请先登录后查看用户资料", 0).show();
                    return;
                }
                if (videoComment.getUserId() != videoPlayActivity.userId) {
                    Intent intent3 = new Intent(videoPlayActivity, UserProfileActivity.class);
                    intent3.putExtra("profile_user_id", videoComment.getUserId());
                    videoPlayActivity.startActivity(intent3);
                    return;
                }
                Toast.makeText(videoPlayActivity, "这是你自己的评论", 0).show();
                return;
            case 7:
                // The adapter's host must be a MerchantImageCallback, whose activity field gives
                // the MerchantCenterActivity holding the product form.
                MerchantImageCallback productListener = (MerchantImageCallback) ((MerchantOrderAdapter) target).host;
                Product product = (Product) item;
                productListener.getClass();
                final MerchantCenterActivity merchantCenterActivity = productListener.activity;
                merchantCenterActivity.getClass();
                // Storing the product id in editingProductId, retitling the form, relabelling the
                // submit button and showing the cancel button put the form into edit mode before
                // its fields are filled from the product.
                merchantCenterActivity.editingProductId = product.getId();
                merchantCenterActivity.productFormTitle.setText("编辑商品 #" + product.getId());
                merchantCenterActivity.submitProductButton.setText("保存并重新提交审核");
                merchantCenterActivity.cancelEditButton.setVisibility(0);
                merchantCenterActivity.productTitleInput.setText(product.getTitle());
                merchantCenterActivity.productPriceInput.setText(String.valueOf(product.getPrice()));
                merchantCenterActivity.productStockInput.setText(String.valueOf(product.getStock()));
                merchantCenterActivity.productDescriptionInput.setText(product.getDescription());
                // A null cover becomes "", and only the first video URL is kept, or "" when there
                // is none.
                merchantCenterActivity.coverUrl = product.getCoverImage() != null ? product.getCoverImage() : "";
                merchantCenterActivity.videoUrl = product.getVideos() != null && !product.getVideos().isEmpty() ? (String) product.getVideos().get(0) : "";
                // Linear search of categoryList for the product's category id. The spinner moves
                // only on a match, so an unknown category keeps the current selection.
                while (true) {
                    ArrayList categories = merchantCenterActivity.categoryList;
                    if (i11 >= categories.size()) {
                        break;
                    }
                    if (((Category) categories.get(i11)).getId() == product.getCategoryId()) {
                        merchantCenterActivity.categorySpinner.setSelection(i11);
                        break;
                    }
                    i11++;
                }
                merchantCenterActivity.mediaStatusText.setText("当前媒体" + merchantCenterActivity.buildCoverVideoStatus());
                merchantCenterActivity.productTitleInput.requestFocus();
                return;
            case 8:
                WalletController walletController = (WalletController) target;
                RechargeChannel wallet = (RechargeChannel) item;
                walletController.getClass();
                // The "mee_wallet" channel only shows a toast. Every other channel is passed to
                // selectChannel with true.
                if ("mee_wallet".equals(wallet.code)) {
                    Toast.makeText(walletController.context, "MEE 币钱包功能正在开发中", 0).show();
                    return;
                } else {
                    walletController.selectChannel(wallet, true);
                    return;
                }
            case 9:
                ProductListAdapter productListAdapter = (ProductListAdapter) target;
                Product clickedProduct = (Product) item;
                ProductListRefreshListener refreshListener = productListAdapter.listener;
                // With no listener set on the adapter, the tap is ignored.
                if (refreshListener != null) {
                    Fragment fragment = refreshListener.fragment;
                    fragment.getClass();
                    Intent intent4 = new Intent(fragment.getActivity(), ProductDetailActivity.class);
                    intent4.putExtra("product_id", clickedProduct.getId());
                    fragment.startActivity(intent4);
                }
                return;
            default:
                // Every kind not matched above is treated as a shop category tap.
                ShopFragment shopFragment = (ShopFragment) target;
                Category category2 = (Category) item;
                shopFragment.getClass();
                shopFragment.selectCategory(category2.getId());
                return;
        }
    }
}
