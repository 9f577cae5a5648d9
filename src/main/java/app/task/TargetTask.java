/*
 * Runs one action per code against an untyped target: short main-thread reactions to failures,
 * fitting an image, and background loads that post their results back. The background codes load
 * chat history, upload an image and create an ad, or fetch pop-up ads. Each of them ends by
 * posting a UI task or by handing an error to an ActivityHolder. Codes 11 and 12 repost the same
 * instance after 3500 ms through the fragment's handler. This forms a loop that stops once the
 * announcement view is null. The target's type must match the code, else the cast throws.
 */
package app.task;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.zenmerix.theater.data.api.AdsApi;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.api.ImageUploadApi;
import com.zenmerix.theater.data.repository.ChatRepository;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.profile.AdManageActivity;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.fragments.AdTaskRunnable;
import app.fragments.MovieFragment;
import app.order.UiTaskRunnable;
import app.shop.ui.ShopFragmentTask;
import app.shop.ui.ShopFragment;
import app.shop.ui.ZoomableImageView;
import app.ui.UiTask;
import base.BaseActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Okio;

import retrofit2.Response;

/**
 * Runnable that does one job on its target, picked by the code: 2 cart delete failed, 3 chat
 * history, 5 publish an ad, 6 add-to-cart failed, 8 fit a zoomable image, 9 pop-up ad, 11 and 12
 * the announcement rotation of the movie and shop tabs.
 */
public final class TargetTask implements Runnable {
    public final Object target;
    public final int code;

    public TargetTask(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        // Codes 3, 5 and 9 make blocking calls and run off the main thread; the others touch
        // views and run on it.
        switch (this.code) {
            case 2: {
                CartActivity cartActivity = (CartActivity) this.target;
                Toast.makeText(cartActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                ChatActivity chatActivity = (ChatActivity) this.target;
                // Holder kind 16 routes errors through ChatActivity.mainHandler to UiTask 14, so
                // failures raised on this background thread reach the screen on the main thread.
                ActivityHolder holder = new ActivityHolder(chatActivity, 16);
                try {
                    // A group chat loads the group's messages; otherwise the thread with the other
                    // user, or with the service when there is none.
                    Response<ChatApi.MessagesResponse> response = chatActivity.groupId != null
                            ? ApiClient.chatApi().getGroupMessages(chatActivity.groupId).execute()
                            : ApiClient.chatApi().getMessages(chatActivity.otherUserId).execute();
                    if (response.isSuccessful() && response.body() != null && response.body().getMessages() != null) {
                        // UiTask 13 gets the message list through the same holder. A successful
                        // response without a list is reported as an error.
                        chatActivity.mainHandler.post(new UiTask(holder, 13, response.body().getMessages()));
                    } else {
                        holder.onError(ChatRepository.parseErrorMessage(response));
                    }
                } catch (Exception e) {
                    holder.onError("网络连接失败: " + e.getMessage());
                }
                return;
            }
            case 5: {
                AdManageActivity adManageActivity = (AdManageActivity) this.target;
                try {
                    // Without a newly picked image, the ad reuses existingImageUrl unchanged.
                    String imageUrl = adManageActivity.existingImageUrl;
                    Uri uri = adManageActivity.selectedImageUri;
                    // A newly picked image is uploaded first; a failed upload is reported like a
                    // failed publish.
                    if (uri != null) {
                        String type = adManageActivity.getContentResolver().getType(uri);
                        byte[] bytes;
                        try (InputStream in = adManageActivity.getContentResolver().openInputStream(uri)) {
                            // The whole file is read into memory before the upload.
                            // Try-with-resources closes the stream even if reading fails.
                            bytes = Okio.buffer(Okio.source(in)).readByteArray();
                        }
                        // An unknown MIME type from the resolver falls back to image/jpeg. The
                        // multipart part is always named file with the file name ad.jpg.
                        RequestBody body = RequestBody.create(bytes, MediaType.parse(type != null ? type : "image/jpeg"));
                        Response<Map<String, Object>> upload = ApiClient.getRetrofit().create(ImageUploadApi.class)
                                .uploadImage(MultipartBody.Part.createFormData("file", "ad.jpg", body)).execute();
                        // The upload counts only with a success status and a url entry in the
                        // body. A failed upload goes whole to UiTask 28, the same handler as the
                        // publish result.
                        if (!upload.isSuccessful() || upload.body() == null || upload.body().get("url") == null) {
                            adManageActivity.runOnUiThread(new UiTask(adManageActivity, 28, upload));
                            return;
                        }
                        // toString() is needed because the map's values are typed Object.
                        imageUrl = upload.body().get("url").toString();
                    }
                    HashMap<String, Object> ad = new HashMap<>();
                    // The text fields are read from the views on this background thread and
                    // trimmed before sending.
                    ad.put("title", adManageActivity.titleInput.getText().toString().trim());
                    ad.put("image_url", imageUrl);
                    ad.put("link_url", adManageActivity.linkInput.getText().toString().trim());
                    ad.put("description", adManageActivity.descriptionInput.getText().toString().trim());
                    // The popup placement is the same one code 9 fetches.
                    ad.put("placement", "popup");
                    Response<Map<String, Object>> response = ApiClient.getRetrofit().create(AdsApi.class).createAd(ad).execute();
                    // The publish response is passed whole, success or not, and UiTask 28 judges
                    // it.
                    adManageActivity.runOnUiThread(new UiTask(adManageActivity, 28, response));
                } catch (Exception e) {
                    // Any exception, from reading the image through the network calls, goes to
                    // UiTask 27 with the exception itself.
                    adManageActivity.runOnUiThread(new UiTask(adManageActivity, 27, e));
                }
                return;
            }
            case 6: {
                ProductDetailActivity productDetailActivity = (ProductDetailActivity) this.target;
                // The add-to-cart button is turned back on before the network error is reported.
                productDetailActivity.addToCartButton.setEnabled(true);
                Toast.makeText(productDetailActivity, "网络错误", Toast.LENGTH_SHORT).show();
                return;
            }
            case 8:
                ((ZoomableImageView) this.target).fitToView();
                return;
            case 9: {
                BaseActivity activity = (BaseActivity) this.target;
                try {
                    // The newest pop-up ad is shown; with none, nothing happens.
                    Response<AdsApi.AdListResponse> response = ApiClient.getRetrofit().create(AdsApi.class).fetchAds("popup").execute();
                    if (response.isSuccessful() && response.body() != null && response.body().getAds() != null
                            && !response.body().getAds().isEmpty()) {
                        // Only the ad at index 0 is handed to UiTaskRunnable 18 on the UI thread.
                        activity.runOnUiThread(new UiTaskRunnable(activity, 18, response.body().getAds().get(0)));
                    }
                } catch (Exception e) {
                    // Failures are only logged, so the screen gets no sign of a failed fetch.
                    Log.w("PopupAd", "Failed to load the pop-up ad: " + e.getMessage());
                }
                return;
            }
            case 11: {
                MovieFragment movieFragment = (MovieFragment) this.target;
                if (movieFragment.announcementView == null) {
                    return;
                }
                // Fades the current line out, then AdTaskRunnable 1 shows the next one; the
                // rotation posts itself again.
                movieFragment.announcementIndex = (movieFragment.announcementIndex + 1) % MovieFragment.ANNOUNCEMENTS.length;
                movieFragment.announcementView.animate().alpha(0f).setDuration(150).withEndAction(new AdTaskRunnable(movieFragment, 1)).start();
                // Reposting this same instance keeps exactly one loop alive. The early return
                // above ends it, since nothing reposts on that path.
                movieFragment.mainHandler.postDelayed(this, 3500);
                return;
            }
            default: {
                ShopFragment shopFragment = (ShopFragment) this.target;
                // Same rotation for the shop tab, using its own handler and ShopFragmentTask 0 as
                // the end action. Every code not handled above lands in this branch.
                if (shopFragment.announcementText == null) {
                    return;
                }
                shopFragment.announcementIndex = (shopFragment.announcementIndex + 1) % ShopFragment.ANNOUNCEMENTS.length;
                shopFragment.announcementText.animate().alpha(0f).setDuration(150).withEndAction(new ShopFragmentTask(shopFragment, 0)).start();
                shopFragment.handler.postDelayed(this, 3500);
                return;
            }
        }
    }
}
