/*
 * Robolectric tests for the merchant centre. They cover status loading for merchants and ordinary
 * users, applying and being approved, adding and editing a product with an uploaded cover and
 * video, handling buyer orders, and error states. Each test opens the screen through the profile
 * tab and waits until the status text leaves its loading state. Actions then go through taps and
 * typed fields, and results are checked both on screen and through direct StandInServer calls.
 * Approval, suspension and payment are set on the server between taps, and a refresh or a later
 * request shows the change on screen.
 */
package com.zenmerix.theater.ui.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.shop.ProductDetailActivityTest;

import app.order.ProfileFragmentTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MerchantCenterActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** A file the content picker hands back: 700 kB of data, or none for "empty". */
    private static Uri picked(String name) throws Exception {
        // The nanoTime prefix gives each picked file a fresh name in the temp directory, so
        // repeated picks never reuse an old file.
        File f = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        Files.write(f.toPath(), new byte[name.startsWith("empty") ? 0 : 700000]);
        return Uri.fromFile(f);
    }

    /** Opens the merchant centre from the profile tab, as the app does, and waits for its status load. */
    private static MerchantCenterActivity open() throws Exception {
        Intent intent = ProfileFragmentTest.click(ProfileFragmentTest.openProfile(), R.id.btn_merchant_center);
        MerchantCenterActivity a = Robolectric.buildActivity(MerchantCenterActivity.class, intent).setup().get();
        // The status text keeps its loading prefix until the first load returns, so waiting for it
        // to change covers both success and failure.
        StandInServer.waitFor(() -> !a.statusText.getText().toString().startsWith("正在加载"));
        return a;
    }

    private static void type(MerchantCenterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(MerchantCenterActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) throws Exception {
        StandInServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The platform's review of the user's merchant application (test-only route). */
    private static void review(String token, String status) throws Exception {
        // The user id comes from the me endpoint using the user's token; the review call itself is
        // sent with no token.
        int id = StandInServer.call("GET", "api/auth/me", null, token).getJSONObject("user").getInt("id");
        StandInServer.call("POST", "api/test/merchants/" + id + "/review", "{\"status\":\"" + status + "\"}", null);
    }

    @Test
    public void statusLoadsWithStoreSummary() throws Exception {
        // The seeded merchant account must show as verified, with its store name filled into the
        // store form.
        StandInServer.loginAs("merchant", "merchant123");
        MerchantCenterActivity a = open();
        assertEquals("商家已认证 · 商品需经平台审核后上架", a.statusText.getText().toString());
        assertEquals(View.VISIBLE, a.dashboardSection.getVisibility());
        assertTrue(a.summaryText.getText().toString().startsWith("商品 "));
        assertEquals("影迷小店", a.storeNameInput.getText().toString());

        // Opening the page again as a fresh user must show the application form instead of the
        // dashboard.
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        a = open();
        assertEquals(View.VISIBLE, a.applicationSection.getVisibility());
        assertEquals(View.GONE, a.dashboardSection.getVisibility());
        assertEquals("提交入驻申请", a.submitApplicationButton.getText().toString());
    }

    @Test
    public void applyThenUpdateStore() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        MerchantCenterActivity a = open();
        // Submitting with empty fields fails at once, since the toast is read without waiting.
        click(a, R.id.btn_submit_merchant_application);
        assertEquals("请填写店铺名称、联系人和联系方式", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edit_apply_shop_name, "小店");
        type(a, R.id.edit_apply_contact_name, "张三");
        type(a, R.id.edit_apply_contact_phone, "13900000000");
        click(a, R.id.btn_submit_merchant_application);
        waitToast("入驻申请已提交");
        StandInServer.waitFor(() -> "入驻资料已提交，平台正在审核".equals(a.statusText.getText().toString()));
        // After submission the button stays disabled while the status reports the review.
        assertTrue(!a.submitApplicationButton.isEnabled());

        // Approval is set on the server only, and the screen picks it up after the refresh tap.
        review(token, "approved");
        click(a, R.id.btn_merchant_refresh);
        StandInServer.waitFor(() -> a.dashboardSection.getVisibility() == View.VISIBLE);
        // The store name is filled from the shop name given in the application.
        assertEquals("小店", a.storeNameInput.getText().toString());
        type(a, R.id.edit_store_name, "新名字");
        click(a, R.id.btn_save_store);
        waitToast("店铺资料已保存");
        // The save is checked on the server, not only through the toast.
        assertEquals("新名字", StandInServer.call("GET", "api/merchant/me", null, token).getJSONObject("store").getString("name"));
    }

    /** Lays the list out and returns its row views. */
    private static View row(MerchantCenterActivity a, int list, int i) {
        // Running the main looper for 100 ms lets RecyclerView lay out new rows;
        // findViewByPosition returns null for a position that is not laid out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return ((RecyclerView) a.findViewById(list)).getLayoutManager().findViewByPosition(i);
    }

    /** Picks a file in the content picker the button opens and waits for the upload to finish. */
    private static void pick(MerchantCenterActivity a, int button, Uri uri, String done) throws Exception {
        click(a, button);
        // The button must start a GET_CONTENT picker for a result. The test then answers it with
        // the given file URI, as if the user had picked it.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(a).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(uri));
        // The uploading flag must turn false once the upload ends, whether it succeeded or failed.
        StandInServer.waitFor(() -> !a.uploading);
        // The status text is passed as the message, so a failure shows what the screen actually
        // said.
        assertTrue(a.mediaStatusText.getText().toString(), a.mediaStatusText.getText().toString().startsWith(done));
    }

    @Test
    public void addAndEditProductWithUploadedMedia() throws Exception {
        String token = ProductDetailActivityTest.merchant();
        MerchantCenterActivity a = open();
        // Categories load apart from the status, and the product form is used only after at least
        // one has arrived.
        StandInServer.waitFor(() -> !a.categoryList.isEmpty());
        List<String> progress = new ArrayList<>();
        // Records every value the media status takes, since the polling waits below can miss
        // short-lived progress texts.
        a.mediaStatusText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int st, int c, int af) { }
            public void onTextChanged(CharSequence s, int st, int b, int c) { progress.add(s.toString()); }
            public void afterTextChanged(Editable e) { }
        });
        pick(a, R.id.btn_pick_product_cover, picked("cover.jpg"), "封面图上传完成");
        // The cover upload must have shown both an intermediate percentage and the final 100%.
        assertTrue(progress.toString(), progress.contains("封面图上传中 74%") && progress.contains("封面图上传中 100%"));
        pick(a, R.id.btn_pick_product_video, picked("clip.mp4"), "视频上传完成");
        assertTrue(progress.toString(), progress.contains("视频上传中 74%"));
        type(a, R.id.edit_merchant_product_title, "海报");
        type(a, R.id.edit_merchant_product_price, "9.9");
        type(a, R.id.edit_merchant_product_stock, "5");
        type(a, R.id.edit_merchant_product_description, "好看");
        click(a, R.id.btn_submit_merchant_product);
        waitToast("商品已提交平台审核");
        // The product list reloads after submission, and a single row means the new product is in
        // it.
        StandInServer.waitFor(() -> a.productAdapter.getItemCount() == 1);
        View row = row(a, R.id.recycler_merchant_products, 0);
        // A new product shows the stock typed above and waits for platform review.
        assertTrue(((TextView) row.findViewById(R.id.text_merchant_product_meta)).getText().toString().endsWith("库存 5 · 待平台审核"));
        JSONObject made = StandInServer.call("GET", "api/merchant/products", null, token).getJSONArray("products").getJSONObject(0);
        // The server must hold an uploaded cover path and exactly one video, so both uploads were
        // attached to the product.
        assertTrue(made.toString(), made.getString("cover_image").contains("/uploads/") && made.getJSONArray("videos").length() == 1);

        row.findViewById(R.id.btn_edit_merchant_product).performClick();
        // Tapping edit loads the product into the same form and puts the product id in the form
        // title.
        assertEquals("编辑商品 #" + made.getInt("id"), a.productFormTitle.getText().toString());
        type(a, R.id.edit_merchant_product_price, "20");
        click(a, R.id.btn_submit_merchant_product);
        // After a successful edit the form title returns to the new-product title, which marks the
        // save as done.
        StandInServer.waitFor(() -> "上架新商品".equals(a.productFormTitle.getText().toString()));
        // A delta of 0 requires the stored price to be exactly 20.
        assertEquals(20.0, StandInServer.call("GET", "api/merchant/products", null, token)
                .getJSONArray("products").getJSONObject(0).getDouble("price"), 0);
    }

    /**
     * Walks the view tree depth first and collects every EditText in layout order, so list indexes
     * follow the order of the fields in the dialog.
     */
    private static List<EditText> fields(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fields(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void shipRemindAndContactBuyer() throws Exception {
        // buyerToken is kept for the order calls made after the session has switched to the
        // merchant.
        String buyer = StandInServer.newUser(), buyerToken = StandInServer.loginAs(buyer, "secret1");
        int buyerId = StandInServer.call("GET", "api/auth/me", null, buyerToken).getJSONObject("user").getInt("id");
        String token = ProductDetailActivityTest.merchant();
        // Both orders below buy this product, so both appear in this merchant's order list.
        int product = ProductDetailActivityTest.product(token, 9);
        String order = "{\"product_id\":" + product + ",\"quantity\":1,\"address\":\"A\"}";
        // The first order stays unpaid, and the second is marked paid through the test route.
        int pending = StandInServer.call("POST", "api/orders", order, buyerToken).getJSONObject("order").getInt("id");
        int paid = StandInServer.call("POST", "api/orders", order, buyerToken).getJSONObject("order").getInt("id");
        StandInServer.call("POST", "api/test/orders/" + paid + "/paid", "{}", null);

        MerchantCenterActivity a = open();
        // Two rows are expected: position 1 holds the unpaid order and position 0 the paid one.
        StandInServer.waitFor(() -> a.orderAdapter.getItemCount() == 2);
        TextView remind = row(a, R.id.recycler_merchant_orders, 1).findViewById(R.id.btn_merchant_order_action);
        assertEquals("提醒付款", remind.getText().toString());
        assertTrue(((TextView) row(a, R.id.recycler_merchant_orders, 1).findViewById(R.id.text_merchant_order_meta))
                .getText().toString().endsWith("状态：待支付"));
        remind.performClick();
        waitToast("付款提醒已发送");

        View shipRow = row(a, R.id.recycler_merchant_orders, 0);
        shipRow.findViewById(R.id.btn_merchant_order_chat).performClick();
        // The chat button must pass the buyer's user id, the same id read from the me endpoint.
        assertEquals(buyerId, shadowOf(a).getNextStartedActivity().getIntExtra("chat_other_user_id", 0));
        shipRow.findViewById(R.id.btn_merchant_order_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields are found by walking its window. Fields 0 and 2 get the carrier and
        // the tracking number, and field 1 is left as it is.
        List<EditText> form = fields(dialog.getWindow().getDecorView(), new ArrayList<>());
        form.get(0).setText("顺丰速运");
        form.get(2).setText("SF123");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("订单已发货，买家已收到通知");
        // Looks the row up again on each poll, so the check sees the refreshed text ending with
        // carrier and number.
        StandInServer.waitFor(() -> ((TextView) row(a, R.id.recycler_merchant_orders, 0).findViewById(R.id.text_merchant_order_meta))
                .getText().toString().endsWith("状态：运输中\n顺丰速运 SF123"));

        // Switching to the buyer checks that the tracking screen shows the same shipment data.
        StandInServer.loginAs(buyer, "secret1");
        OrderTrackingActivity t = Robolectric.buildActivity(OrderTrackingActivity.class,
                new Intent().putExtra("order_id", paid)).setup().get();
        StandInServer.waitFor(() -> t.trackingNumberText.getText().toString().contains("SF123"));
        assertTrue(t.shippingCompanyText.getText().toString().contains("顺丰速运"));
    }

    @Test
    public void productFormAndUploadFailures() throws Exception {
        ProductDetailActivityTest.merchant();
        MerchantCenterActivity a = open();
        type(a, R.id.edit_merchant_product_title, "海报");
        click(a, R.id.btn_submit_merchant_product);
        // A title alone fails validation, and the message lists the required fields including the
        // cover.
        assertEquals("请填写标题、价格、库存并上传封面图", ShadowToast.getTextOfLatestToast());
        // A file that does not exist makes the upload fail, and the status text reports the
        // failure.
        pick(a, R.id.btn_pick_product_cover, Uri.fromFile(new File("/nonexistent/cover.jpg")), "上传失败：");
        pick(a, R.id.btn_pick_product_cover, picked("empty.jpg"), "没有文件");
        // After both failed picks no cover URL is kept.
        assertEquals("", a.coverUrl);
    }

    @Test
    public void notMerchantAndExpiredSession() throws Exception {
        String token = ProductDetailActivityTest.merchant();
        MerchantCenterActivity a = open();
        // The suspension is set on the server after the page has loaded, so the screen still shows
        // the dashboard.
        review(token, "suspended");
        click(a, R.id.btn_save_store);
        // The save request is the first to meet the suspension, and it reports it in the page
        // error text.
        StandInServer.waitFor(() -> "商家资格未通过审核".equals(a.pageErrorText.getText().toString()));
        click(a, R.id.btn_merchant_refresh);
        StandInServer.waitFor(() -> "商家权限已暂停，请联系平台客服处理".equals(a.statusText.getText().toString()));

        // Replacing the stored token makes the next refresh fail with a session error.
        a.getSharedPreferences("zenmerix_prefs", 0).edit().putString("auth_token", "expired").commit();
        click(a, R.id.btn_merchant_refresh);
        StandInServer.waitFor(() -> "登录已失效，请重新登录".equals(a.pageErrorText.getText().toString()));
    }
}
