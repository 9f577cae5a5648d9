/*
 * Builds and executes one Retrofit call per code, combining an id read from the target with the
 * payload, and returns the raw Response. execute() blocks, and I/O failures surface as exceptions
 * to the caller, which judges the status itself.
 */
package app.task;

import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.model.ChatGroupMember;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import java.util.Map;

import app.order.ApiCall;

import retrofit2.Response;

/**
 * A deferred call with a payload, run off the main thread: 14 remove a group member, 15 send a
 * friend request, 16 update the product being edited, 17 ship an order.
 */
public final class PayloadCall implements ApiCall {
    public final Object target;
    public final int code;
    /**
     * A ChatGroupMember for code 14, and a Map request body for codes 15 to 17.
     */
    public final Object payload;

    public PayloadCall(Object target, int code, Object payload) {
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final Response run() throws Exception {
        switch (this.code) {
            case 14:
                return ApiClient.chatApi().removeGroupMember(((GroupInfoActivity) this.target).groupId,
                        ((ChatGroupMember) this.payload).getUserId()).execute();
            case 15:
                return ApiClient.chatApi().sendFriendRequest(((UserProfileActivity) this.target).userId,
                        (Map<String, Object>) this.payload).execute();
            case 16:
                return ApiClient.merchantApi().updateProduct(((MerchantCenterActivity) this.target).editingProductId,
                        (Map<String, Object>) this.payload).execute();
            // Every code other than 14 to 16 ships an order, with the target cast to Order.
            default:
                return ApiClient.merchantApi().shipOrder(((Order) this.target).getId(), (Map<String, Object>) this.payload).execute();
        }
    }
}
