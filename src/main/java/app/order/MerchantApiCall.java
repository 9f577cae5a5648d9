/*
 * Wraps one merchant API request as an ApiCall: the mode picks the endpoint and the body map is
 * sent unchanged. run() executes the request synchronously on the calling thread and returns the
 * raw Retrofit response.
 */
package app.order;

import com.zenmerix.theater.data.api.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * MerchantCenterActivity 的商家相关 API 调用。
 * <p>
 * 按 mode 分发不同的商家 API 调用：申请入驻、更新店铺、创建商品。
 * 传给 MerchantCenterActivity 的 runAction 执行。
 */
public final class MerchantApiCall implements ApiCall {

    public static final int MODE_APPLY_MERCHANT = 0;
    public static final int MODE_UPDATE_STORE = 1;
    public static final int MODE_CREATE_PRODUCT = 2;

    public final int mode;
    public final Map body;

    public MerchantApiCall(int mode, HashMap body) {
        this.mode = mode;
        this.body = body;
    }

    @Override
    public Response run() throws Exception {
        // Any mode other than 0 or 1 creates a product.
        return switch (mode) {
            case MODE_APPLY_MERCHANT -> ApiClient.merchantApi().applyForMerchant(body).execute();
            case MODE_UPDATE_STORE -> ApiClient.merchantApi().updateStore(body).execute();
            default -> ApiClient.merchantApi().createProduct(body).execute();
        };
    }
}
