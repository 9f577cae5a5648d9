package app.order;

import com.zenmerix.theater.data.api.MerchantApi;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import retrofit2.Response;

import com.zenmerix.theater.data.api.ApiClient;

// Merchant center loader Runnables.
// action 2: fetch merchant profile (and shop data if approved); action 3: reset product form then reload merchant status; other actions: reload merchant status.
public final class MerchantCenterTask implements Runnable {

    public final int action;
    public final MerchantCenterActivity activity;

    public MerchantCenterTask(MerchantCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: // loadMerchantStatus
                activity.loadMerchantStatus();
                break;

            case 1: // loadMerchantStatus
                activity.loadMerchantStatus();
                break;

            case 2: // fetch merchant profile
                try {
                    // execute() is a blocking call, so this case must run off the main thread.
                    Response<MerchantApi.MerchantMeResponse> response = ApiClient.merchantApi().getMerchantMe().execute();
                    if (response.isSuccessful() && response.body() != null) {
                        MerchantApi.MerchantMeResponse merchant = response.body();
                        // The profile is handed to the UI thread via the main handler's message
                        // queue, while the shop data load is started from this same background
                        // thread.
                        activity.mainHandler.post(new UiTaskRunnable(activity, 3, merchant));
                        // Shop data is only loaded for the exact status "approved"; any other or
                        // null status loads only the profile.
                        if ("approved".equals(merchant.getMerchantStatus())) {
                            activity.loadShopData();
                        }
                    } else {
                        // Non-2xx responses and empty bodies both land here and report the
                        // server's message rather than a fixed text.
                        activity.postPageError(MerchantCenterActivity.parseErrorMessage(response));
                    }
                } catch (Exception e) {
                    activity.postPageError("网络连接失败，请稍后重试");
                }
                break;

            case 3: // resetProductForm + loadMerchantStatus
                activity.resetProductForm();
                activity.loadMerchantStatus();
                break;

            case 4: // loadMerchantStatus
                activity.loadMerchantStatus();
                break;

            default: // loadMerchantStatus
                activity.loadMerchantStatus();
                break;
        }
    }
}
