/*
 * Drives the product detail screen and the image preview it opens. It uses products already on the
 * server as well as ones created during the test by merchant and product. Preferences are cleared
 * before each test, so every test starts logged out. open waits until the activity has a loaded
 * product or has shown a toast, page reaches a media page's view inside the pager, and touch
 * builds multi-pointer MotionEvents for the preview's pinch and drag handling.
 */
package com.zenmerix.theater.ui.shop;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.UserProfileActivity;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.util.RecentBrowseStore;

import app.shop.ui.ZoomableImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.theater.StandInServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void loggedOut() {
        // Clearing zenmerix_prefs removes any saved token, so tests that need a user log in
        // explicitly after this.
        RuntimeEnvironment.getApplication().getSharedPreferences("zenmerix_prefs", 0).edit().clear().commit();
    }

    /** A fresh approved merchant; returns its token (and leaves it logged in). */
    public static String merchant() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        // The user applies for a shop, its id is looked up through api/auth/me, and the
        // application is then approved through the test review endpoint; the id is needed only for
        // that review path.
        call("POST", "api/merchant/apply", "{\"shop_name\":\"小店\",\"contact_name\":\"王\",\"contact_phone\":\"123\"}", token);
        int id = call("GET", "api/auth/me", null, token).getJSONObject("user").getInt("id");
        call("POST", "api/test/merchants/" + id + "/review", "{\"status\":\"approved\"}", null);
        return token;
    }

    /** A listed product of the merchant with that stock; returns its id. */
    public static int product(String token, int stock) throws Exception {
        // The merchant creates the product at price 9 in category 2. It only becomes listed after
        // the test moderation endpoint approves it.
        int id = call("POST", "api/merchant/products", "{\"title\":\"测试商品\",\"cover_image\":\"img/00aa00.png\",\"price\":9,"
                + "\"stock\":" + stock + ",\"category_id\":2}", token).getJSONObject("product").getInt("id");
        call("POST", "api/test/products/" + id + "/moderate", "{\"status\":\"approved\"}", null);
        return id;
    }

    static ProductDetailActivity open(int productId) throws Exception {
        ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("product_id", productId)).setup().get();
        // Returns once either a product has loaded or a toast has appeared, so error cases return
        // instead of waiting for a product that never arrives.
        StandInServer.waitFor(() -> a.product != null || ShadowToast.getLatestToast() != null);
        return a;
    }

    static View page(ProductDetailActivity a, int position) {
        // The pager's first child is its RecyclerView. A holder is only found for a laid-out page,
        // so tests switch to a page before fetching it.
        return ((RecyclerView) a.mediaPager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsProductMediaPagerAndOpensPreviewAndVideo() throws Exception {
        ProductDetailActivity a = open(2);
        assertEquals("蓝牙耳机", text(a, R.id.text_detail_title));
        assertEquals("库存: 10", text(a, R.id.text_detail_stock));
        // Product 2 has one image and one video, so the indicator starts at 1/2 and the preview
        // receives a list of one image.
        assertEquals("1/2", text(a, R.id.text_media_indicator));
        assertTrue(a.addToCartButton.isEnabled() && a.buyButton.isEnabled());
        assertEquals("蓝牙耳机", RecentBrowseStore.getRecentItems(a).get(0).title);
        page(a, 0).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getStringArrayListExtra("product_images").size());
        // Switching pages without animation still updates the indicator later, so the test waits
        // for 2/2 before clicking the video page.
        a.mediaPager.setCurrentItem(1, false);
        StandInServer.waitFor(() -> "2/2".equals(text(a, R.id.text_media_indicator)));
        page(a, 1).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("video_url").endsWith("media/p2.mp4"));
        assertTrue(video.getBooleanExtra("is_product_video", false));
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** One event with a pointer at each x, y pair given. */
    static MotionEvent touch(long time, int action, float... xy) {
        // The pointer count is half the number of floats, and each x, y pair becomes one pointer
        // whose id is its index. For example, touch(t, a, 100, 100, 300, 300) has pointer 0 at
        // 100,100 and pointer 1 at 300,300.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are the same. The x and y precisions are 1, and meta state,
        // buttons, device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(time, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void imagePreviewZoomsPagesAndCloses() throws Exception {
        ProductDetailActivity a = open(1);
        page(a, 0).performClick();
        ProductImagePreviewActivity p = Robolectric.buildActivity(ProductImagePreviewActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("电影海报套装", ((TextView) p.findViewById(R.id.text_preview_title)).getText().toString());
        assertEquals("1/2", p.counterView.getText().toString());
        View frame = ((RecyclerView) p.imagePager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        ZoomableImageView image = (ZoomableImageView) ((ViewGroup) frame).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Four events at the same point, 60 ms apart, alternate ACTION_DOWN (0) and ACTION_UP (1),
        // making two quick taps. The view's scale is expected to be 2.4 afterwards.
        for (int i = 0; i < 4; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, i % 2 == 0 ? 0 : 1, 50, 50, 0));
        }
        assertEquals(2.4f, image.scale, 0.01f);
        float[] before = new float[9], after = new float[9];
        image.matrix.getValues(before);
        // ACTION_POINTER_UP on the third event has no index bits, so pointer index 0 at 100,100 is
        // the one lifted and the pointer at 300,300 remains. The move to 290,300 is a 10-pixel
        // step left, so the translation should change by exactly -10; the drag continues from the
        // remaining pointer instead of jumping.
        image.dispatchTouchEvent(touch(t + 1000, MotionEvent.ACTION_DOWN, 100, 100));
        // Index 1 is shifted into the action's pointer-index bits, marking the second pointer as
        // the one going down.
        image.dispatchTouchEvent(touch(t + 1010, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 300));
        image.dispatchTouchEvent(touch(t + 1020, MotionEvent.ACTION_POINTER_UP, 100, 100, 300, 300));
        image.dispatchTouchEvent(touch(t + 1030, MotionEvent.ACTION_MOVE, 290, 300));
        image.matrix.getValues(after);
        assertEquals(-10f, after[android.graphics.Matrix.MTRANS_X] - before[android.graphics.Matrix.MTRANS_X], 0.01f);
        p.imagePager.setCurrentItem(1, false);
        StandInServer.waitFor(() -> "2/2".equals(p.counterView.getText().toString()));
        p.findViewById(R.id.btn_close).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void detailLoadErrors() throws Exception {
        open(999999);
        assertEquals("获取商品详情失败", ShadowToast.getTextOfLatestToast());
        // Once the drop endpoint is given the product 1 path, opening that product is expected to
        // end in the network-failure toast.
        call("POST", "api/test/drop", "{\"path\":\"api/products/1\"}", null);
        // Without the reset, open would return at once, because the earlier toast would still
        // count as the latest.
        ShadowToast.reset();
        open(1);
        call("POST", "api/test/drop", "{}", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
    }

    @Test
    public void addToCartPostsToServer() throws Exception {
        String token = StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ProductDetailActivity a = open(1);
        a.addToCartButton.performClick();
        // The button is disabled while the request runs and is enabled again once the result toast
        // appears.
        assertFalse(a.addToCartButton.isEnabled());
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已加入购物车 🛒", ShadowToast.getTextOfLatestToast());
        assertTrue(a.addToCartButton.isEnabled());
        JSONObject item = call("GET", "api/cart", null, token).getJSONArray("items").getJSONObject(0);
        assertEquals(1, item.getJSONObject("product").getInt("id"));
    }

    @Test
    public void addToCartErrors() throws Exception {
        ProductDetailActivity a = open(1);
        a.addToCartButton.performClick();
        // When logged out, the click is rejected locally with an immediate toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        String token = merchant();
        int id = product(token, 5);
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        ProductDetailActivity b = open(id);
        // The product is rejected after the screen has loaded it. The screen still offers it, but
        // the server refuses the cart add, giving the failure toast.
        call("POST", "api/test/products/" + id + "/moderate", "{\"status\":\"rejected\"}", null);
        ShadowToast.reset();
        b.addToCartButton.performClick();
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("加入失败", ShadowToast.getTextOfLatestToast());
        // Dropping the cart path turns the add into a network error. Afterwards the button is
        // enabled again.
        call("POST", "api/test/drop", "{\"path\":\"api/cart\"}", null);
        ShadowToast.reset();
        b.addToCartButton.performClick();
        StandInServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        call("POST", "api/test/drop", "{}", null);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(b.addToCartButton.isEnabled());
    }

    @Test
    public void contactOpensChatAndStoreOpensSellerProfile() throws Exception {
        ProductDetailActivity a = open(3);
        a.contactServiceButton.performClick();
        // When logged out, contacting the seller is refused locally with a toast.
        assertEquals("请先登录后联系客服", ShadowToast.getTextOfLatestToast());
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        a.contactServiceButton.performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // Product 3's seller has id 2, as shown by both the chat and profile intents. The chat
        // also carries the product id and is not a service chat.
        assertEquals(2, chat.getIntExtra("chat_other_user_id", 0));
        assertEquals(3, chat.getIntExtra("chat_product_id", 0));
        assertFalse(chat.getBooleanExtra("chat_is_service", true));
        a.storeView.performClick();
        Intent profile = shadowOf(a).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("profile_user_id", 0));
        ProductDetailActivity platform = open(1);
        // Product 1 is answered by platform service: the button is labelled for it, and the chat
        // is flagged as service with that title.
        assertEquals("平台客服", platform.contactServiceButton.getText().toString());
        platform.contactServiceButton.performClick();
        chat = shadowOf(platform).getNextStartedActivity();
        assertTrue(chat.getBooleanExtra("chat_is_service", false));
        assertEquals("平台客服", chat.getStringExtra("chat_title"));
        // Logged in as admin, the same button only toasts and points the admin to the chat
        // section.
        StandInServer.loginAs("admin", "admin123");
        platform.contactServiceButton.performClick();
        assertEquals("管理员请到聊天板块回复用户咨询", ShadowToast.getTextOfLatestToast());
        // merchant() leaves that merchant logged in, so the product opened belongs to the current
        // user; contacting it toasts and starts nothing.
        ProductDetailActivity own = open(product(merchant(), 5));
        own.contactServiceButton.performClick();
        assertEquals("这是你自己店铺的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(own).getNextStartedActivity());
    }

    @Test
    public void buyNowOpensPaymentWhenInStock() throws Exception {
        ProductDetailActivity a = open(1);
        a.buyButton.performClick();
        // A logged-out buy is refused with a toast. After login, the intent carries product 1, its
        // price of 25.0 and a quantity of 1.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        StandInServer.loginAs(StandInServer.newUser(), "secret1");
        a.buyButton.performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("product_id", 0));
        assertEquals(25.0, pay.getDoubleExtra("product_price", 0), 0.001);
        assertEquals(1, pay.getIntExtra("quantity", 0));
        // A product created with stock 0 disables both buttons and relabels buy as sold out.
        ProductDetailActivity soldOut = open(product(merchant(), 0));
        assertFalse(soldOut.buyButton.isEnabled() || soldOut.addToCartButton.isEnabled());
        assertEquals("已售罄", soldOut.buyButton.getText().toString());
    }
}
