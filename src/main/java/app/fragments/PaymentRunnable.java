/*
 * Carries two unrelated jobs, fixed by which constructor is used. The MovieFragment constructor
 * sets mode 0: a blocking search for one page of videos whose result reaches mainHandler as
 * ResultRunnable mode 0. The Activity constructor sets mode 1, which shows a payment channel's
 * images on the main thread through PaymentUtils.showPaymentImages.
 */
package app.fragments;

import android.app.Activity;
import android.widget.TextView;

import paging.PageResult;

import com.zenmerix.theater.data.api.PaymentApi;
import com.zenmerix.theater.data.model.PaymentImage;
import com.zenmerix.theater.data.repository.VideoListFetcher;

import app.shop.ui.PaymentUtils;

import java.util.List;

import retrofit2.Response;

public final class PaymentRunnable implements Runnable {
    public final int mode;

    /**
     * The field names fit mode 1; in this mode channelName holds the category, orderId the
     * keyword, response the SearchAdapter and view the status TextView.
     */
    public PaymentRunnable(MovieFragment movieFragment, String category, String keyword, SearchAdapter adapter, TextView status) {
        mode = 0;
        MovieFragment fragment1 = movieFragment;
        channelName = category;
        orderId = keyword;
        response = adapter;
        view = status;
        fragment = fragment1;
    }

    public final Object fragment;
    public final String channelName;
    public final String orderId;
    public final Object response;
    public final Object view;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MovieFragment movieFragment = (MovieFragment) fragment;
                String category = channelName;
                SearchAdapter searchAdapter = (SearchAdapter) response;
                TextView statusText = (TextView) view;
                // Searches page 1 with 12 results, passing orderId, which in mode 0 holds the
                // keyword filter.
                PageResult result = VideoListFetcher.fetchVideos(1, 12, category, orderId);
                movieFragment.mainHandler.post(new ResultRunnable(movieFragment, result, searchAdapter, statusText, 0));
                return;
            default:
                final Activity activity = (Activity) fragment;
                final Response<PaymentApi.PaymentChannelResponse> response = (Response<PaymentApi.PaymentChannelResponse>) this.response;
                final String displayAmount   = (String) view;
                String showName          = channelName;
                // Nothing is shown once the activity is finishing.
                if (!activity.isFinishing()) {
                    List<PaymentImage> images  = null;
                    // On a failed response or empty body the dialog still opens, with null images
                    // and the caller's channel name. A non-null channel name from the server
                    // replaces that name.
                    if (response.isSuccessful() && response.body() != null) {
                        String serverName = response.body().getChannelName();
                        if (serverName != null) showName = serverName;
                        images = response.body().getImages();
                    }
                    PaymentUtils.showPaymentImages(activity, showName, orderId, displayAmount, images);
                }
                return;
        }
    }

    /**
     * In this mode view holds the display amount string.
     */
    public PaymentRunnable(Activity act, Response<PaymentApi.PaymentChannelResponse> channelResponse, String name, String id, String amount) {
        this.mode = 1;
        this.fragment = act;
        this.response = channelResponse;
        channelName = name;
        orderId = id;
        view = amount;
    }
}
