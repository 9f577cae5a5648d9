/*
 * Dispatches clicks in the merchant center to handlers chosen by a fixed action code, reading form
 * fields and shared state such as uploading, coverUrl, videoUrl and editingProductId straight from
 * the activity. Form actions check their input and build a string-keyed body map. They then pass
 * an ApiCall, a success message and a MerchantCenterTask to the activity's runAction. Picker
 * actions start the activity's media launchers, and any unlisted code reloads merchant status.
 */
package app.order;

import android.view.View;
import android.widget.Toast;

import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.task.PayloadCall;

/**
 * 商家中心点击事件集中处理器。
 * <p>
 * 用标识区分不同按钮的点击行为。
 */
public final class MerchantClickListener implements View.OnClickListener {

    // 操作标识：关闭按钮
    public static final int ACTION_CLOSE = 0;
    // 操作标识：重置表单按钮
    public static final int ACTION_RESET_FORM = 1;
    // 操作标识：申请入驻按钮
    public static final int ACTION_SUBMIT_APPLICATION = 2;
    // 操作标识：保存店铺按钮
    public static final int ACTION_SAVE_STORE = 3;
    // 操作标识：封面图选择按钮
    public static final int ACTION_PICK_COVER = 4;
    // 操作标识：视频选择按钮
    public static final int ACTION_PICK_VIDEO = 5;
    // 操作标识：保存/提交商品按钮
    public static final int ACTION_SAVE_PRODUCT = 6;

    public final int action;
    public final MerchantCenterActivity activity;

    public MerchantClickListener(MerchantCenterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Codes 0 to 6 map to named handlers; any other value, such as 7, refreshes merchant
        // status.
        switch (action) {
            case ACTION_SAVE_PRODUCT -> handleSaveProductClick();
            case ACTION_RESET_FORM -> handleResetFormClick();
            case ACTION_PICK_COVER -> handlePickCoverClick();
            case ACTION_PICK_VIDEO -> handlePickVideoClick();
            case ACTION_CLOSE -> handleCloseClick();
            case ACTION_SUBMIT_APPLICATION -> handleSubmitApplicationClick();
            case ACTION_SAVE_STORE -> handleSaveStoreClick();
            default -> handleRefreshStatusClick();
        }
    }

    /**
     * 处理保存/提交商品按钮点击。
     */
    private void handleSaveProductClick() {
        // Saving is refused while the activity's uploading flag is set; the user gets a toast and
        // nothing is sent.
        if (activity.uploading) {
            Toast.makeText(activity, "媒体仍在上传，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        String title = activity.productTitleInput.getText().toString().trim();
        String price = activity.productPriceInput.getText().toString().trim();
        String stock = activity.productStockInput.getText().toString().trim();
        // Title, price and stock are trimmed, so whitespace-only input fails; a cover URL is
        // required but a video is optional. Price and stock go into the body as raw strings and
        // are never parsed as numbers here.
        if (title.isEmpty() || price.isEmpty() || stock.isEmpty() || activity.coverUrl.isEmpty()) {
            Toast.makeText(activity, "请填写标题、价格、库存并上传封面图", Toast.LENGTH_SHORT).show();
            return;
        }
        // The spinner position indexes categoryList. An empty list or a position past its end is
        // treated as no category chosen.
        if (activity.categoryList.isEmpty() || activity.categorySpinner.getSelectedItemPosition() >= activity.categoryList.size()) {
            Toast.makeText(activity, "请选择商品分类", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("title", title);
        body.put("price", price);
        body.put("stock", stock);
        body.put("description", activity.productDescriptionInput.getText().toString().trim());
        // The cast means categoryList must hold Category items; the position was range-checked
        // above, so position 2 in a list of 3 picks the third category's id.
        body.put("category_id", ((Category) activity.categoryList.get(activity.categorySpinner.getSelectedItemPosition())).getId());
        body.put("cover_image", activity.coverUrl);
        // images always holds just the cover URL.
        ArrayList<String> images = new ArrayList<>(); images.add(activity.coverUrl); body.put("images", images);
        // videos is an empty list when no video URL exists, so the key is sent either way.
        ArrayList<String> videos = new ArrayList<>(); if (!activity.videoUrl.isEmpty()) videos.add(activity.videoUrl); body.put("videos", videos);
        // A null editingProductId means a new product. Otherwise the same body goes through
        // PayloadCall with 16.
        ApiCall api = activity.editingProductId == null
                ? new app.order.MerchantApiCall(app.order.MerchantApiCall.MODE_CREATE_PRODUCT, body)
                : new PayloadCall(activity, 16, body);
        // Create and edit paths share the same success message and the same follow-up task built
        // with 3.
        activity.runAction(api, "商品已提交平台审核", new app.order.MerchantCenterTask(activity, 3));
    }

    /**
     * 处理重置表单按钮点击。
     */
    private void handleResetFormClick() {
        // 重置当前商品表单
        activity.resetProductForm();
    }

    /**
     * 处理封面图选择按钮点击。
     */
    private void handlePickCoverClick() {
        // Ignored silently during an upload, so no new file can be picked from this button until
        // the flag clears.
        if (activity.uploading) return;
        activity.coverPickerLauncher.launch("image/*");
    }

    /**
     * 处理视频选择按钮点击。
     */
    private void handlePickVideoClick() {
        if (activity.uploading) return;
        activity.videoPickerLauncher.launch("video/*");
    }

    /**
     * 处理刷新商家状态按钮点击。
     */
    private void handleRefreshStatusClick() {
        // 重新拉取商家状态数据
        activity.loadMerchantStatus();
    }

    /**
     * 处理关闭按钮点击。
     */
    private void handleCloseClick() {
        activity.finish();
    }

    /**
     * 处理申请入驻按钮点击。
     */
    private void handleSubmitApplicationClick() {
        String shopName = activity.shopNameInput.getText().toString().trim();
        String contactName = activity.applyContactNameInput.getText().toString().trim();
        String contactPhone = activity.applyContactPhoneInput.getText().toString().trim();
        // All three fields are required after trimming; the description is optional and may be
        // sent empty.
        if (shopName.isEmpty() || contactName.isEmpty() || contactPhone.isEmpty()) {
            Toast.makeText(activity, "请填写店铺名称、联系人和联系方式", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("shop_name", shopName);
        body.put("contact_name", contactName);
        body.put("contact_phone", contactPhone);
        body.put("description", activity.applyDescriptionInput.getText().toString().trim());
        activity.runAction(
                new app.order.MerchantApiCall(app.order.MerchantApiCall.MODE_APPLY_MERCHANT, body),
                "入驻申请已提交",
                new app.order.MerchantCenterTask(activity, 0)
        );
    }

    /**
     * 处理保存店铺按钮点击。
     */
    private void handleSaveStoreClick() {
        // Store saving has no checks: empty name, contact or description are sent as empty
        // strings.
        String storeName = activity.storeNameInput.getText().toString().trim();
        String contactText = activity.storeContactInput.getText().toString().trim();
        String description = activity.storeDescriptionInput.getText().toString().trim();
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", storeName);
        body.put("contact_text", contactText);
        body.put("description", description);
        activity.runAction(
                new app.order.MerchantApiCall(app.order.MerchantApiCall.MODE_UPDATE_STORE, body),
                "店铺资料已保存",
                new app.order.MerchantCenterTask(activity, 1)
        );
    }

}
