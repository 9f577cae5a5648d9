/*
 * Builds a shop screen with a rotating announcement, a row of category chips, a collapsible grid
 * of category tiles, a bottom sheet listing every category, and a two-column product grid loaded
 * page by page on one background thread. selectedCategoryId drives which chips and tiles are
 * highlighted and which products are requested. The page, loading, hasMore and requestToken fields
 * are shared between loadProducts and the loader tasks it queues. onCreateView must create the
 * executor before any load is queued. onDestroyView shuts the executor down and clears every view
 * reference, so later calls find nulls and skip their view work.
 */
package app.shop.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Category;
import com.zenmerix.theater.data.repository.EmptyMarker;
import app.player.ui.ActionClickListener;
import app.chat.MultiActionListener;
import app.fragments.AlphaHeightUpdateListener;
import app.order.UiTaskRunnable;
import app.task.TargetTask;
import app.task.TwoValueTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopFragment extends Fragment {
    public TextView emptyText;
    public TextView announcementText;
    public RecyclerView productsList;
    public SwipeRefreshLayout refreshLayout;
    public ProductListAdapter adapter;
    public View categoryPanel;
    public LinearLayout categoryLayout;
    public GridLayout channelGrid;
    public ProgressBar loadingBar;
    /**
     * Holds the last state passed to togglePanel. rebuildCategoryViews only restores the panel's
     * wrap-content height and full alpha while this is false.
     */
    public boolean panelExpanded = false;

    public int scrollAccum = 0;

    /**
     * Cached panel height in pixels. Zero means unknown, which makes togglePanel read or measure
     * the height again.
     */
    public int panelHeight = 0;

    public ValueAnimator panelAnimator;
    /**
     * This same list instance is handed to ProductListAdapter. While it is non-empty,
     * selectCategory ignores a reselection of the current category.
     */
    public final ArrayList products = new ArrayList<>();
    public final ArrayList<Category> categories = new ArrayList<>();
    /**
     * Paging state read by loadProducts. A non-refresh load is refused while loading is true or
     * hasMore is false, and a refresh resets page to 1 and hasMore to true.
     */
    public int page = 1;
    public boolean loading = false;
    public boolean hasMore = true;

    /**
     * Null stands for the leading, unfiltered choice. Any other value is compared with
     * Category.getId() to mark chips and tiles as active.
     */
    public Integer selectedCategoryId = null;
    public static final String[] ANNOUNCEMENTS = {
            "新人下单立享专属优惠，热卖好物限时补货中",
            "邀请好友购买可获得推广奖励，订单越多收益越高",
            "自营精选商品支持快速发货，售后问题在线处理",
            "会员专享商品福利持续更新，记得常来逛逛"
    };

    /**
     * Tile background colours are picked by category index modulo the array length, so with ten
     * entries the eleventh category reuses the first colour.
     */
    public static final int[] CATEGORY_COLORS = {0xFFFF8A2A, 0xFF242833, 0xFFFF4F5E, 0xFFFFB13B, 0xFF27C46A, 0xFF8D5A2B, 0xFF32C766, 0xFF55B7B2, 0xFF9B6B43, 0xFF4D8CFF};

    // Executor for background tasks
    public ExecutorService executor;
    public final EmptyMarker repository = new EmptyMarker();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TargetTask announcementRunnable = new TargetTask(this, 12);
    /**
     * Incremented on every refresh and in onDestroyView. Each loader receives the value current at
     * queue time, so a loader queued before a later increment holds a number that no longer equals
     * this field.
     */
    public int requestToken = 0;
    public int announcementIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        View root = inflater.inflate(R.layout.fragment_shop, container, false);
        productsList = root.findViewById(R.id.recycler_products);
        refreshLayout = root.findViewById(R.id.swipe_refresh);
        loadingBar = root.findViewById(R.id.progress_more_products);
        emptyText = root.findViewById(R.id.text_products_empty);
        announcementText = root.findViewById(R.id.text_announcement);
        categoryPanel = root.findViewById(R.id.layout_shop_category_panel);
        categoryLayout = root.findViewById(R.id.layout_categories);
        channelGrid = root.findViewById(R.id.layout_channel_grid);
        // The announcement view is optional; without it, nothing is posted. Removing any pending
        // callback first keeps a recreated view from having two queued, and the first rotation
        // waits 3.5 s.
        if (announcementText != null) {
            announcementText.setSelected(true);
            announcementText.setText(ANNOUNCEMENTS[0]);
            handler.removeCallbacks(announcementRunnable);
            handler.postDelayed(announcementRunnable, 3500L);
        }
        // Categories kept from an earlier view are drawn at once. With an empty list, only the
        // leading chip and the all-channels tile appear.
        rebuildCategoryViews();

        // Create executor if needed
        if (executor == null || executor.isShutdown()) {
            // A new executor is needed after onDestroyView, which shuts the old one down and nulls
            // it. loadProducts returns early when there is none.
            executor = Executors.newSingleThreadExecutor();
        }

        GridLayoutManager glm = new GridLayoutManager(getContext(), 2);
        glm.setInitialPrefetchItemCount(6);
        productsList.setLayoutManager(glm);
        productsList.setHasFixedSize(true);
        // With no item animator, inserted or changed products appear without animation.
        productsList.setItemAnimator(null);
        productsList.setItemViewCacheSize(8);
        // The same listener class serves as the adapter callback and, just below, as the
        // pull-to-refresh listener, with a separate instance for each.
        adapter = new ProductListAdapter(products, new ProductListRefreshListener(this));
        productsList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ProductListRefreshListener(this));

        productsList.addOnScrollListener(new ProductScrollListener(this, glm));

        // The swipe spinner is shown before the first load is queued.
        refreshLayout.setRefreshing(true);
        if (executor != null && !executor.isShutdown()) {
            // A single-thread executor runs tasks in submission order, so this task completes
            // before the loader that loadProducts(true) queues right after it starts.
            executor.execute(new ShopFragmentTask(this, 1));
        }
        loadProducts(true);
        return root;
    }

    public final void loadProducts(boolean refresh) {
        // Without an executor the view is gone or not yet built, so nothing is loaded and the
        // loading flag stays unchanged.
        if (executor == null || executor.isShutdown())
            return;
        // A refresh skips these guards, so it can start while a paged load is still running; the
        // token increment below tells the two apart.
        if (!refresh && (loading || !hasMore))
            return;
        if (refresh) {
            requestToken++;
            page = 1;
            hasMore = true;
        }
        int token = requestToken;
        // After the reset above, page is already 1 on refresh, so the requested page always equals
        // page. For example, a non-refresh call with page 3 requests page 3.
        int requestPage = refresh ? 1 : page;
        // The category is captured now, so a later selection change does not alter this request.
        Integer categoryId = selectedCategoryId;
        loading = true;
        // Only paged loads show the footer spinner. Refreshes rely on the swipe spinner that
        // onCreateView and selectCategory turn on.
        if (!refresh && loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        executor.execute(new ProductListLoader(this, requestPage, categoryId, token, refresh));
    }

    public final void rebuildCategoryViews() {
        if (categoryLayout == null || getContext() == null)
            return;

        // All chips are rebuilt from scratch, so calling this again after the categories or
        // selection change leaves no stale views.
        categoryLayout.removeAllViews();
        categoryLayout.addView(
                createChipView("推荐", selectedCategoryId == null, new CategoryChipClickListener(this, 0)));

        // At most six category chips follow the leading one. With eight categories, the row holds
        // the leading chip, six chips and a trailing "more" chip, eight views in all.
        int visibleCount = Math.min(categories.size(), 6);
        for (int i = 0; i < visibleCount; i++) {
            Category category = categories.get(i);
            boolean active = selectedCategoryId != null && selectedCategoryId.intValue() == category.getId();
            categoryLayout.addView(createChipView(category.getName(), active,
                    new MultiActionListener(this, 10, category)));
        }
        if (categories.size() > visibleCount) {
            categoryLayout.addView(createChipView("更多", false, new CategoryChipClickListener(this, 1)));
        }

        // The chip row is still built when the grid view is absent; only the grid part is skipped.
        if (channelGrid == null || getContext() == null)
            return;
        channelGrid.removeAllViews();
        channelGrid.setColumnCount(5);
        // Up to nine category tiles plus the fixed all-channels tile make at most ten, which is
        // two full rows of five.
        int gridCount = Math.min(categories.size(), 9);
        for (int i = 0; i < gridCount; i++) {
            Category category = categories.get(i);
            boolean active = selectedCategoryId != null && selectedCategoryId.intValue() == category.getId();
            channelGrid.addView(createCategoryTile(category.getName(), iconForCategory(category.getName()),
                    CATEGORY_COLORS[i % CATEGORY_COLORS.length], active,
                    new UiTaskRunnable(this, 17, category)));
        }
        channelGrid.addView(createCategoryTile("全部频道", R.drawable.ic_channels_grid, 0xFF4D8CFF, false,
                new ShopFragmentTask(this, 2)));
        // Clearing the cache forces the next togglePanel to re-read or re-measure the height,
        // since the number of tiles may have changed.
        panelHeight = 0;
        // While the panel flag is false, a height left fixed by an earlier animation is set back
        // to wrap content, so the panel sizes itself to the new tiles.
        if (categoryPanel != null && !panelExpanded) {
            ViewGroup.LayoutParams lp = categoryPanel.getLayoutParams();
            if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                categoryPanel.setLayoutParams(lp);
            }
            categoryPanel.setAlpha(1f);
        }
    }

    public final TextView createChipView(String text, boolean active, View.OnClickListener listener) {
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setTextSize(16);
        // Active chips are bold, underlined and drawn in the dark primary colour. Inactive chips
        // clear only the underline flag and keep any other paint flags.
        chip.setTypeface(Typeface.DEFAULT, active ? Typeface.BOLD : Typeface.NORMAL);
        chip.setGravity(Gravity.CENTER);
        chip.setSingleLine(true);
        chip.setTextColor(getResources().getColor(active ? R.color.primary_dark : R.color.text_primary));
        int paintFlags = chip.getPaintFlags();
        if (active) {
            paintFlags |= Paint.UNDERLINE_TEXT_FLAG;
        } else {
            paintFlags &= ~Paint.UNDERLINE_TEXT_FLAG;
        }
        chip.setPaintFlags(paintFlags);
        chip.setPadding(dp(10), 0, dp(10), 0);
        chip.setOnClickListener(listener);
        // Each chip has a fixed 38dp height and a 6dp gap after it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(38));
        lp.setMargins(0, 0, dp(6), 0);
        chip.setLayoutParams(lp);
        return chip;
    }

    public final LinearLayout createCategoryTile(String name, int iconRes, int color, boolean active, Runnable onClick) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setClickable(true);
        box.setFocusable(true);
        box.setPadding(dp(2), dp(2), dp(2), dp(2));
        // The whole tile is the click target; the icon and label have no listeners of their own.
        box.setOnClickListener(new RunnableClickListener(onClick, 1));

        FrameLayout icon = new FrameLayout(getContext());
        GradientDrawable ib = new GradientDrawable();
        // An active tile ignores its given colour and uses the primary colour instead.
        ib.setColor(active ? getResources().getColor(R.color.primary) : color);
        ib.setCornerRadius(dp(12));
        icon.setBackground(ib);
        icon.setLayoutParams(new LinearLayout.LayoutParams(dp(42), dp(42)));

        ImageView image = new ImageView(getContext());
        image.setImageResource(iconRes);
        image.setColorFilter(0xFFFFFFFF);
        icon.addView(image, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));

        TextView label = new TextView(getContext());
        label.setText(name);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(getResources().getColor(active ? R.color.primary_dark : R.color.text_primary));
        label.setTypeface(Typeface.DEFAULT, active ? Typeface.BOLD : Typeface.NORMAL);
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.setMargins(0, dp(5), 0, 0);
        label.setLayoutParams(labelLp);

        box.addView(icon);
        box.addView(label);

        GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
        // A zero width with column weight 1 lets the grid share spare width among weighted
        // columns, so the tiles in a row get equal widths.
        lp.width = 0;
        lp.height = dp(76);
        lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        lp.setMargins(dp(1), dp(2), dp(1), dp(2));
        box.setLayoutParams(lp);
        return box;
    }

    /**
     * Converts dp to pixels, rounding half up. For example, at density 2.75, dp(10) gives 27.5 +
     * 0.5 = 28.
     */
    public final int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Keyword groups are checked in order and the first group with a substring match wins. A name
     * matching both the second and fourth groups gets the second group's icon, and null or
     * unmatched names get the shop icon.
     */
    public static int iconForCategory(String name) {
        String n = name == null ? "" : name;
        if (n.contains("电影") || n.contains("视频") || n.contains("摄像"))
            return R.drawable.ic_movie;
        if (n.contains("卡") || n.contains("手机") || n.contains("流量") || n.contains("充值"))
            return R.drawable.ic_recharge;
        if (n.contains("发票") || n.contains("税") || n.contains("票"))
            return R.drawable.ic_pay_manual;
        if (n.contains("会员") || n.contains("合伙") || n.contains("推广"))
            return R.drawable.ic_share;
        if (n.contains("客服") || n.contains("服务"))
            return R.drawable.ic_chat;
        return R.drawable.ic_shop;
    }

    public final void selectCategory(Integer categoryId) {
        // Reselecting the current choice (both null, or equal ids) does nothing while products are
        // shown, but reloads when the list is empty.
        if ((selectedCategoryId == null && categoryId == null)
                || (selectedCategoryId != null && categoryId != null && selectedCategoryId.equals(categoryId))) {
            if (!products.isEmpty())
                return;
        }
        // The choice is stored before the rebuild so the chips and tiles highlight it; then a
        // refresh load starts from page 1 for that category.
        selectedCategoryId = categoryId;
        rebuildCategoryViews();
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        loadProducts(true);
    }

    public final void togglePanel(boolean open) {
        if (categoryPanel == null)
            return;
        // Requests for the state already recorded, and calls made while an animation runs, are
        // dropped, so the flag flips only when an animation actually starts.
        if (panelExpanded == open) {
            return;
        }
        if (panelAnimator != null && panelAnimator.isRunning()) {
            return;
        }
        panelExpanded = open;
        int target = 0;
        int actualHeight = categoryPanel == null ? 0 : panelHeight;
        // The height is looked up in this order: the cached panelHeight, then the laid-out height,
        // then a measure pass.
        if (actualHeight <= 0 && categoryPanel != null) {
            if (categoryPanel.getHeight() > 0) {
                actualHeight = categoryPanel.getHeight();
                panelHeight = actualHeight;
            } else {
                // Before layout, the width falls back to the parent's width and then to 1 pixel,
                // so the measure pass never gets a zero width.
                int width = categoryPanel.getWidth();
                if (width <= 0 && categoryPanel.getParent() instanceof View) {
                    width = ((View) categoryPanel.getParent()).getWidth();
                }
                if (width <= 0) {
                    width = 1;
                }
                int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                // An unspecified height spec lets the panel report the full height of its content.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                categoryPanel.measure(widthSpec, heightSpec);
                actualHeight = categoryPanel.getMeasuredHeight();
                panelHeight = actualHeight;
                // Measured height is never used below this minimum
                actualHeight = Math.max(actualHeight, dp(130));
            }
        }
        // A negative layout height is a wrap-content or match-parent constant, not a pixel size.
        // It is replaced with actualHeight when open is true and with 0 otherwise.
        int start = categoryPanel.getLayoutParams().height;
        if (start < 0) {
            start = open ? actualHeight : target;
        }
        // With open true the animation runs toward 0, and with open false toward actualHeight. For
        // example, a 260px panel with open false animates from 0 to 260 over 180 ms.
        int end = open ? target : actualHeight;
        // The panel is made visible before animating, so it is drawn during the animation even if
        // it was hidden.
        categoryPanel.setVisibility(View.VISIBLE);
        panelAnimator = ValueAnimator.ofInt(start, end);
        panelAnimator.setDuration(180);
        panelAnimator
                .addUpdateListener(new AlphaHeightUpdateListener(this, actualHeight, 1));
        panelAnimator.addListener(new PanelAnimatorListener(this, 11));
        panelAnimator.start();
    }

    public final void showChannelSheet() {
        if (getContext() == null)
            return;

        Context context = requireContext();
        TypedValue value = new TypedValue();
        // The theme's bottom-sheet style is used when that attribute resolves; otherwise the
        // library's light bottom-sheet theme is used.
        int theme = context.getTheme().resolveAttribute(R.attr.bottomSheetDialogTheme, value, true)
                ? value.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
        final BottomSheetDialog dialog = new BottomSheetDialog(context, theme);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(18), dp(18), dp(18), dp(18));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        // The eight radii come in corner pairs: the top-left and top-right corners are rounded at
        // 18dp, and the bottom corners stay square.
        bg.setCornerRadii(new float[] { dp(18), dp(18), dp(18), dp(18), 0, 0, 0, 0 });
        root.setBackground(bg);

        LinearLayout top = new LinearLayout(getContext());
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(getContext());
        title.setText("全部频道");
        title.setTextColor(getResources().getColor(R.color.text_primary));
        title.setTextSize(19);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        top.addView(title, new LinearLayout.LayoutParams(0, dp(34), 1));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setTextSize(14);
        close.setGravity(Gravity.CENTER);
        close.setTextColor(getResources().getColor(R.color.text_secondary));
        close.setOnClickListener(new ActionClickListener(dialog, 14));
        top.addView(close, new LinearLayout.LayoutParams(dp(56), dp(34)));
        root.addView(top);

        TextView hint = new TextView(getContext());
        hint.setText("选择频道查看对应商品");
        hint.setTextColor(getResources().getColor(R.color.text_secondary));
        hint.setTextSize(13);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLp.setMargins(0, 0, 0, dp(10));
        root.addView(hint, hintLp);

        GridLayout grid = new GridLayout(getContext());
        // This grid has four columns, unlike the five in the inline grid, and every category gets
        // a tile with no cap.
        grid.setColumnCount(4);

        // The leading tile stands for the unfiltered choice and is active when no category is
        // selected.
        grid.addView(createCategoryTile("推荐", R.drawable.ic_shop, getResources().getColor(R.color.primary),
                selectedCategoryId == null, new UiTaskRunnable(this, 15, dialog)));

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            boolean active = selectedCategoryId != null && selectedCategoryId.intValue() == category.getId();
            grid.addView(createCategoryTile(category.getName(), iconForCategory(category.getName()),
                    CATEGORY_COLORS[i % CATEGORY_COLORS.length], active,
                    new TwoValueTask(this, dialog, category, 19)));
        }
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.show();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Pending announcement rotations are cancelled so none run against a destroyed view.
        handler.removeCallbacks(announcementRunnable);
        // Incrementing the token leaves any loader still in flight with an outdated value.
        // Resetting loading lets the next view's loadProducts calls through.
        requestToken++;
        loading = false;
        if (executor != null) {
            // shutdownNow interrupts the running task and drops queued ones. Nulling the field
            // makes onCreateView build a fresh executor.
            executor.shutdownNow();
            executor = null;
        }
        if (panelAnimator != null) {
            panelAnimator.cancel();
            panelAnimator = null;
        }
        // Releasing the views drops every reference to the destroyed hierarchy. Methods that
        // null-check these fields then skip their view work.
        announcementText = null;
        loadingBar = null;
        emptyText = null;
        productsList = null;
        refreshLayout = null;
        adapter = null;
        categoryPanel = null;
        categoryLayout = null;
        channelGrid = null;
    }
}
