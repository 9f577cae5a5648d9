package app.task;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;

import app.order.ApiCall;

import retrofit2.Response;

/**
 * A screen or value held for a listener (20 merchant orders, 23 chat messages, 27 VIP plan, 28
 * product media), or a deferred call run off the main thread: 24 leave the group, 25 delete the
 * friend, 26 remind the buyer to pay.
 */
public final class ActivityTask implements ApiCall {
    /**
     * For 24 the type is GroupInfoActivity, for 25 UserProfileActivity, and for 26 Order.
     */
    public final Object target;
    public final int code;

    public ActivityTask(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final Response run() throws Exception {
        // Only codes 24 to 26 are meant to be run; every other code reaches the default branch and
        // casts its target to Order.
        switch (this.code) {
            case 24:
                return ApiClient.chatApi().leaveGroup(((GroupInfoActivity) this.target).groupId).execute();
            case 25:
                return ApiClient.chatApi().deleteFriend(((UserProfileActivity) this.target).userId).execute();
            default:
                return ApiClient.merchantApi().remindPayment(((Order) this.target).getId()).execute();
        }
    }
}
