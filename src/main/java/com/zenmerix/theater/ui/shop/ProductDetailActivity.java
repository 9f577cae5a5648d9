/*
 * Product detail screen. onCreate wires the views and, when the product_id extra is positive,
 * starts a LoadTask in mode 11 on a single-use executor. Without an id, nothing is loaded and the
 * views keep their layout contents. The back button, the three action buttons and the store label
 * all use ProductDetailActionListener, told apart by flags 0 to 4. The product, mediaUrls and
 * mediaAdapter fields hold loaded data and are not assigned by this class's own methods.
 */
package com.zenmerix.theater.ui.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.shop.ui.MediaAdapter;
import app.shop.ui.ProductDetailActionListener;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.data.repository.EmptyMarker;

import base.BaseActivity;

import network.HttpClientFactory;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import app.task.LoadTask;

public class ProductDetailActivity extends BaseActivity {

    public final EmptyMarker productRepository = new EmptyMarker();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One OkHttp client is created per activity instance from HttpClientFactory.
     */
    public final OkHttpClient httpClient = HttpClientFactory.create();

    public Product product;

    /**
     * Raw-typed list of media URLs that starts empty.
     */
    public final ArrayList mediaUrls = new ArrayList<>();

    public MediaAdapter mediaAdapter;

    public ViewPager2 mediaPager;

    public TextView mediaIndicatorView;

    public TextView titleView;

    public TextView priceView;

    public TextView descriptionView;

    public TextView stockView;

    public TextView storeView;

    public Button addToCartButton;

    public Button contactServiceButton;

    public Button buyButton;
    public static final int DEFAULT_FLAG;


    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * The position is zero-based and shown one-based. The total is raised to at least 1, so an
     * empty media list shows 1/1 rather than 1/0. The method does nothing if the indicator view is
     * missing.
     */
    public final void updateMediaIndicator(int position, int total) {
        if (this.mediaIndicatorView != null) {
            this.mediaIndicatorView.setText((position + 1) + "/" + Math.max(total, 1));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_product_detail);
        this.mediaPager = (ViewPager2) findViewById(R.id.pager_product_media);
        this.mediaIndicatorView = (TextView) findViewById(R.id.text_media_indicator);
        this.titleView = (TextView) findViewById(R.id.text_detail_title);
        this.priceView = (TextView) findViewById(R.id.text_detail_price);
        this.descriptionView = (TextView) findViewById(R.id.text_detail_description);
        this.stockView = (TextView) findViewById(R.id.text_detail_stock);
        this.storeView = (TextView) findViewById(R.id.text_detail_store);
        this.addToCartButton = (Button) findViewById(R.id.btn_add_cart);
        this.contactServiceButton = (Button) findViewById(R.id.btn_contact_service);
        this.buyButton = (Button) findViewById(R.id.btn_buy);
        findViewById(R.id.btn_back).setOnClickListener(new ProductDetailActionListener(this, 0));
        // A missing extra gives 0, so no load starts.
        int productId = getIntent().getIntExtra("product_id", 0);
        if (productId > 0) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new LoadTask(this, productId, 11));
            executor.shutdown();
        }
        // These listeners are attached whether or not a product load was started.
        this.addToCartButton.setOnClickListener(new ProductDetailActionListener(this, 1));
        this.contactServiceButton.setOnClickListener(new ProductDetailActionListener(this, 2));
        this.buyButton.setOnClickListener(new ProductDetailActionListener(this, 3));
        this.storeView.setOnClickListener(new ProductDetailActionListener(this, 4));
    }

}
