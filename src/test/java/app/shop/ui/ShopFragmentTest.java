/*
 * Robolectric tests of MainActivity's shop tab against StandInServer. They check that the category
 * chips, the channel grid and the all-channels sheet all set selectedCategoryId, and that the
 * product list then matches what the server's products endpoint returns for the same filter.
 * Further tests cover paging and the collapsing category panel as the list scrolls,
 * pull-to-refresh, a superseded load and a dropped request. openShop waits for the first load,
 * find locates views by their text, pick clicks and waits for the load to finish, and serverCount
 * asks the server directly. The tests read package-visible fields of ShopFragment.
 */
package app.shop.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.ui.shop.ProductDetailActivity;
import com.zenmerix.theater.ui.shop.ProductDetailActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static com.zenmerix.theater.StandInServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Builds MainActivity without selecting a tab and waits until the shop fragment's first load
     * has finished and categories have arrived.
     */
    static ShopFragment openShop() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopFragment f = main.shopFragment;
        StandInServer.waitFor(() -> !f.loading && f.categories.size() > 0);
        return f;
    }

    /** The view showing that text under root (a tile's label is inside its clickable box). */
    static TextView find(View root, String text) {
        // Depth-first search: a TextView whose whole text equals the argument matches, otherwise
        // children are searched in order and the first match wins; returns null when nothing
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof test in the loop condition ends the search at leaf views without a cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * If the click starts no load, loading is already false and this returns at once.
     */
    static void pick(ShopFragment f, View view) throws Exception {
        view.performClick();
        StandInServer.waitFor(() -> !f.loading);
    }

    /**
     * query is appended after limit=20, so it must start with &; the count is for the first page
     * only.
     */
    static int serverCount(String query) throws Exception {
        return call("GET", "api/products?limit=20" + query, null, null).getJSONArray("products").length();
    }

    @Test
    public void shopTabLoadsRotatesAnnouncementAndOpensProduct() throws Exception {
        ShopFragment f = openShop();
        // The chip row and the channel grid each hold one more child than there are categories.
        assertEquals(f.categories.size() + 1, f.categoryLayout.getChildCount());
        assertEquals(f.categories.size() + 1, f.channelGrid.getChildCount());
        assertEquals(serverCount(""), f.adapter.getItemCount());
        assertEquals(ShopFragment.ANNOUNCEMENTS[0], f.announcementText.getText().toString());
        // Advancing the main looper clock by 4000 ms moves the announcement on to the next entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(ShopFragment.ANNOUNCEMENTS[1], f.announcementText.getText().toString());
        RecyclerView list = f.productsList;
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product's id travels as the product_id int extra.
        assertEquals(((Product) f.products.get(0)).getId(), detail.getIntExtra("product_id", 0));
    }

    @Test
    public void chipsGridAndChannelSheetPickCategory() throws Exception {
        ShopFragment f = openShop();
        // Picking the 影视周边 chip selects category id 1, and the list then matches the server's page
        // for that category.
        pick(f, find(f.categoryLayout, "影视周边"));
        assertEquals(Integer.valueOf(1), f.selectedCategoryId);
        assertEquals(serverCount("&category_id=1"), f.adapter.getItemCount());
        // The 推荐 chip clears the selection, bringing back the unfiltered list.
        pick(f, find(f.categoryLayout, "推荐"));
        assertNull(f.selectedCategoryId);
        assertEquals(serverCount(""), f.adapter.getItemCount());
        // In the grid the label sits inside the clickable tile, so its parent is clicked; 数码 is
        // category id 2.
        pick(f, (View) find(f.channelGrid, "数码").getParent());
        assertEquals(Integer.valueOf(2), f.selectedCategoryId);
        ((View) find(f.channelGrid, "全部频道").getParent()).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(f, (View) find(sheet.getWindow().getDecorView(), "推荐").getParent());
        assertFalse(sheet.isShowing());
        assertNull(f.selectedCategoryId);
        ((View) find(f.channelGrid, "全部频道").getParent()).performClick();
        sheet = ShadowDialog.getLatestDialog();
        pick(f, (View) find(sheet.getWindow().getDecorView(), "影视周边").getParent());
        assertEquals(Integer.valueOf(1), f.selectedCategoryId);
        ((View) find(f.channelGrid, "全部频道").getParent()).performClick();
        sheet = ShadowDialog.getLatestDialog();
        // Closing the sheet without a pick also dismisses it.
        find(sheet.getWindow().getDecorView(), "关闭").performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void scrollCollapsesPanelPagesAndRefreshResets() throws Exception {
        // Twenty more products guarantee a second page beyond the first page of 20.
        String merchant = ProductDetailActivityTest.merchant();
        for (int i = 0; i < 20; i++) {
            ProductDetailActivityTest.product(merchant, 3);
        }
        ShopFragment f = openShop();
        assertEquals(20, f.adapter.getItemCount());
        // Scrolling far down both collapses the category panel to height 0 and reaches the end of
        // the list, which loads more than 20 items.
        f.productsList.scrollBy(0, 5000);
        // The panel height is read only once its animator has stopped.
        StandInServer.waitFor(() -> !f.loading && f.adapter.getItemCount() > 20 && !f.panelAnimator.isRunning());
        assertEquals(0, f.categoryPanel.getLayoutParams().height);
        // Scrolling back to the top expands the panel to WRAP_CONTENT again.
        f.productsList.scrollBy(0, -50000);
        StandInServer.waitFor(() -> !f.panelAnimator.isRunning());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, f.categoryPanel.getLayoutParams().height);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field and invoked as a swipe would invoke it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.refreshLayout)).onRefresh();
        StandInServer.waitFor(() -> !f.loading);
        assertEquals(20, f.adapter.getItemCount());
        // A refresh drops to a single page of 20, after which page reads 2.
        assertEquals(2, f.page);
    }

    @Test
    public void staleResultsAreDroppedAndFailuresToast() throws Exception {
        ShopFragment f = openShop();
        ArrayList<Integer> inserted = new ArrayList<>();
        // Counts insert notifications, to tell how many loads reached the adapter.
        f.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(count);
            }
        });
        // The first chip's load is still running when 推荐 is picked; only one insert arrives, so
        // the older category result is discarded.
        find(f.categoryLayout, "影视周边").performClick();
        pick(f, find(f.categoryLayout, "推荐"));
        assertEquals(1, inserted.size());
        assertEquals(serverCount(""), f.adapter.getItemCount());
        // Makes the server drop api/products requests so that loadProducts(true) fails.
        call("POST", "api/test/drop", "{\"path\":\"api/products\"}", null);
        f.loadProducts(true);
        // Ends on a finished load or a toast, whichever is seen first.
        StandInServer.waitFor(() -> !f.loading || ShadowToast.getLatestToast() != null);
        // The drop is lifted before any assert runs, so a failed assertion does not leave later
        // tests without product answers.
        call("POST", "api/test/drop", "{}", null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
        // The failure also stops the refresh spinner.
        assertFalse(f.refreshLayout.isRefreshing());
    }
}
