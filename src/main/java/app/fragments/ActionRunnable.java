/*
 * Runs one of several steps chosen by mode, using four untyped slots whose meaning each mode
 * defines for itself. Modes 0, 1 and 3 make network calls and hand their outcome to the owner's
 * mainHandler as a ResultRunnable, a TwoValueTask, a PaymentStatusTask or a new ActionRunnable in
 * mode 4. Mode 2, mode 4 and the default mode change views and adapters directly, so they must run
 * on the main thread. Order creation is a two-step chain: mode 3 requests the order, then mode 4
 * updates the payment screen with the response.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.task.TwoValueTask;

import paging.PageResult;

import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.data.api.MerchantApi;
import com.zenmerix.theater.data.repository.VideoListFetcher;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;

import com.zenmerix.theater.data.api.ApiClient;
import app.order.ApiCall;
import app.shop.ui.PaymentStatusTask;
import app.shop.ui.PaymentUtils;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Response;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 loads recommendations, 1 runs a merchant API call, 2 binds
     * merchant data, 3 and 4 create an order, and any other value shows the payment-image failure
     * dialog.
     */
    public final int mode;

    /**
     * This constructor stores its second argument in extra and its third in text, the reverse of
     * the Object constructor below. The overload a call resolves to therefore decides where its
     * values land, and mode 4 reads the response from extra and the channel name from text.
     */
    public ActionRunnable(BaseActivity activity, Object extra1, String s, Object extra2, int mode) {
        this.mode = mode;
        target = activity;
        this.extra = extra1;
        text = s;
        this.extra2 = extra2;
    }

    /**
     * Untyped slots that run() casts per mode; a value of the wrong type for the chosen mode
     * throws ClassCastException there.
     */
    public final Object target;
    public final Object text;
    public final Object extra;
    public final Object extra2;

    @Override
    public final void run() {
        final Object target = this.target;
        final Object text = this.text;
        final Object extra = this.extra;
        final Object extra2 = this.extra2;
        int mode = this.mode;
        switch (mode) {
            case 0:
                final MovieFragment movieFragment = (MovieFragment) target;
                final String recommendCategory = (String) text;
                final SearchAdapter recommendAdapter = (SearchAdapter) extra;
                final TextView emptyText = (TextView) extra2;
                // Recommendation list: page 1 of 8 results for the category, then shown on the main
                // thread as recommendations through ResultRunnable mode 1.
                PageResult result = VideoListFetcher.fetchVideos(1, 8, recommendCategory, null);
                movieFragment.mainHandler.post(new ResultRunnable(movieFragment, result, recommendAdapter, emptyText, 1));
                return;
            case 1:
                final MerchantCenterActivity activity = (MerchantCenterActivity) target;
                final ApiCall call = (ApiCall) extra;
                final String successMessage = (String) text;
                final Runnable refreshRunnable = (Runnable) extra2;
                try {
                    // call.run() blocks on the request. A non-2xx response reports the parsed
                    // server message, and any thrown exception falls back to a fixed
                    // connection-failure message.
                    Response response = call.run();
                    if (response.isSuccessful()) {
                        // On success the message and refresh runnable go to the main thread as
                        // TwoValueTask mode 17; the return keeps postPageError from running as
                        // well.
                        activity.mainHandler.post(new TwoValueTask(activity, successMessage, refreshRunnable, 17));
                        return;
                    }
                    activity.postPageError(MerchantCenterActivity.parseErrorMessage(response));
                } catch (Exception e) {
                    activity.postPageError("网络连接失败，请稍后重试");
                }
                return;
            case 2:
                final MerchantCenterActivity activity2 = (MerchantCenterActivity) target;
                Response<ApiResponse.CategoryListResponse> categoryListResponse = (Response<ApiResponse.CategoryListResponse>) text;
                Response<MerchantApi.ProductsResponse> merchantProductListResponse = (Response<MerchantApi.ProductsResponse>) extra;
                Response<MerchantApi.OrdersResponse> merchantOrderListResponse = (Response<MerchantApi.OrdersResponse>) extra2;
                // Each list is cleared before it is refilled, so a failed response or empty body
                // leaves that list empty rather than stale. The three responses are checked
                // independently.
                activity2.categoryList.clear();
                if (categoryListResponse.isSuccessful() && categoryListResponse.body() != null && ((ApiResponse.CategoryListResponse) categoryListResponse.body()).getCategories() != null) {
                    activity2.categoryList.addAll(((ApiResponse.CategoryListResponse) categoryListResponse.body()).getCategories());
                }
                ArrayList<String> categoryNameList = new ArrayList<>();
                for (Category category : activity2.categoryList) {
                    // A category with a non-empty parent is labelled parent first: parent Drinks
                    // and name Tea give "Drinks / Tea", while a null or empty parent gives just
                    // "Tea".
                    String parentPrefix = (category.getParentName() == null || category.getParentName().isEmpty()) ? "" : category.getParentName() + " / ";
                    categoryNameList.add(parentPrefix + category.getName());
                }
                // The spinner always gets at least one entry; with no categories it shows a single
                // fixed placeholder that matches no element of categoryList.
                if (categoryNameList.isEmpty()) {
                    categoryNameList.add("暂无可用分类");
                }
                ArrayAdapter<String> categoryNameAdapter = new ArrayAdapter<>(activity2, android.R.layout.simple_spinner_item, categoryNameList);
                categoryNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity2.categorySpinner.setAdapter(categoryNameAdapter);
                activity2.productList.clear();
                if (merchantProductListResponse.isSuccessful() && merchantProductListResponse.body() != null && ((MerchantApi.ProductsResponse) merchantProductListResponse.body()).getProducts() != null) {
                    activity2.productList.addAll(((MerchantApi.ProductsResponse) merchantProductListResponse.body()).getProducts());
                }
                activity2.productAdapter.notifyDataSetChanged();
                activity2.orderList.clear();
                if (merchantOrderListResponse.isSuccessful() && merchantOrderListResponse.body() != null && ((MerchantApi.OrdersResponse) merchantOrderListResponse.body()).getOrders() != null) {
                    activity2.orderList.addAll(((MerchantApi.OrdersResponse) merchantOrderListResponse.body()).getOrders());
                }
                activity2.orderAdapter.notifyDataSetChanged();
                return;
            case 3: {
                final PaymentActivity activity3 = (PaymentActivity) target;
                Map request = (Map) extra;
                String channelName = (String) text;
                String displayAmount = (String) extra2;
                final Handler handler = activity3.mainHandler;
                try {
                    // execute() is synchronous, so this branch must run off the main thread. The
                    // response, successful or not, goes to mode 4 on mainHandler, and only a
                    // thrown exception goes to PaymentStatusTask mode 3.
                    Response<ApiResponse.OrderDetailResponse> response = ApiClient.getPaymentApi().createOrder(request).execute();
                    handler.post(new ActionRunnable(activity3, response, channelName, displayAmount, 4));
                } catch (Exception e) {
                    handler.post(new PaymentStatusTask(activity3, 3));
                }
                return;
            }
            case 4: {
                final PaymentActivity activity4 = (PaymentActivity) target;
                Response<ApiResponse.OrderDetailResponse> response = (Response<ApiResponse.OrderDetailResponse>) extra;
                String channelName = (String) text;
                String displayAmount = (String) extra2;
                // The pay buttons are re-enabled and the main label reset before the response is
                // examined, so they recover on both success and error.
                activity4.payButton.setEnabled(true);
                activity4.payButton.setText("MEE 币支付");
                activity4.setPayButtonsEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    ApiResponse.OrderDetailResponse data = (ApiResponse.OrderDetailResponse) response.body();
                    String paymentUrl = data.getPaymentUrl();
                    // On success the order is bound, the wallet balance is shown and the payment
                    // image is requested for the same order, channel name and amount.
                    activity4.bindOrder(data.getOrder());
                    activity4.showWalletBalance(data.getWalletBalance());
                    activity4.downloadPaymentImage(channelName, displayAmount, data.getOrder());
                } else {
                    // A non-2xx response or an empty body shows a toast whose text comes from
                    // getCreateOrderError.
                    Toast.makeText(activity4, activity4.getCreateOrderError(response), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default: {
                Activity activity5 = (Activity) target;
                String channelName = (String) text;
                // Here extra carries the amount and extra2 the order id, a different slot layout
                // from modes 3 and 4.
                String displayAmount = (String) extra;
                String orderId = (String) extra2;
                // No dialog is built for an activity that is finishing, since showing one there
                // can fail.
                if (!activity5.isFinishing()) {
                    new AlertDialog.Builder(activity5)
                            .setTitle(channelName + "付款图片")
                            .setMessage("付款图片加载失败，请检查网络后重试。" + PaymentUtils.amountText(displayAmount) + PaymentUtils.orderNumberText(orderId))
                            .setPositiveButton("知道了", null)
                            .show();
                }
            }
        }
    }

    public ActionRunnable(Object target, Object text, Object extra, Object extra2, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
        this.extra = extra;
        this.extra2 = extra2;
    }
}
