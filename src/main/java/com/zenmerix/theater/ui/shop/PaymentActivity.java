/*
 * Checkout screen with two modes, chosen in onCreate from the order_id extra. With a positive id
 * it loads an existing order on a background LoadTask and binds it read-only through bindOrder.
 * Otherwise it shows the product passed in the intent via bindProduct and lets the user create an
 * order. The fields order, orderId, productId and quantity are shared state written by onCreate
 * and bindOrder and read by startPayment. startPayment either shows the payment image for a
 * pending order or, after address and login checks, posts an order-create request on a background
 * ActionRunnable.
 */
package com.zenmerix.theater.ui.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ActionClickListener;
import app.fragments.ActionRunnable;
import app.order.PaymentImageTask;
import app.shop.ui.PaymentClickListener;
import app.shop.ui.PaymentDialogClickListener;
import app.shop.ui.PaymentStatusTask;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.util.LoginPrefs;

import base.BaseActivity;
import base.ShippingInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

import app.task.LoadTask;

public class PaymentActivity extends BaseActivity {

    public ImageView productImageView;

    public TextView productTitleView;

    public TextView productPriceView;

    public TextView quantityView;

    public TextView walletBalanceView;

    public TextView totalView;

    public TextView shippingAddressView;

    public TextView editAddressButton;

    public TextView alipayButton;

    public TextView wechatButton;

    public EditText remarkInput;

    public Button payButton;

    /**
     * Zero means no existing order; onCreate and onResume branch on whether it is positive.
     */
    public int orderId;

    public int productId;

    /**
     * Starts at 1; onCreate and bindOrder replace non-positive values with 1, so it stays at least
     * 1.
     */
    public int quantity = 1;

    /**
     * Unit price from the intent, 0.0 when the extra is absent.
     */
    public double productPrice;

    public LoginPrefs prefsStore;

    /**
     * Rebuilt from preferences on each loadShippingAddress call and null until the first one.
     */
    public ShippingInfo shippingInfo;

    /**
     * Non-null only after bindOrder received an order; startPayment then pays this order instead
     * of creating a new one.
     */
    public Order order;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Decodes error bodies in parseErrorBody.
     */
    public final Gson gson = new Gson();

    public static final int DEFAULT_FLAG = 0;


    /**
     * Formats the balance to two decimals after a fixed label, so 12.5 shows as 12.50.
     */
    public final void showWalletBalance(double balance) {
        TextView textView = this.walletBalanceView;
        StringBuilder sb = new StringBuilder();
        sb.append("当前 MEE 币余额 ");
        sb.append(String.format("%.2f", new Object[]{Double.valueOf(balance)}));
        textView.setText(sb.toString());
    }

    /**
     * The null checks let this run even when either view is absent. Disabled buttons are dimmed to
     * 55% opacity.
     */
    public final void setPayButtonsEnabled(boolean enabled) {
        if (this.alipayButton != null) {
            this.alipayButton.setEnabled(enabled);
            this.alipayButton.setAlpha(enabled ? 1.0f : 0.55f);
        }
        if (this.wechatButton != null) {
            this.wechatButton.setEnabled(enabled);
            this.wechatButton.setAlpha(enabled ? 1.0f : 0.55f);
        }
    }

    /**
     * Without an order, the total is taken from the text already in totalView and the title stays
     * empty. The image is fetched on a new thread by a PaymentImageTask. That task is handed a
     * main-looper handler along with the type, name, total and title.
     */
    public final void downloadPaymentImage(String paymentType, String paymentName, Order currentOrder) {
        String orderTotal;
        if (currentOrder != null) {
            orderTotal = currentOrder.getTotalPriceFormatted();
        } else {
            orderTotal = this.totalView.getText().toString();
        }
        String productTitle = currentOrder != null ? "商品订单 #" + currentOrder.getId() : "";
        Toast.makeText(this, "正在读取" + paymentName + "付款图片...", Toast.LENGTH_SHORT).show();
        new Thread(new PaymentImageTask(paymentType, new Handler(android.os.Looper.getMainLooper()), this, paymentName, orderTotal, productTitle)).start();
    }

    public final void startPayment(String paymentType, String paymentName) {
        // An existing order is paid as it is, but only while it is pending.
        if (this.order != null) {
            if (!this.order.isPending()) {
                Toast.makeText(this, "当前订单不能支付", Toast.LENGTH_SHORT).show();
                return;
            }
            downloadPaymentImage(paymentType, paymentName, this.order);
            return;
        }
        // Rereads preferences so that an address edited on another screen is picked up before
        // validation.
        loadShippingAddress();
        if (this.shippingInfo == null || !this.shippingInfo.isComplete()) {
            // Without a complete address, a dialog offers to set one, and its confirm button hands
            // off to PaymentDialogClickListener.
            new AlertDialog.Builder(this).setTitle("请先设置收货地址").setMessage("选择" + paymentName + "付款前需要先创建待支付订单。请先设置收货地址，订单创建后会自动弹出" + paymentName + "付款图片。").setNegativeButton("取消", (DialogInterface.OnClickListener) null).setPositiveButton("去设置", new PaymentDialogClickListener(this, 0)).show();
            return;
        } else if (!new LoginPrefs(this, 1).isLoggedIn()) {
            Toast.makeText(this, "请先登录后再下单", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The request holds product_id, quantity and the address from toAddressString. The
            // remark is added only when its trimmed text is non-empty. Any exception while
            // building it ends with a toast and leaves the buttons enabled.
            Map<String, Object> request = new HashMap<>();
            try {
                request.put("product_id", Integer.valueOf(this.productId));
                request.put("quantity", Integer.valueOf(this.quantity));
                request.put("address", this.shippingInfo.toAddressString());
                String remark = this.remarkInput.getText().toString().trim();
                if (!remark.isEmpty()) {
                    request.put("remark", remark);
                }
            } catch (Exception e) {
                Toast.makeText(this, "提交信息有误", Toast.LENGTH_SHORT).show();
                return;
            }
            // The pay and payment-method buttons are disabled before the request starts so
            // repeated taps cannot submit twice; nothing here enables them again.
            this.payButton.setEnabled(false);
            this.payButton.setText("创建订单...");
            setPayButtonsEnabled(false);
            // A single-thread executor runs one ActionRunnable with mode 3, and shutdown lets that
            // task finish before the thread is released.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new ActionRunnable(this, request, paymentType, paymentName, 3));
            executor.shutdown();
        }
    }

    /**
     * Only pending orders reach the confirm dialog, which shows the formatted total. Confirming
     * hands the order to ActionClickListener with mode 2.
     */
    public final void confirmPayment(Order currentOrder) {
        if (currentOrder == null || !currentOrder.isPending()) {
            Toast.makeText(this, "当前订单不能支付", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this).setTitle("确认支付").setMessage("确认使用 MEE 币余额支付该订单？\n金额：" + currentOrder.getTotalPriceFormatted()).setNegativeButton("取消", (DialogInterface.OnClickListener) null).setPositiveButton("确认支付", new ActionClickListener(this, 2, currentOrder)).show();
        }
    }

    /**
     * Falls back to a generic failure message when the error body is missing, cannot be parsed, or
     * has a blank error field.
     */
    public final String getCreateOrderError(Response response) {
        ApiResponse.ErrorResponse error = parseErrorBody(response);
        if (error == null || error.getError() == null || error.getError().trim().isEmpty()) {
            return "创建订单失败，请稍后重试";
        }
        return error.getError();
    }

    /**
     * Returns null on a missing body or on any read or parse failure, so callers need only a null
     * check.
     */
    public final ApiResponse.ErrorResponse parseErrorBody(Response response) {
        try {
            if (response.errorBody() != null) {
                return (ApiResponse.ErrorResponse) this.gson.fromJson(response.errorBody().string(), ApiResponse.ErrorResponse.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Missing keys default to empty strings. An incomplete address shows placeholder text in the
     * secondary colour. A complete one shows name and phone separated by two spaces, then the
     * address on a new line, in the primary colour.
     */
    public final void loadShippingAddress() {
        SharedPreferences prefs = this.prefsStore.prefs;
        this.shippingInfo = new ShippingInfo(prefs.getString("shipping_name", ""), prefs.getString("shipping_phone", ""),
                prefs.getString("shipping_address", ""));
        if (this.shippingInfo.isComplete()) {
            this.shippingAddressView.setText(this.shippingInfo.name + "  " + this.shippingInfo.phone + "\n" + this.shippingInfo.address);
        } else {
            this.shippingAddressView.setText("未设置收货地址");
        }
        this.shippingAddressView.setTextColor(getResources().getColor(this.shippingInfo.isComplete() ? R.color.text_primary : R.color.text_secondary));
    }

    /**
     * A null title shows as empty. The total is quantity times price, so 3 at 19.90 shows ¥59.70.
     * Glide shows a placeholder until the cover loads and centre-crops the image.
     */
    public final void bindProduct(String title, String cover, double price, int buyQuantity) {
        String productTitle;
        if (title != null) {
            productTitle = title;
        } else {
            productTitle = "";
        }
        this.productTitleView.setText(productTitle);
        this.productPriceView.setText("¥" + String.format("%.2f", new Object[]{Double.valueOf(price)}));
        this.quantityView.setText("×" + buyQuantity);
        this.totalView.setText("¥" + String.format("%.2f", new Object[]{Double.valueOf(((double) buyQuantity) * price)}));
        Glide.with(this).load(cover).placeholder((int) R.drawable.ic_placeholder_product).centerCrop().into(this.productImageView);
    }

    /**
     * Null orders are ignored. The unit price is derived from the total, so a total of 60.0 with
     * quantity 3 gives 20.0, and the total line is then replaced with the order's own formatted
     * total. Address and remark replace the shown text only when non-blank, and their controls are
     * disabled. The pay button stays enabled only while the order is pending; otherwise it shows
     * the status text.
     */
    public final void bindOrder(Order currentOrder) {
        if (currentOrder != null) {
            this.order = currentOrder;
            this.orderId = currentOrder.getId();
            this.productId = currentOrder.getProductId();
            this.quantity = currentOrder.getQuantity() > 0 ? currentOrder.getQuantity() : 1;
            double unitPrice = currentOrder.getTotalPrice();
            if (this.quantity > 0) {
                unitPrice /= (double) this.quantity;
            }
            bindProduct(currentOrder.getProductTitle(), currentOrder.getProductCover(), unitPrice, this.quantity);
            this.totalView.setText(currentOrder.getTotalPriceFormatted());
            if (currentOrder.getAddress() != null && !currentOrder.getAddress().trim().isEmpty()) {
                this.shippingAddressView.setText(currentOrder.getAddress());
            }
            if (currentOrder.getRemark() != null && !currentOrder.getRemark().trim().isEmpty()) {
                this.remarkInput.setText(currentOrder.getRemark());
            }
            this.editAddressButton.setEnabled(false);
            this.shippingAddressView.setEnabled(false);
            this.remarkInput.setEnabled(false);
            this.payButton.setEnabled(currentOrder.isPending());
            this.payButton.setText(currentOrder.isPending() ? "MEE 币支付" : currentOrder.getStatusText());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_payment);
        this.productImageView = (ImageView) findViewById(R.id.img_product);
        this.productTitleView = (TextView) findViewById(R.id.text_product_title);
        this.productPriceView = (TextView) findViewById(R.id.text_product_price);
        this.totalView = (TextView) findViewById(R.id.text_total);
        this.quantityView = (TextView) findViewById(R.id.text_quantity);
        this.walletBalanceView = (TextView) findViewById(R.id.text_wallet_balance);
        this.shippingAddressView = (TextView) findViewById(R.id.text_shipping_address);
        this.editAddressButton = (TextView) findViewById(R.id.btn_edit_address);
        this.alipayButton = (TextView) findViewById(R.id.btn_pay_alipay);
        this.wechatButton = (TextView) findViewById(R.id.btn_pay_wechat);
        this.remarkInput = (EditText) findViewById(R.id.edit_remark);
        this.payButton = (Button) findViewById(R.id.btn_pay);
        ImageView backButton = (ImageView) findViewById(R.id.btn_back);
        // Must be assigned here because onResume calls loadShippingAddress, which reads its prefs
        // field.
        this.prefsStore = new LoginPrefs(this, 0);
        // PaymentClickListener flags 0 to 5 tell apart the back, edit-address, address, two
        // payment-method and pay controls.
        backButton.setOnClickListener(new PaymentClickListener(this, 0));
        this.editAddressButton.setOnClickListener(new PaymentClickListener(this, 1));
        this.shippingAddressView.setOnClickListener(new PaymentClickListener(this, 2));
        this.alipayButton.setOnClickListener(new PaymentClickListener(this, 3));
        this.wechatButton.setOnClickListener(new PaymentClickListener(this, 4));
        this.orderId = getIntent().getIntExtra("order_id", 0);
        this.productId = getIntent().getIntExtra("product_id", 0);
        String productTitle = getIntent().getStringExtra("product_title");
        this.productPrice = getIntent().getDoubleExtra("product_price", 0.0d);
        // A missing or non-positive quantity falls back to 1.
        this.quantity = getIntent().getIntExtra("quantity", 1) > 0 ? getIntent().getIntExtra("quantity", 1) : 1;
        String productCover = getIntent().getStringExtra("product_cover");
        // With an order id, the pay button is disabled and labelled as loading while LoadTask mode
        // 10 fetches the order. Otherwise the intent's product data is bound right away.
        if (this.orderId > 0) {
            this.payButton.setEnabled(false);
            this.payButton.setText("读取订单...");
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new LoadTask(this, this.orderId, 10));
            executor.shutdown();
        } else {
            bindProduct(productTitle, productCover, this.productPrice, this.quantity);
            this.payButton.setText("提交订单");
        }
        // Attached in both branches, after the mode-specific label is set.
        this.payButton.setOnClickListener(new PaymentClickListener(this, 5));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The address is reloaded only while no order is known, so edits made on the address
        // screen appear on return. A loaded or still-loading order keeps its own address.
        if (this.orderId <= 0 && this.order == null) {
            loadShippingAddress();
        }
        // Every resume starts a PaymentStatusTask in mode 0 on its own single-use executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PaymentStatusTask(this, 0));
        executor.shutdown();
    }

}
