/*
 * Runs the merchant center screen, which has an application section and a dashboard with store
 * editing, a product form, and product and order lists. Network and upload work run on a
 * single-thread executor, so tasks run one at a time in the order they are queued, and results
 * come back to the UI through mainHandler. coverUrl, videoUrl, editingProductId and uploading are
 * the product form's shared state, and resetProductForm returns them to the new-product defaults.
 * The two media pickers are registered as field initializers, so they exist before the activity
 * starts, as registerForActivityResult requires.
 */
package com.zenmerix.theater.ui.profile;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.MerchantApi;
import com.zenmerix.theater.data.api.ProductApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Category;

import app.order.ApiCall;
import app.order.MerchantImageCallback;
import app.order.MerchantCenterTask;
import app.order.MerchantClickListener;
import app.order.MerchantMessageTask;
import app.order.MerchantOrderAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chat.TaskRunnable;
import app.task.ActivityTask;

import org.json.JSONObject;

import retrofit2.Response;

import app.fragments.ActionRunnable;

public class MerchantCenterActivity extends BaseActivity {
    /**
     * Main-thread handler that background tasks use to post their results and errors back to the
     * views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker serializes every request from this screen, so a refresh queued behind an
     * upload waits for it to finish.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TextView statusText;
    public TextView pageErrorText;
    public TextView summaryText;
    public TextView mediaStatusText;
    public TextView productFormTitle;

    public View applicationSection;
    public View dashboardSection;
    public EditText shopNameInput;
    public EditText applyContactNameInput;
    public EditText applyContactPhoneInput;
    public EditText applyDescriptionInput;
    public Button submitApplicationButton;

    public EditText storeNameInput;
    public EditText storeContactInput;
    public EditText storeDescriptionInput;
    public EditText productTitleInput;
    public EditText productPriceInput;
    public EditText productStockInput;
    public EditText productDescriptionInput;
    public Spinner categorySpinner;
    public Button submitProductButton;
    public Button cancelEditButton;

    public MerchantOrderAdapter productAdapter;
    public MerchantOrderAdapter orderAdapter;

    /**
     * Backing lists for the category spinner and the two adapters.
     */
    public final ArrayList<Category> categoryList = new ArrayList<>();
    public final ArrayList productList = new ArrayList<>();
    public final ArrayList orderList = new ArrayList<>();

    public static final int DEFAULT_FLAG = 0;

    /**
     * An empty string means nothing has been uploaded yet; buildCoverVideoStatus tests emptiness,
     * not null.
     */
    public String coverUrl = "";
    public String videoUrl = "";
    /**
     * Null means the form is set up for a new product; resetProductForm puts it back to null.
     */
    public Integer editingProductId = null;
    public boolean uploading = false;

    /**
     * Both launchers use the GetContent contract and deliver their results to
     * MerchantImageCallback, told apart by the values 0 and 1.
     */
    public final ActivityResultLauncher coverPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new MerchantImageCallback(this, 0));

    public final ActivityResultLauncher videoPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new MerchantImageCallback(this, 1));

    // Number stored under the key, or 0 when absent
    public static int getIntValue(String key, Map map) {
        // Throws ClassCastException if the value is present but not a Number. A non-integral value
        // is truncated by intValue, so 3.9 becomes 3.
        Number number = (Number) map.get(key);
        return number != null ? number.intValue() : 0;
    }

    /**
     * Reading errorBody().string() consumes the body, so it can be parsed only once. Example:
     * {"error":"x"} gives "x"; valid JSON without an "error" key gives the plain default text; a
     * missing or non-JSON body falls through to the HTTP form, such as code 500 giving the text
     * ending "(HTTP 500)".
     */
    public static String parseErrorMessage(Response response) {
        try {
            if (response.errorBody() != null) {
                return new JSONObject(response.errorBody().string()).optString("error", "请求失败");
            }
        } catch (Exception ignored) {
        }
        return "请求失败 (HTTP " + response.code() + ")";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_center);

        statusText = findViewById(R.id.text_merchant_status);
        pageErrorText = findViewById(R.id.text_merchant_page_error);
        summaryText = findViewById(R.id.text_merchant_summary);
        mediaStatusText = findViewById(R.id.text_product_media_status);
        productFormTitle = findViewById(R.id.text_product_form_title);

        applicationSection = findViewById(R.id.section_merchant_application);
        dashboardSection = findViewById(R.id.section_merchant_dashboard);
        shopNameInput = findViewById(R.id.edit_apply_shop_name);
        applyContactNameInput = findViewById(R.id.edit_apply_contact_name);
        applyContactPhoneInput = findViewById(R.id.edit_apply_contact_phone);
        applyDescriptionInput = findViewById(R.id.edit_apply_description);
        submitApplicationButton = findViewById(R.id.btn_submit_merchant_application);

        storeNameInput = findViewById(R.id.edit_store_name);
        storeContactInput = findViewById(R.id.edit_store_contact);
        storeDescriptionInput = findViewById(R.id.edit_store_description);
        productTitleInput = findViewById(R.id.edit_merchant_product_title);
        productPriceInput = findViewById(R.id.edit_merchant_product_price);
        productStockInput = findViewById(R.id.edit_merchant_product_stock);
        productDescriptionInput = findViewById(R.id.edit_merchant_product_description);
        categorySpinner = findViewById(R.id.spinner_merchant_category);
        submitProductButton = findViewById(R.id.btn_submit_merchant_product);
        cancelEditButton = findViewById(R.id.btn_cancel_product_edit);

        RecyclerView productRecycler = findViewById(R.id.recycler_merchant_products);
        RecyclerView orderRecycler = findViewById(R.id.recycler_merchant_orders);
        productRecycler.setLayoutManager(new LinearLayoutManager(this));
        orderRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Both lists use the same adapter class, with mode values 1 and 0 and different click
        // targets.
        productAdapter = new MerchantOrderAdapter(productList, new MerchantImageCallback(this, 2), 1);
        orderAdapter = new MerchantOrderAdapter(orderList, new ActivityTask(this, 20), 0);
        productRecycler.setAdapter(productAdapter);
        orderRecycler.setAdapter(orderAdapter);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Refresh reruns the same status load used at startup.
        findViewById(R.id.btn_merchant_refresh).setOnClickListener(v -> loadMerchantStatus());
        submitApplicationButton.setOnClickListener(new MerchantClickListener(this, 2));
        findViewById(R.id.btn_save_store).setOnClickListener(new MerchantClickListener(this, 3));
        findViewById(R.id.btn_pick_product_cover).setOnClickListener(new MerchantClickListener(this, 4));
        findViewById(R.id.btn_pick_product_video).setOnClickListener(new MerchantClickListener(this, 5));
        submitProductButton.setOnClickListener(new MerchantClickListener(this, 6));
        cancelEditButton.setOnClickListener(v -> resetProductForm());
        // Called last because it writes to pageErrorText and statusText, which must already be
        // bound.
        loadMerchantStatus();
    }

    public final void loadMerchantStatus() {
        // Clears any earlier error before the new load is queued.
        pageErrorText.setText("");
        statusText.setText("正在加载商家状态...");
        executor.execute(new MerchantCenterTask(this, 2));
    }

    public final void uploadMedia(boolean isVideo, Uri uri) {
        // The submit button is disabled before the upload is queued, so a product cannot be sent
        // mid-upload; this method never re-enables it.
        uploading = true;
        submitProductButton.setEnabled(false);
        mediaStatusText.setText(isVideo ? "正在通过跳板机上传视频，请保持页面打开..." : "正在上传封面图...");
        executor.execute(new TaskRunnable(this, uri, isVideo, 2));
    }

    public final void resetProductForm() {
        // Returns the form to new-product mode. It does not touch the category spinner or the
        // uploading flag.
        editingProductId = null;
        coverUrl = "";
        videoUrl = "";
        productFormTitle.setText("上架新商品");
        submitProductButton.setText("提交商品审核");
        cancelEditButton.setVisibility(View.GONE);
        productTitleInput.setText("");
        productPriceInput.setText("");
        productStockInput.setText("");
        productDescriptionInput.setText("");
        mediaStatusText.setText("封面图为必选，视频可选");
    }

    public final String buildCoverVideoStatus() {
        // Example: coverUrl "a" with an empty videoUrl gives a leading newline, then the cover
        // marked uploaded and the video marked not uploaded; the newline lets it be appended under
        // other text.
        return "\n封面：" + (coverUrl.isEmpty() ? "未上传" : "已上传")
                + " · 视频：" + (videoUrl.isEmpty() ? "未上传" : "已上传");
    }

    // Runs synchronously; the results are handed to the main thread
    public final void loadShopData() {
        // The three blocking calls run in sequence on the executor thread. An HTTP error status
        // does not throw with Retrofit's execute, so those responses still reach ActionRunnable,
        // while an I/O or parse failure in any call skips all three results and posts one page
        // error instead.
        try {
            Response<ApiResponse.CategoryListResponse> categories =
                    ApiClient.getRetrofit().create(ProductApi.class).getCategories().execute();
            Response<MerchantApi.ProductsResponse> products = ApiClient.merchantApi().getProducts("").execute();
            Response<MerchantApi.OrdersResponse> orders = ApiClient.merchantApi().getOrders("").execute();
            mainHandler.post(new ActionRunnable(this, categories, products, orders, 2));
        } catch (Exception e) {
            postPageError("店铺数据加载失败，请点击右上角刷新");
        }
    }

    /**
     * Touches pageErrorText directly, so it must be called on the main thread; the call itself
     * then runs on the executor.
     */
    public final void runAction(ApiCall call, String successMessage, MerchantCenterTask afterSuccess) {
        pageErrorText.setText("");
        executor.execute(new ActionRunnable(this, call, successMessage, afterSuccess, 1));
    }

    /**
     * Can be called from the executor thread because the view update is posted to the main looper.
     */
    public final void postPageError(String message) {
        mainHandler.post(new MerchantMessageTask(this, message, 1));
    }

    public final EditText createHintField(String hint) {
        // The field is built without being added to any layout; the caller places it.
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setSingleLine(true);
        return editText;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a running task and drops any queued ones.
        executor.shutdownNow();
    }
}
