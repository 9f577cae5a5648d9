package com.zenmerix.theater.ui.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.data.api.CartApi;
import com.zenmerix.theater.data.model.ApiResponse;

import app.order.MerchantOrderAdapter;
import app.player.ui.ActionClickListener;
import app.task.TargetTask;
import app.ui.UiTask;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Response;

/**
 * The user's shopping cart. Each row can be removed or bought on its own; the list is loaded off
 * the main thread every time the screen shows.
 */
public class CartActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Bound to the main looper so work posted here may touch views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A raw list handed to the cart adapter and read by refreshEmptyState.
     */
    public final ArrayList items = new ArrayList<>();

    public MerchantOrderAdapter cartAdapter;

    public RecyclerView recyclerView;

    public TextView emptyText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        findViewById(R.id.btn_back).setOnClickListener(new ActionClickListener(this, 8));
        this.emptyText = (TextView) findViewById(R.id.text_cart_empty);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_cart);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.cartAdapter = new MerchantOrderAdapter(this, this.items, 2);
        this.recyclerView.setAdapter(this.cartAdapter);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloaded on every resume, so a row bought or removed elsewhere is shown as it now is.
        new Thread(() -> {
            try {
                Response<ApiResponse.CartListResponse> response = ApiClient.getRetrofit().create(CartApi.class).getCart().execute();
                // Any id outside UiTask's explicit cases is its cart-list branch.
                this.mainHandler.post(new UiTask(this, 29, response));
            } catch (IOException e) {
                // Only an IOException, such as no connection or a timeout, lands here; an HTTP
                // error status still arrives as a response above.
                this.mainHandler.post(new TargetTask(this, 2));
            }
        }).start();
    }

    /**
     * The empty text shows only while the cart has no rows.
     */
    public final void refreshEmptyState() {
        // This touches a view, so call it on the main thread after every change to items.
        this.emptyText.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
