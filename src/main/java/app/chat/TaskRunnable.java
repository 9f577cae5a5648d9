/*
 * Runs the follow-up work for several asynchronous operations, with the mode choosing one:
 * reacting to a finished group action, applying a loaded movie page, uploading merchant media,
 * rendering wallet data, or presenting an update check result. Mode 2 performs a blocking upload
 * and reports back by posting MerchantMessageTask to the activity's mainHandler, so it belongs on
 * a worker thread. The other modes touch views directly and must run on the UI thread. Target,
 * argument and flag change meaning with the mode and are cast without checks.
 */
package app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.WalletApi;
import com.zenmerix.theater.data.model.UpdateInfo;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;
import com.zenmerix.theater.util.ContentUriRequestBody;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.fragments.MovieFragment;
import upload.ProgressListener;
import app.order.MerchantMessageTask;
import app.order.WalletController;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.ImageUploadApi;
import network.PendingRecharge;
import paging.PageResult;
import okhttp3.MultipartBody;

import retrofit2.Response;

public final class TaskRunnable implements Runnable {
    // 0 = group action finished, 1 = movie page loaded, 2 = upload merchant media, 3 = wallet loaded, otherwise update check result
    public final int mode;
    /**
     * GroupInfoActivity, MovieFragment, MerchantCenterActivity or WalletController by mode; in the
     * default mode it is the UpdateInfo.
     */
    public final Object target;
    /**
     * A message string, PageResult, content Uri or Retrofit response by mode; in the default mode
     * it is the Activity.
     */
    public final Object argument;
    /**
     * Depending on mode, this closes the group screen, replaces the movie list, uploads a video
     * instead of an image, announces a completed recharge, or shows a toast when already up to
     * date.
     */
    public final boolean flag;

    public TaskRunnable(final Object target, final Object argument, final boolean flag, final int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.flag = flag;
    }

    /**
     * Sets the same fields as the other constructor; only the order of the boolean and the payload
     * in the signature differs.
     */
    public TaskRunnable(final Object target, final boolean flag, final Object argument, final int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final Object argument = this.argument;
        final Object target = this.target;
        final boolean flag = this.flag;
        switch (mode) {
            case 0: {
                final GroupInfoActivity groupInfoActivity = (GroupInfoActivity) target;
                final String message = (String) argument;
                groupInfoActivity.getClass();
                Toast.makeText((Context) groupInfoActivity, (CharSequence) message, 0).show();
                // A true flag closes the screen; otherwise the status text is reset and
                // GroupDataLoader mode 0 reloads the group on the activity's executor.
                if (flag) {
                    groupInfoActivity.finish();
                    return;
                }
                groupInfoActivity.statusView.setText((CharSequence) "\u6b63\u5728\u52a0\u8f7d...");
                groupInfoActivity.executor.execute(new GroupDataLoader(groupInfoActivity, 0));
                return;
            }
            case 1: {
                final MovieFragment movieFragment = (MovieFragment) target;
                final PageResult pageResult = (PageResult) argument;
                // loading is cleared first; if a reset was requested during this load, this result
                // is discarded and loadVideos(true) runs instead.
                movieFragment.loading = false;
                if (movieFragment.resetPending) {
                    movieFragment.resetPending = false;
                    movieFragment.loadVideos(true);
                    return;
                }
                movieFragment.refreshLayout.setRefreshing(false);
                String message = pageResult.error;
                // Data is applied only when there is no error; an error, or an empty list after a
                // successful load, falls through to the toast below.
                if (pageResult.data != null && message == null) {
                    if (flag) {
                        movieFragment.videos.clear();
                    }
                    if (pageResult.data != null) {
                        movieFragment.videos.addAll((Collection) pageResult.data);
                    }
                    // page is the page just loaded and advances only while more pages remain: page
                    // 2 of 3 sets hasMore and moves to 3, while page 3 of 3 clears hasMore and
                    // stays.
                    final int page = movieFragment.page;
                    final boolean hasMore = page < pageResult.totalPages;
                    movieFragment.hasMore = hasMore;
                    if (hasMore) {
                        movieFragment.page = page + 1;
                    }
                    movieFragment.videoAdapter.notifyDataSetChanged();
                    if (!movieFragment.videos.isEmpty()) {
                        return;
                    }
                    message = "\u6682\u65e0\u5f71\u7247";
                }
                Toast.makeText((Context) movieFragment.getContext(), (CharSequence) message, 0).show();
                return;
            }
            case 2: {
                final MerchantCenterActivity merchantCenterActivity = (MerchantCenterActivity) target;
                final Uri uri = (Uri) argument;
                merchantCenterActivity.getClass();
                final Handler handler = merchantCenterActivity.mainHandler;
                try {
                    // Default name chosen by media kind; it is kept when the display-name query
                    // fails, returns no row or has no such column.
                    String fileName = flag ? "product.mp4" : "cover.jpg";
                    // Prefer the file's display name when the content provider reports one
                    try {
                        final Cursor query = merchantCenterActivity.getContentResolver().query(uri, new String[] { "_display_name" }, (String) null, (String[]) null, (String) null);
                        if (query != null) {
                            try {
                                if (query.moveToFirst()) {
                                    final int columnIndex = query.getColumnIndex("_display_name");
                                    if (columnIndex >= 0) {
                                        fileName = query.getString(columnIndex);
                                    }
                                }
                            } finally {
                                query.close();
                            }
                        }
                    } catch (Exception ex) {
                        // keep the default name
                    }
                    final String type = merchantCenterActivity.getContentResolver().getType(uri);
                    // The body streams from the content Uri and reports progress through
                    // ProgressListener; the same body serves both upload requests.
                    final ContentUriRequestBody contentUriRequestBody = new ContentUriRequestBody(merchantCenterActivity.getContentResolver(), uri, type, new ProgressListener(4, merchantCenterActivity, flag));
                    final MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, contentUriRequestBody);
                    Response<Map<String, Object>> response;
                    // Videos are sent as the raw body with the URI-encoded file name, and images
                    // as the multipart part named file; the part is built in both cases but only
                    // the image request uses it.
                    if (flag) {
                        response = ApiClient.getRetrofit().create(ImageUploadApi.class).uploadVideo(Uri.encode(fileName), contentUriRequestBody).execute();
                    } else {
                        response = ApiClient.getRetrofit().create(ImageUploadApi.class).uploadImage(part).execute();
                    }
                    MerchantMessageTask messageTask;
                    if (response.isSuccessful() && response.body() != null) {
                        // A missing url key is treated like an empty one and reported as a message
                        // instead of being stored.
                        final Object value = response.body().get("url");
                        String mediaUrl;
                        if (value == null) {
                            mediaUrl = "";
                        } else {
                            mediaUrl = value.toString();
                        }
                        if (mediaUrl.isEmpty()) {
                            messageTask = new MerchantMessageTask(merchantCenterActivity, "\u670d\u52a1\u5668\u672a\u8fd4\u56de\u5a92\u4f53\u5730\u5740", 0);
                        } else {
                            if (flag) {
                                // The returned URL is stored in the activity field that matches
                                // the media kind.
                                merchantCenterActivity.videoUrl = mediaUrl;
                            } else {
                                merchantCenterActivity.coverUrl = mediaUrl;
                            }
                            String text;
                            if (flag) {
                                text = "\u89c6\u9891\u4e0a\u4f20\u5b8c\u6210";
                            } else {
                                text = "\u5c01\u9762\u56fe\u4e0a\u4f20\u5b8c\u6210";
                            }
                            messageTask = new MerchantMessageTask(merchantCenterActivity, text, 0);
                        }
                    } else {
                        messageTask = new MerchantMessageTask(merchantCenterActivity, MerchantCenterActivity.parseErrorMessage(response), 0);
                    }
                    handler.post(messageTask);
                } catch (Exception ex) {
                    handler.post(new MerchantMessageTask(merchantCenterActivity, "\u4e0a\u4f20\u5931\u8d25\uff1a" + ex.getMessage(), 0));
                }
                return;
            }
            case 3: {
                final WalletController walletController = (WalletController) target;
                final Response response = (Response) argument;
                // Assumes the caller already checked the response, because a null body makes
                // getWalletBalance throw.
                walletController.coinLoading = false;
                final Context context = walletController.context;
                if (flag) {
                    Toast.makeText(context, (CharSequence) "\u5145\u503c\u5df2\u5230\u8d26", 0).show();
                }
                final WalletApi.WalletResponse walletResponse = (WalletApi.WalletResponse) response.body();
                // Two decimals in Locale.US, so 12.5 becomes 12.50 whatever the device locale; the
                // same text fills both balance views, and a null view is skipped.
                final String format = String.format(Locale.US, "%.2f", walletResponse.getWalletBalance());
                final TextView balanceView = walletController.balanceView;
                if (balanceView != null) {
                    balanceView.setText((CharSequence) format);
                }
                final TextView coinBalanceView = walletController.coinBalanceView;
                if (coinBalanceView != null) {
                    coinBalanceView.setText((CharSequence) ("MEE \u5e01\u4f59\u989d: " + format));
                }
                if (walletController.vipStatusView != null) {
                    if (walletResponse.isVip()) {
                        String vipExpiresAt = walletResponse.getVipExpiresAt();
                        // Keeps only the first ten characters of the expiry; a 20-character
                        // timestamp is cut to its first 10, and shorter values are shown whole.
                        if (vipExpiresAt != null && vipExpiresAt.length() >= 10) {
                            vipExpiresAt = vipExpiresAt.substring(0, 10);
                        }
                        walletController.vipStatusView.setText((CharSequence) new StringBuilder()
                                .append(walletResponse.getMemberLevelName() != null ? walletResponse.getMemberLevelName() : "VIP")
                                .append(" \u5230\u671f ")
                                .append(vipExpiresAt != null ? vipExpiresAt : "")
                                .toString());
                    } else {
                        walletController.vipStatusView.setText((CharSequence) "\u94bb\u77f3 0  \u00b7  \u5f53\u524d\u975e VIP");
                    }
                }
                final List<Object> records = walletResponse.getRecords();
                final List<PendingRecharge> pendingRecharges = walletResponse.getPendingRecharges();
                final ViewGroup recordsContainer = walletController.recordsContainer;
                if (recordsContainer != null) {
                    // The list is rebuilt from scratch: pending recharges first, then records, or
                    // a single placeholder row when both are null or empty.
                    recordsContainer.removeAllViews();
                    final boolean hasPending = pendingRecharges != null && !pendingRecharges.isEmpty();
                    final boolean hasRecords = records != null && !records.isEmpty();
                    if (!hasPending && !hasRecords) {
                        final TextView textView = new TextView(context);
                        textView.setText((CharSequence) "\u6682\u65e0 MEE \u5e01\u8bb0\u5f55");
                        textView.setTextSize(14.0f);
                        textView.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        textView.setPadding(walletController.dp(4), walletController.dp(8), walletController.dp(4), walletController.dp(8));
                        walletController.recordsContainer.addView(textView);
                    } else {
                        if (hasPending) {
                            final Iterator<PendingRecharge> iterator = pendingRecharges.iterator();
                            while (iterator.hasNext()) {
                                walletController.addPendingRow(iterator.next());
                            }
                        }
                        if (hasRecords) {
                            final Iterator<Object> iterator = records.iterator();
                            while (iterator.hasNext()) {
                                walletController.addRecordRow(iterator.next());
                            }
                        }
                    }
                }
                return;
            }
            default: {
                final UpdateInfo updateInfo = (UpdateInfo) target;
                final Activity activity = (Activity) argument;
                // Without an update, only a true flag gives feedback; otherwise the method returns
                // without showing anything.
                if (!updateInfo.hasUpdate()) {
                    if (flag) {
                        Toast.makeText((Context) activity, (CharSequence) "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c", 0).show();
                    }
                    return;
                }
                final StringBuilder sb = new StringBuilder();
                sb.append("\u53d1\u73b0\u65b0\u7248\u672c ");
                sb.append(updateInfo.getLatestVersionName());
                // The size line appears only for a positive size; for example, 5,242,880 bytes is
                // 5,242,880 / 1024 / 1024 = 5.0 MB.
                if (updateInfo.getFileSize() > 0L) {
                    sb.append("\n\u5b89\u88c5\u5305\uff1a");
                    final long fileSize = updateInfo.getFileSize();
                    String sizeText;
                    if (fileSize <= 0L) {
                        sizeText = "\u672a\u77e5";
                    } else {
                        sizeText = String.format(Locale.CHINA, "%.1f MB", fileSize / 1024.0 / 1024.0);
                    }
                    sb.append(sizeText);
                }
                if (updateInfo.getReleaseNotes() != null && !updateInfo.getReleaseNotes().isEmpty()) {
                    sb.append("\n\n");
                    sb.append(updateInfo.getReleaseNotes());
                }
                // The positive button starts the download through ActionClickListener's default
                // branch, which any mode outside 0 to 3, such as 4, selects.
                final AlertDialog.Builder builder = new AlertDialog.Builder((Context) activity).setTitle((CharSequence) "\u53d1\u73b0\u65b0\u7248\u672c").setMessage((CharSequence) sb.toString()).setPositiveButton((CharSequence) "\u81ea\u52a8\u66f4\u65b0", new ActionClickListener(activity, 4, updateInfo));
                // Forced updates get no negative button, so the user is offered only the update
                // action.
                if (!updateInfo.isForceUpdate()) {
                    builder.setNegativeButton((CharSequence) "\u7a0d\u540e", null);
                }
                builder.show();
                return;
            }
        }
    }
}
