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

/**
 * Mode 0 (first constructor) runs a search off the main thread; mode 1 (second) shows payment
 * images. The field names fit mode 1 only.
 */
public final class PaymentRunnable implements Runnable {
    public final int mode;

    public PaymentRunnable(MovieFragment f, String s, String extra, SearchAdapter adp, TextView tv) {
        mode = 0;
        MovieFragment fragment1 = f;
        channelName = s;
        orderId = extra;
        response = adp;
        view = tv;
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
                MovieFragment f1 = (MovieFragment) fragment;
                String kw1 = channelName;
                SearchAdapter adp1 = (SearchAdapter) response;
                TextView tv1 = (TextView) view;
                // Searches page 1 with 12 results, passing orderId, which in mode 0 holds the
                // extra filter.
                PageResult r = VideoListFetcher.fetchVideos(1, 12, kw1, orderId);
                // Results are posted to the main thread as search results (ResultRunnable mode 0).
                f1.mainHandler.post(new ResultRunnable(f1, r, adp1, tv1, 0));
                return;
            default:
                final Activity act = (Activity) fragment;
                final Response<PaymentApi.PaymentChannelResponse> response = (Response<PaymentApi.PaymentChannelResponse>) this.response;
                final String displayAmount   = (String) view;
                String showName          = channelName;
                if (!act.isFinishing()) {
                    List<PaymentImage> images  = null;
                    if (response.isSuccessful() && response.body() != null) {
                        // A channel name from the server replaces the passed name; a null name
                        // keeps the passed one.
                        String dn = response.body().getChannelName();
                        if (dn != null) showName = dn;
                        images = response.body().getImages();
                    }
                    // Images stay null on a failed response, and showPaymentImages still runs with
                    // them.
                    PaymentUtils.showPaymentImages(act, showName, orderId, displayAmount, images);
                }
                return;
        }
    }

    public PaymentRunnable(Activity act, Response<PaymentApi.PaymentChannelResponse> channelResponse, String name, String id, String amount) {
        this.mode = 1;
        this.fragment = act;
        this.response = channelResponse;
        channelName = name;
        orderId = id;
        view = amount;
    }
}
