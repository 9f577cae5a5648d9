/*
 * Full-screen image viewer. onCreate keeps the trimmed, non-blank URLs from the product_images
 * extra and closes at once if none remain; otherwise it shows them in a ViewPager2 backed by
 * MixedContentAdapter. The starting page comes from initial_index clamped into range. The counter
 * is set for that page before a PageChangeCallback with mode 2 is registered.
 */
package com.zenmerix.theater.ui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.order.MixedContentAdapter;

import com.zenmerix.theater.beta.R;

import base.BaseActivity;

import app.player.ui.ActionClickListener;

import java.util.ArrayList;

import app.shop.ui.PageChangeCallback;

public class ProductImagePreviewActivity extends BaseActivity {

    public final ArrayList<String> imageUrls = new ArrayList<>();

    public static final int DEFAULT_FLAG = 0;

    public ViewPager2 imagePager;

    public TextView counterView;

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Opaque black for both the status and navigation bars.
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);
        setContentView(R.layout.activity_product_image_preview);
        ArrayList<String> extras = getIntent().getStringArrayListExtra("product_images");
        if (extras != null) {
            // Null and blank entries are dropped so the pager and counter sizes match the images
            // actually shown.
            for (String value : extras) {
                if (value != null && !value.trim().isEmpty()) {
                    this.imageUrls.add(value.trim());
                }
            }
        }
        // Returning right after finish keeps the code from touching views when there is nothing to
        // show.
        if (this.imageUrls.isEmpty()) {
            finish();
            return;
        }
        TextView titleView = (TextView) findViewById(R.id.text_preview_title);
        this.counterView = (TextView) findViewById(R.id.text_preview_counter);
        this.imagePager = (ViewPager2) findViewById(R.id.pager_images);
        String productTitle = getIntent().getStringExtra("product_title");
        titleView.setText(productTitle == null || productTitle.trim().isEmpty() ? "商品图片" : productTitle);
        findViewById(R.id.btn_close).setOnClickListener(new ActionClickListener(this, 12));
        this.imagePager.setAdapter(new MixedContentAdapter(this.imageUrls));
        // Clamp example: with 3 images, an index of 5 becomes 2 and -1 becomes 0.
        int initialIndex = Math.max(0, Math.min(getIntent().getIntExtra("initial_index", 0), this.imageUrls.size() - 1));
        // Passing false jumps to the page without the scroll animation.
        this.imagePager.setCurrentItem(initialIndex, false);
        updateCounter(initialIndex);
        this.imagePager.registerOnPageChangeCallback(new PageChangeCallback(this, 2));
    }

    /**
     * One-based display, so position 0 of 4 images shows 1/4.
     */
    public final void updateCounter(int position) {
        this.counterView.setText((position + 1) + "/" + this.imageUrls.size());
    }

}
