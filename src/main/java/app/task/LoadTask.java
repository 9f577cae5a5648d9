/*
 * Fetches conversations, friend requests, a video, an order or a product with blocking Retrofit
 * calls, then hands the outcome to the main thread. Conversations and friend requests go through a
 * second LoadTask (codes 9 and 12) whose target is the loading task itself. That lets the
 * main-thread step read the generation number the load carried and drop the result when a newer
 * load has started. The other loads wrap their outcome in a PageResult or a response and post it
 * to a task of the screen. Each code expects a particular target and payload type, and a mismatch
 * fails with a ClassCastException.
 */
package app.task;

import android.view.View;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.api.ProductApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.FriendRequest;
import com.zenmerix.theater.data.repository.AuthRepository;
import com.zenmerix.theater.data.repository.ChatRepository;
import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.shop.PaymentActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;

import java.util.List;

import app.chat.ChatListFragment;
import app.chat.ContactItem;
import app.fragments.MovieFragment;
import app.order.UiTaskRunnable;
import app.shop.ui.PaymentResponseTask;
import app.shop.ui.PaymentStatusTask;
import app.ui.UiTask;
import paging.PageResult;

import retrofit2.Response;

/**
 * Loads one thing for a screen, picked by the code: 6 chat conversations (shown by 9), 7 friend
 * requests (shown by 12), 8 a video by id, 10 an order to pay, 11 a product. The loading codes
 * make blocking calls and run off the main thread.
 */
public final class LoadTask implements Runnable {
    /**
     * The screen for a loading code, or the loading LoadTask for codes 9 and 12.
     */
    public final Object target;
    /**
     * Codes 6 and 7 carry the generation number of the load, codes 8, 10 and 11 the Integer id to
     * fetch, and codes 9 and 12 the loaded list or an error String.
     */
    public final Object payload;
    public final int code;

    public LoadTask(Object target, Object payload, int code) {
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (this.code) {
            case 6: {
                ChatListFragment fragment = (ChatListFragment) this.target;
                // The list on success, else the error text, is handed to code 9 on the main thread.
                Object result;
                try {
                    // execute() blocks the calling thread. A failed HTTP status is not an
                    // exception and yields the parsed error text instead of the list.
                    Response<ChatApi.ConversationsResponse> response = ApiClient.chatApi().getConversations().execute();
                    result = response.isSuccessful() && response.body() != null && response.body().getConversations() != null
                            ? response.body().getConversations() : ChatRepository.parseErrorMessage(response);
                } catch (Exception e) {
                    result = "网络连接失败，请稍后重试";
                }
                // With this task as target, code 9 can compare this task's payload, the generation
                // this load began with, against the fragment's current loadGeneration.
                fragment.mainHandler.post(new LoadTask(this, result, 9));
                return;
            }
            case 7: {
                ContactsActivity contactsActivity = (ContactsActivity) this.target;
                Object result;
                try {
                    // Same shape as code 6, but the error text comes from
                    // ContactsActivity.extractError and the result goes to the default branch,
                    // where it is checked against requestCounter.
                    Response<ChatApi.FriendRequestsResponse> response = ApiClient.chatApi().getFriendRequests().execute();
                    result = response.isSuccessful() && response.body() != null && response.body().getRequests() != null
                            ? response.body().getRequests() : ContactsActivity.extractError(response);
                } catch (Exception e) {
                    result = "网络连接失败，请稍后重试";
                }
                contactsActivity.mainHandler.post(new LoadTask(this, result, 12));
                return;
            }
            case 8: {
                MovieFragment movieFragment = (MovieFragment) this.target;
                PageResult result;
                try {
                    Response<ApiResponse.VideoDetailResponse> response = ApiClient.videoApi().getVideoDetail((Integer) this.payload).execute();
                    result = response.isSuccessful() && response.body() != null
                            ? new PageResult(response.body().getVideo(), 0, 0, null)
                            : new PageResult(null, 0, 0, new AuthRepository().parseErrorMessage(response));
                } catch (Exception e) {
                    result = new PageResult(null, 0, 0, "网络连接失败: " + e.getMessage());
                }
                // UiTask 24 receives a PageResult holding the video in its first field on success,
                // or the error text in its last field otherwise.
                movieFragment.mainHandler.post(new UiTask(movieFragment, 24, result));
                return;
            }
            case 9: {
                LoadTask load = (LoadTask) this.target;
                ChatListFragment fragment = (ChatListFragment) load.target;
                // A newer load, or a view destroyed meanwhile, makes this result stale.
                if ((Integer) load.payload != fragment.loadGeneration || fragment.emptyView == null || fragment.recyclerView == null) {
                    return;
                }
                // A String payload is the error text from code 6. It replaces the empty view's
                // text but leaves both visibilities as they were.
                if (this.payload instanceof String) {
                    fragment.emptyView.setText((String) this.payload);
                    return;
                }
                // Clearing before addAll replaces the whole list in place, so the adapter then
                // holds exactly the loaded conversations.
                fragment.conversations.clear();
                fragment.conversations.addAll((List) this.payload);
                fragment.adapter.notifyDataSetChanged();
                fragment.titleView.setText("消息");
                boolean empty = fragment.conversations.isEmpty();
                // The empty text is reset on every success so an earlier error message does not
                // linger. The empty view and the list are never both visible.
                fragment.emptyView.setText("暂无消息");
                fragment.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                fragment.recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                return;
            }
            case 10: {
                PaymentActivity paymentActivity = (PaymentActivity) this.target;
                try {
                    // The response is posted whether or not it succeeded, and PaymentResponseTask
                    // kind 1 judges it. Only a thrown exception takes the PaymentStatusTask path.
                    paymentActivity.mainHandler.post(new PaymentResponseTask(paymentActivity,
                            ApiClient.getPaymentApi().fetchOrder((Integer) this.payload).execute(), 1));
                } catch (Exception e) {
                    paymentActivity.mainHandler.post(new PaymentStatusTask(paymentActivity, 1));
                }
                return;
            }
            case 11: {
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) this.target;
                PageResult result;
                try {
                    Response<ApiResponse.ProductDetailResponse> response = ApiClient.getRetrofit().create(ProductApi.class)
                            .getProduct((Integer) this.payload).execute();
                    // A successful body without a product is treated like a failed status and gets
                    // the fixed message. The server's own error text is not read here.
                    result = response.isSuccessful() && response.body() != null && response.body().getProduct() != null
                            ? new PageResult(response.body().getProduct(), 0, 0, null)
                            : new PageResult(null, 0, 0, "获取商品详情失败");
                } catch (Exception e) {
                    result = new PageResult(null, 0, 0, "网络连接失败: " + e.getMessage());
                }
                productDetailActivity.mainHandler.post(new UiTaskRunnable(productDetailActivity, 13, result));
                return;
            }
            default: {
                LoadTask load = (LoadTask) this.target;
                ContactsActivity contactsActivity = (ContactsActivity) load.target;
                // Unlike code 9 there is no view null check. Only a requestCounter that differs
                // from the load's generation drops the result.
                if ((Integer) load.payload != contactsActivity.requestCounter) {
                    return;
                }
                // An error String goes to showStatus, and the current request list is kept.
                if (this.payload instanceof String) {
                    contactsActivity.showStatus((String) this.payload);
                    return;
                }
                contactsActivity.requests.clear();
                // A request without its sender cannot be shown as a row.
                for (FriendRequest request : (List<FriendRequest>) this.payload) {
                    if (request.getSender() != null) {
                        contactsActivity.requests.add(new ContactItem(request.getSender(), request.getId(), request.getMessage()));
                    }
                }
                contactsActivity.requestsAdapter.notifyDataSetChanged();
                int visibility = contactsActivity.requests.isEmpty() ? View.GONE : View.VISIBLE;
                // The heading counts only requests that have a sender. For example, 5 loaded with
                // 1 lacking a sender shows 4. With none, the heading and the list hide together.
                contactsActivity.requestsHeading.setText("好友申请 (" + contactsActivity.requests.size() + ")");
                contactsActivity.requestsHeading.setVisibility(visibility);
                contactsActivity.requestsList.setVisibility(visibility);
                return;
            }
        }
    }
}
