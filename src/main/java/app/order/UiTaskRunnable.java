/*
 * Runs one of many small UI or background jobs, chosen by the integer kind and applied to a target
 * screen or component with a payload. Each branch casts target and payload to the types it
 * expects, so the creator must pair kind with matching objects. Branches 0, 6, 8, 9, 10 and 11
 * make blocking network calls and hand results back to the main thread through the target's
 * Handler or runOnUiThread; the rest update views directly and so must run on the main thread.
 * Branch 11 chains into branch 12 by posting a new instance of this class with the HTTP response.
 * Branches share no state of their own; they read and write fields of the target activities and
 * fragments.
 */
package app.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.AuthApi;
import com.zenmerix.theater.data.api.CartApi;
import com.zenmerix.theater.data.api.MerchantApi;
import com.zenmerix.theater.data.model.Advertisement;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.CartItem;
import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.data.model.LogisticsEvent;
import com.zenmerix.theater.data.model.LogisticsInfo;
import com.zenmerix.theater.data.model.MerchantApplication;
import com.zenmerix.theater.data.model.MerchantStore;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.data.model.User;
import com.zenmerix.theater.data.repository.ResultState;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.InviteActivity;
import com.zenmerix.theater.ui.profile.LoginActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.ui.profile.OrderTrackingActivity;
import com.zenmerix.theater.ui.profile.RegisterActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.ui.shop.ProductImagePreviewActivity;
import com.zenmerix.theater.util.AdDialogHelper;
import com.zenmerix.theater.util.BrowseHistoryItem;
import com.zenmerix.theater.util.LoginPrefs;
import com.zenmerix.theater.util.RecentBrowseStore;

import app.shop.ui.ImageItem;
import app.shop.ui.MediaAdapter;
import app.shop.ui.PageChangeCallback;
import app.shop.ui.PaymentResponseTask;
import app.shop.ui.PaymentStatusTask;
import app.shop.ui.ShopFragment;
import app.task.ActivityTask;
import app.task.TargetTask;
import app.task.TwoValueTask;
import base.BaseActivity;
import common.AvatarChoice;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import paging.PageResult;
import recycler.RecyclerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Holds a kind code, a target and a payload; run() casts both according to kind, so a mismatched
 * pair fails with a ClassCastException when the job runs.
 */
public final class UiTaskRunnable implements Runnable {
    /**
     * Values 0 to 17 each have their own branch; any other value falls through to the
     * advertisement branch.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Arguments come in the order target, kind, payload, which differs from the field order.
     */
    public UiTaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Locals are declared once because all switch cases share one scope; several branches
        // reuse them, and videoCount is the video counter for branch 13.
        String text = "";
        String message = null;
        boolean available = false;
        int videoCount = 0;
        String shippingCompanyName = null;
        switch (this.kind) {
            // Background branch: deletes the cart item with a blocking call and posts the response
            // and the item to the main thread as TwoValueTask code 13; an IOException posts
            // TargetTask code 2 instead, while other exceptions are not caught here.
            case 0:
                CartActivity cartActivity = (CartActivity) this.target;
                CartItem cartItem = (CartItem) this.payload;
                Handler handler = cartActivity.mainHandler;
                try {
                    handler.post(new TwoValueTask(cartActivity, ApiClient.getRetrofit().create(CartApi.class).deleteItem(cartItem.getId()).execute(), cartItem, 13));
                    return;
                } catch (IOException e) {
                    handler.post(new TargetTask(cartActivity, 2));
                    return;
                }
            case 1:
                // Shows the exception's message after a fixed network-error prefix.
                InviteActivity inviteActivity = (InviteActivity) this.target;
                Exception exc = (Exception) this.payload;
                Toast.makeText(inviteActivity, "网络错误: " + exc.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // The login button is re-enabled and its label restored before the result is
                // checked, so the user can retry after a failure.
                LoginActivity loginActivity = (LoginActivity) this.target;
                ResultState resultState = (ResultState) this.payload;
                loginActivity.loginButton.setEnabled(true);
                loginActivity.loginButton.setText("登录");
                // On success the main screen is started and this activity finished, so Back does
                // not return to the login form; otherwise the result's message is shown.
                if (resultState.isPayloadOnly()) {
                    Toast.makeText(loginActivity, "登录成功", Toast.LENGTH_SHORT).show();
                    loginActivity.startActivity(loginActivity.createMainIntent());
                    loginActivity.finish();
                    return;
                }
                Toast.makeText(loginActivity, resultState.message, Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // Application fields are filled whenever an application exists, whatever the
                // status, so a rejected or pending form keeps the earlier input.
                MerchantCenterActivity merchantCenterActivity = (MerchantCenterActivity) this.target;
                MerchantApi.MerchantMeResponse merchantMeResponse = (MerchantApi.MerchantMeResponse) this.payload;
                String merchantStatus = merchantMeResponse.getMerchantStatus();
                MerchantApplication application = merchantMeResponse.getApplication();
                MerchantStore store = merchantMeResponse.getStore();
                if (application != null) {
                    merchantCenterActivity.shopNameInput.setText(application.getShopName());
                    merchantCenterActivity.applyContactNameInput.setText(application.getContactName());
                    merchantCenterActivity.applyContactPhoneInput.setText(application.getContactPhone());
                    merchantCenterActivity.applyDescriptionInput.setText(application.getDescription());
                }
                // Only the "approved" status shows the dashboard and hides the application form.
                if ("approved".equals(merchantStatus)) {
                    merchantCenterActivity.statusText.setText("商家已认证 · 商品需经平台审核后上架");
                    merchantCenterActivity.applicationSection.setVisibility(View.GONE);
                    merchantCenterActivity.dashboardSection.setVisibility(View.VISIBLE);
                    if (store != null) {
                        merchantCenterActivity.storeNameInput.setText(store.getName());
                        merchantCenterActivity.storeContactInput.setText(store.getContactText());
                        merchantCenterActivity.storeDescriptionInput.setText(store.getDescription());
                    }
                    Map<String, Number> summary = merchantMeResponse.getSummary();
                    TextView summaryView = merchantCenterActivity.summaryText;
                    if (summary != null) {
                        // A fixed locale keeps the number format stable; for example a balance of
                        // 12.5 prints as 12.50, and a missing balance prints as 0.00.
                        Locale locale = Locale.CHINA;
                        Object[] args = new Object[6];
                        // getIntValue reads each count from the summary map by key.
                        args[0] = MerchantCenterActivity.getIntValue("products", summary);
                        args[1] = MerchantCenterActivity.getIntValue("pending_products", summary);
                        args[2] = MerchantCenterActivity.getIntValue("pending_payment_orders", summary);
                        args[3] = MerchantCenterActivity.getIntValue("paid_orders", summary);
                        Number number = summary.get("merchant_settlement_balance");
                        args[4] = number != null ? number.doubleValue() : 0.0d;
                        args[5] = MerchantCenterActivity.getIntValue("settled_orders", summary);
                        text = String.format(locale, "商品 %d 件 · 待审 %d 件\n待付款订单 %d 单 · 待发货 %d 单\n商家结算余额 ¥%.2f · 已结算 %d 单", args);
                    }
                    // When the summary map is null, text keeps its initial value and that is what
                    // the view shows.
                    summaryView.setText(text);
                    return;
                }
                // Every status other than "approved" shows the form; only "pending" disables the
                // submit button and swaps its label.
                merchantCenterActivity.applicationSection.setVisibility(View.VISIBLE);
                merchantCenterActivity.dashboardSection.setVisibility(View.GONE);
                boolean pending = "pending".equals(merchantStatus);
                merchantCenterActivity.submitApplicationButton.setEnabled(!pending);
                merchantCenterActivity.submitApplicationButton.setText(pending ? "申请审核中" : "提交入驻申请");
                if (pending) {
                    merchantCenterActivity.statusText.setText("入驻资料已提交，平台正在审核");
                    return;
                }
                if ("rejected".equals(merchantStatus)) {
                    // Without an application or a review note the fallback hint is shown.
                    merchantCenterActivity.statusText.setText("申请未通过：" + (application != null && !TextUtils.isEmpty(application.getReviewNote()) ? application.getReviewNote() : "请修改资料后重新提交"));
                    return;
                } else {
                    // This disables the button that the earlier step enabled, because "suspended"
                    // is not "pending".
                    if ("suspended".equals(merchantStatus)) {
                        merchantCenterActivity.statusText.setText("商家权限已暂停，请联系平台客服处理");
                        merchantCenterActivity.submitApplicationButton.setEnabled(false);
                        return;
                    }
                    // Any other status, including null, gets the generic invitation text with the
                    // button enabled.
                    merchantCenterActivity.statusText.setText("申请成为商家后，可开设店铺并上架商品销售");
                    return;
                }
            case 4:
                // Handles the result of confirming receipt of an order.
                OrderListActivity orderListActivity = (OrderListActivity) this.target;
                Response response = (Response) this.payload;
                if (response.isSuccessful()) {
                    Toast.makeText(orderListActivity, "已确认收货，商家结算余额已更新", Toast.LENGTH_SHORT).show();
                    // The pre-increment gives the new refresh task a version number higher than
                    // any task started before it.
                    orderListActivity.executor.execute(new OrderRefreshTask(orderListActivity, ++orderListActivity.requestVersion, 0));
                    return;
                }
                // Non-success responses are turned into a message by parseErrorMessage, with a
                // fixed fallback text.
                Toast.makeText(orderListActivity, orderListActivity.parseErrorMessage(response, "确认收货失败"), Toast.LENGTH_SHORT).show();
                return;
            case 5:
                OrderTrackingActivity orderTrackingActivity = (OrderTrackingActivity) this.target;
                Response<ApiResponse.LogisticsResponse> logisticsResponse = (Response) this.payload;
                // Loading is cleared first, then nothing else is touched if the activity is
                // finishing or destroyed.
                orderTrackingActivity.setLoading(false);
                if (orderTrackingActivity.isFinishing() || orderTrackingActivity.isDestroyed()) {
                    return;
                }
                // A failed call, an empty body or a missing logistics object counts as failure;
                // the empty-state text is shown only when no events are already listed, so a
                // previously loaded list stays visible.
                if (!logisticsResponse.isSuccessful() || logisticsResponse.body() == null || logisticsResponse.body().getLogistics() == null) {
                    if (orderTrackingActivity.events.isEmpty()) {
                        orderTrackingActivity.emptyText.setText("物流信息加载失败");
                        orderTrackingActivity.emptyText.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(orderTrackingActivity, "物流信息加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                LogisticsInfo logistics = logisticsResponse.body().getLogistics();
                orderTrackingActivity.statusText.setText(TextUtils.isEmpty(logistics.getOrderStatusText()) ? "订单进度" : logistics.getOrderStatusText());
                List<LogisticsEvent> events = logistics.getEvents();
                // The newest event's text takes precedence over the summary message
                if (!events.isEmpty() && !TextUtils.isEmpty(events.get(0).getContext())) {
                    message = events.get(0).getContext();
                } else {
                    message = logistics.getMessage();
                }
                orderTrackingActivity.summaryText.setText(TextUtils.isEmpty(message) ? "物流信息正在准备中" : message);
                // Whether a tracking number exists decides the company label, the number text and
                // the copy button. Example: number present but company blank gives the generic
                // transport label; no number gives the waiting-for-shipment label and an INVISIBLE
                // copy button that still takes up layout space.
                boolean hasTrackingNumber = !TextUtils.isEmpty(logistics.getTrackingNumber());
                TextView shippingCompanyView = orderTrackingActivity.shippingCompanyText;
                if (hasTrackingNumber) {
                    shippingCompanyName = logistics.getShippingCompanyName();
                    if (TextUtils.isEmpty(shippingCompanyName)) {
                        shippingCompanyName = "快递运输";
                    }
                } else {
                    shippingCompanyName = "等待商家发货";
                }
                shippingCompanyView.setText(shippingCompanyName);
                TextView trackingNumberView = orderTrackingActivity.trackingNumberText;
                if (hasTrackingNumber) {
                    text = logistics.getTrackingNumber();
                } else {
                    text = "暂无运单号";
                }
                trackingNumberView.setText(text);
                orderTrackingActivity.copyButton.setVisibility(hasTrackingNumber ? View.VISIBLE : View.INVISIBLE);
                orderTrackingActivity.updatedText.setText(TextUtils.isEmpty(logistics.getUpdatedAt()) ? "订单进度由商家同步" : "更新于 " + OrderTrackingActivity.trimTimestamp(logistics.getUpdatedAt()));
                // The refresh button is visible only for one specific provider value; its enabled
                // state and label both follow isRefreshAllowed.
                boolean fromKuaidi100 = "kuaidi100".equals(logistics.getProvider());
                orderTrackingActivity.refreshButton.setVisibility(fromKuaidi100 ? View.VISIBLE : View.GONE);
                orderTrackingActivity.refreshButton.setEnabled(logistics.isRefreshAllowed());
                if (logistics.isRefreshAllowed()) {
                    text = "刷新物流";
                } else {
                    text = "已是最新";
                }
                orderTrackingActivity.refreshButton.setText(text);
                // The old size is captured before clearing so the removal notification covers the
                // rows that were actually shown, followed by an insert notification for the new
                // range.
                int size = orderTrackingActivity.events.size();
                orderTrackingActivity.events.clear();
                if (size > 0) {
                    orderTrackingActivity.eventAdapter.notifyItemRangeRemoved(0, size);
                }
                orderTrackingActivity.events.addAll(events);
                if (!orderTrackingActivity.events.isEmpty()) {
                    RecyclerAdapter eventAdapter = orderTrackingActivity.eventAdapter;
                    eventAdapter.notifyItemRangeInserted(0, orderTrackingActivity.events.size());
                }
                // The empty-state view follows the new list alone, replacing any earlier failure
                // message.
                orderTrackingActivity.emptyText.setVisibility(orderTrackingActivity.events.isEmpty() ? View.VISIBLE : View.GONE);
                // A provider error is still shown after the data is applied, with a suffix saying
                // cached records are displayed.
                if (TextUtils.isEmpty(logistics.getProviderError())) {
                    return;
                }
                Toast.makeText(orderTrackingActivity, logistics.getProviderError() + "，已显示缓存记录", Toast.LENGTH_LONG).show();
                return;
            case 6:
                // Background branch: sends the chosen avatar URL as avatar_url through a blocking
                // profile update.
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                AvatarChoice avatarChoice = (AvatarChoice) this.payload;
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("avatar_url", (String) avatarChoice.url);
                    Response<ApiResponse.AuthResponse> authResponse = ApiClient.getRetrofit().create(AuthApi.class).updateProfile(map).execute();
                    // On success the returned user is serialized with Gson into LoginPrefs, then
                    // shown through ProfileUserUpdater on the UI thread.
                    if (authResponse.isSuccessful() && authResponse.body() != null) {
                        User user = authResponse.body().getUser();
                        Context context = profileFragment.getContext();
                        LoginPrefs loginPrefs = new LoginPrefs(context, 1);
                        loginPrefs.saveUserJson(new Gson().toJson(user));
                        // The activity is checked for null before each runOnUiThread, so if the
                        // fragment has no activity the result is dropped, though on success the
                        // user JSON has already been saved.
                        if (profileFragment.getActivity() != null) {
                            profileFragment.getActivity().runOnUiThread(new ProfileUserUpdater(profileFragment, user, 1));
                            return;
                        }
                        return;
                    }
                    // A non-success response or empty body posts ProfileLoadTask code 1; any
                    // exception posts code 2.
                    if (profileFragment.getActivity() != null) {
                        profileFragment.getActivity().runOnUiThread(new ProfileLoadTask(profileFragment, 1));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    if (profileFragment.getActivity() != null) {
                        profileFragment.getActivity().runOnUiThread(new ProfileLoadTask(profileFragment, 2));
                        return;
                    }
                    return;
                }
            case 7:
                // Same flow as the login branch, but on success it starts MainActivity directly.
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                ResultState registerResult = (ResultState) this.payload;
                registerActivity.registerButton.setEnabled(true);
                registerActivity.registerButton.setText("注册");
                if (registerResult.isPayloadOnly()) {
                    Toast.makeText(registerActivity, "注册成功", Toast.LENGTH_SHORT).show();
                    registerActivity.startActivity(new Intent(registerActivity, MainActivity.class));
                    registerActivity.finish();
                    return;
                }
                Toast.makeText(registerActivity, registerResult.message, Toast.LENGTH_SHORT).show();
                return;
            case 8:
                // Background branch: the payload is an ActivityTask whose target holds the plan
                // name sent under the "plan" key.
                WalletController walletPlanTask = (WalletController) this.target;
                ActivityTask planPayload = (ActivityTask) this.payload;
                Handler walletHandler = walletPlanTask.handler;
                try {
                    String plan = (String) ((ActivityTask) planPayload).target;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("plan", plan);
                    // The response goes back as WalletRechargeResultTask code 1; any Exception,
                    // including a failed cast of the plan, posts WalletTask code 4.
                    walletHandler.post(new WalletRechargeResultTask(walletPlanTask, ApiClient.walletApi().purchasePlan(map).execute(), 1));
                    return;
                } catch (Exception e) {
                    walletHandler.post(new WalletTask(walletPlanTask, 4));
                    return;
                }
            case 9:
                // Background branch: creates a payment order from the payload map; the response
                // goes back as PaymentResponseTask code 2 and any exception as PaymentStatusTask
                // code 2.
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                Map orderData = (Map) this.payload;
                Handler paymentHandler = paymentActivity.mainHandler;
                try {
                    paymentHandler.post(new PaymentResponseTask(paymentActivity, ApiClient.getPaymentApi().createOrder(orderData).execute(), 2));
                    return;
                } catch (Exception e) {
                    paymentHandler.post(new PaymentStatusTask(paymentActivity, 2));
                    return;
                }
            case 10:
                // Background branch: pays an existing order by its id; the response is code 3 and
                // a failure is PaymentStatusTask code 4.
                PaymentActivity orderPaymentActivity = (PaymentActivity) this.target;
                Order order = (Order) this.payload;
                Handler orderHandler = orderPaymentActivity.mainHandler;
                try {
                    orderHandler.post(new PaymentResponseTask(orderPaymentActivity, ApiClient.getPaymentApi().payOrder(order.getId()).execute(), 3));
                    return;
                } catch (Exception e) {
                    orderHandler.post(new PaymentStatusTask(orderPaymentActivity, 4));
                    return;
                }
            case 11:
                // Background branch: adds one unit of the current product to the cart through a
                // raw OkHttp POST instead of a Retrofit interface.
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) this.target;
                LoginPrefs loginPrefs = (LoginPrefs) this.payload;
                Handler cartHandler = productDetailActivity.mainHandler;
                try {
                    // The body is built by concatenation, with the product id written as a bare
                    // number and a fixed quantity of 1.
                    String body = "{\"product_id\":" + productDetailActivity.product.getId() + ",\"quantity\":1}";
                    Request.Builder httpRequestBuilder = new Request.Builder();
                    httpRequestBuilder.url(ApiClient.BASE_URL + "api/cart");
                    httpRequestBuilder.method("POST", RequestBody.create(body, MediaType.parse("application/json")));
                    // The bearer token comes from the LoginPrefs passed as payload.
                    httpRequestBuilder.header("Authorization", "Bearer " + loginPrefs.getAuthToken());
                    // The response is handed to branch 12 on the main thread; an IOException posts
                    // TargetTask code 6 instead.
                    cartHandler.post(new UiTaskRunnable(productDetailActivity, 12, productDetailActivity.httpClient.newCall(httpRequestBuilder.build()).execute()));
                    return;
                } catch (IOException e) {
                    cartHandler.post(new TargetTask(productDetailActivity, 6));
                    return;
                }
            case 12:
                // Main-thread half of the add-to-cart call from branch 11.
                ProductDetailActivity resultActivity = (ProductDetailActivity) this.target;
                okhttp3.Response httpResponse = (okhttp3.Response) this.payload;
                // The button is re-enabled whatever the outcome.
                resultActivity.addToCartButton.setEnabled(true);
                if (httpResponse.isSuccessful()) {
                    text = "已加入购物车 🛒";
                } else {
                    text = "加入失败";
                }
                // The body is never read, so the response is closed here to release its
                // connection.
                httpResponse.close();
                Toast.makeText(resultActivity, text, Toast.LENGTH_SHORT).show();
                return;
            case 13:
                ProductDetailActivity detailActivity = (ProductDetailActivity) this.target;
                // Applies a product-detail load result: data present and no error fills the
                // screen, otherwise the error is shown as a toast.
                PageResult result = (PageResult) this.payload;
                Object data = result.data;
                if (data != null && result.error == null) {
                    detailActivity.product = (Product) data;
                    detailActivity.titleView.setText(detailActivity.product.getTitle());
                    detailActivity.priceView.setText(detailActivity.product.getPriceFormatted());
                    detailActivity.descriptionView.setText(detailActivity.product.getDescription());
                    detailActivity.stockView.setText("库存: " + detailActivity.product.getStock());
                    detailActivity.storeView.setText(detailActivity.product.getStoreName() + "  ·  " + detailActivity.product.getSellerName());
                    // A null seller id means the contact button offers platform service instead of
                    // the seller.
                    detailActivity.contactServiceButton.setText(detailActivity.product.getSellerId() != null ? "联系商家" : "平台客服");
                    Product product = detailActivity.product;
                    // mediaUrls is rebuilt from scratch; a LinkedHashSet drops duplicate URLs
                    // while keeping order, with the cover first.
                    ArrayList mediaItems = new ArrayList();
                    detailActivity.mediaUrls.clear();
                    LinkedHashSet imageUrls = new LinkedHashSet();
                    if (product.getCoverImage() != null && !product.getCoverImage().trim().isEmpty()) {
                        imageUrls.add(product.getCoverImage().trim());
                    }
                    // At most 6 distinct images, cover first
                    if (product.getImages() != null) {
                        Iterator<String> it = product.getImages().iterator();
                        // The size check runs before each item, so the cover uses one of the 6
                        // slots and duplicates use none. Example: cover "a" and images ["a", " b
                        // ", "", "c"] give a, b, c.
                        while (it.hasNext() && imageUrls.size() < 6) {
                            String image = it.next();
                            if (image != null && !image.trim().isEmpty()) {
                                imageUrls.add(image.trim());
                            }
                        }
                    }
                    Iterator it2 = imageUrls.iterator();
                    while (it2.hasNext()) {
                        String url = (String) it2.next();
                        detailActivity.mediaUrls.add(url);
                        // Each image item stores its position in mediaUrls, which branch 14 later
                        // uses as the preview's starting index.
                        mediaItems.add(new ImageItem(1, detailActivity.mediaUrls.size() - 1, url));
                    }
                    // At most 3 videos, after the images
                    if (product.getVideos() != null) {
                        Iterator<String> it3 = product.getVideos().iterator();
                        while (it3.hasNext()) {
                            String video = it3.next();
                            if (video != null && !video.trim().isEmpty()) {
                                // Videos get index -1 because they are not in mediaUrls; only
                                // non-blank entries count toward the limit of 3.
                                mediaItems.add(new ImageItem(2, -1, video.trim()));
                                videoCount++;
                                if (videoCount >= 3) {
                                    break;
                                }
                            }
                        }
                    }
                    // With no media at all, one image item with an empty URL keeps the pager from
                    // being empty; branch 14 ignores taps on it.
                    if (mediaItems.isEmpty()) {
                        mediaItems.add(new ImageItem(1, 0, ""));
                    }
                    // The adapter's callback is an ActivityTask code 28 targeting this activity,
                    // which branch 14 casts back to ProductDetailActivity.
                    detailActivity.mediaAdapter = new MediaAdapter(mediaItems, product.getTitle(), new ActivityTask(detailActivity, 28));
                    detailActivity.mediaPager.setAdapter(detailActivity.mediaAdapter);
                    // The indicator starts on page 0 of the total count, images and videos
                    // together.
                    detailActivity.updateMediaIndicator(0, mediaItems.size());
                    detailActivity.mediaPager.registerOnPageChangeCallback(new PageChangeCallback(detailActivity, 1));
                    Product recordProduct = detailActivity.product;
                    // Browse history is recorded only for ids above zero; the picture falls back
                    // to the first raw image entry when the cover is null or blank.
                    if (recordProduct != null && recordProduct.getId() > 0) {
                        String coverImage = recordProduct.getCoverImage();
                        String recordImage = (coverImage == null || coverImage.trim().isEmpty()) && recordProduct.getImages() != null
                                && !recordProduct.getImages().isEmpty() ? (String) recordProduct.getImages().get(0) : coverImage;
                        int id = recordProduct.getId();
                        String recordTitle = recordProduct.getTitle();
                        RecentBrowseStore.addRecentItem(detailActivity, new BrowseHistoryItem("product", id, recordTitle, recordImage));
                    }
                    // A product is available only with stock above zero and on sale; both buttons
                    // follow that, and the buy label switches to sold out otherwise.
                    if (detailActivity.product.getStock() > 0 && detailActivity.product.isOnSale()) {
                        available = true;
                    }
                    detailActivity.addToCartButton.setEnabled(available);
                    detailActivity.buyButton.setEnabled(available);
                    detailActivity.buyButton.setText(available ? "立即购买" : "已售罄");
                    return;
                }
                Toast.makeText(detailActivity, result.error, Toast.LENGTH_SHORT).show();
                return;
            case 14:
                // Opens the full-screen image preview for a tapped media item.
                MediaAdapter mediaAdapter = (MediaAdapter) this.target;
                ImageItem imageItem = (ImageItem) this.payload;
                ActivityTask activityTask = mediaAdapter.callback;
                // Nothing happens without an adapter callback or with an empty URL, which covers
                // the placeholder item.
                if (activityTask == null || TextUtils.isEmpty(imageItem.url)) {
                    return;
                }
                ProductDetailActivity previewActivity = (ProductDetailActivity) activityTask.target;
                if (previewActivity.mediaUrls.isEmpty()) {
                    return;
                }
                // The index is clamped into the list. Example: a video's -1 becomes 0, and index 5
                // with 3 URLs becomes 2.
                int index = Math.max(0, Math.min(imageItem.index, previewActivity.mediaUrls.size() - 1));
                Intent intent = new Intent(previewActivity, ProductImagePreviewActivity.class);
                // A new ArrayList is passed so the preview gets its own list rather than the
                // activity's field.
                intent.putStringArrayListExtra("product_images", new ArrayList<>(previewActivity.mediaUrls));
                intent.putExtra("initial_index", index);
                Product previewProduct = previewActivity.product;
                intent.putExtra("product_title", previewProduct != null ? previewProduct.getTitle() : "商品图片");
                previewActivity.startActivity(intent);
                return;
            case 15:
                ShopFragment shopFragment = (ShopFragment) this.target;
                // Dismisses the bottom sheet, then selects no category, which is passed as null.
                BottomSheetDialog bottomSheet = (BottomSheetDialog) this.payload;
                bottomSheet.dismiss();
                shopFragment.selectCategory(null);
                return;
            case 16:
                ShopFragment categoryFragment = (ShopFragment) this.target;
                PageResult categoryResult = (PageResult) this.payload;
                // The result is applied only when the category layout exists and the load
                // succeeded; otherwise the current list is left unchanged.
                if (categoryFragment.categoryLayout != null && categoryResult.data != null && categoryResult.error == null) {
                    categoryFragment.categories.clear();
                    List<Category> list = (List) categoryResult.data;
                    if (list != null) {
                        // Only active top-level categories are shown
                        for (Category category : list) {
                            // Keeps only active categories with no parent or parent id 0, that is
                            // top-level ones.
                            if (category.isActive() && (category.getParentId() == null || category.getParentId().intValue() == 0)) {
                                categoryFragment.categories.add(category);
                            }
                        }
                    }
                    categoryFragment.rebuildCategoryViews();
                    return;
                }
                return;
            case 17:
                // Selects the tapped category by its id.
                ShopFragment selectingFragment = (ShopFragment) this.target;
                Category selectedCategory = (Category) this.payload;
                selectingFragment.selectCategory(Integer.valueOf(selectedCategory.getId()));
                return;
            default:
                // Any kind outside 0 to 17 shows the advertisement dialog on the given activity.
                BaseActivity baseActivity = (BaseActivity) this.target;
                Advertisement advertisement = (Advertisement) this.payload;
                try {
                    AdDialogHelper.showAdDialog(baseActivity, advertisement);
                    return;
                } catch (RuntimeException e) {
                    // If showing throws a RuntimeException, AdDialogHelper.adShown is reset to
                    // false.
                    AdDialogHelper.adShown = false;
                    return;
                }
        }
    }
}
