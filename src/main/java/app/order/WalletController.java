/*
 * Binds the wallet views found under a root view and builds the quick-amount, channel and VIP-plan
 * rows in code. It keeps the selected channel and two busy flags between calls. init() must run
 * before selectChannel, the row adders or any load, because it looks up the containers they write
 * to. Network work starts on new threads through WalletTask and WalletRechargeTask, which report
 * back through the main-looper handler. refresh and submitAmount each refuse to start while their
 * own flag is set.
 */
package app.order;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.util.LoginPrefs;

import java.util.Locale;
import java.util.Map;

import app.chat.MultiActionListener;
import network.PendingRecharge;
import retrofit2.Response;

/**
 * Drives the wallet views of the recharge tab and of WalletActivity: balance, VIP line, records,
 * quick amounts, recharge channels and VIP plans. Loads run on new threads and come back through
 * the main-looper handler.
 */
public final class WalletController {
    /**
     * Each quick amount becomes one row in init, labelled without decimals. selectAmount still
     * checks it against the selected channel's range.
     */
    public static final double[] QUICK_AMOUNTS = {10, 30, 50, 100, 200, 500};
    /**
     * Each plan is a pair: index 0 is the code handed to VipActivateClickListener, and index 1 is
     * the label shown.
     */
    public static final String[][] VIP_PLANS = {
            {"month", "月度 VIP · 30 MEE 币 / 30 天"},
            {"quarter", "季度 VIP · 80 MEE 币 / 90 天"},
            {"year", "年度 VIP · 298 MEE 币 / 365 天"}
    };
    /**
     * Order matters here: selectChannel pairs the i-th channel row with CHANNELS[i], which holds
     * because init adds the rows in this order. The last channel is disabled, so submitAmount
     * refuses it.
     */
    public static final RechargeChannel[] CHANNELS = {
            new RechargeChannel("alipay", "支付宝", true, 1, 5000),
            new RechargeChannel("wechat_comprehensive", "微信综合支付", true, 1, 5000),
            new RechargeChannel("wechat_scan", "微信扫码", true, 1, 5000),
            new RechargeChannel("manual", "人工充值", true, 1, 50000),
            new RechargeChannel("mee_wallet", "MEE 币钱包", false, 0, 0)
    };

    public final Activity activity;
    public final Activity context;
    public final View root;
    /** True for WalletActivity: it shows the back button and reports RESULT_OK after a purchase. */
    public final boolean returnResult;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SharedPreferences prefs;
    public final Gson gson = new Gson();
    public boolean coinLoading;
    public boolean rechargeLoading;
    public TextView balanceView;
    public TextView coinBalanceView;
    public TextView vipStatusView;
    public ViewGroup recordsContainer;
    public ViewGroup channelsContainer;
    /**
     * Defaults to the first channel, and init highlights it without a toast.
     */
    public RechargeChannel selectedChannel = CHANNELS[0];

    public WalletController(Activity activity, View root, boolean standalone) {
        this.activity = activity;
        this.context = activity;
        this.root = root;
        this.returnResult = standalone;
        // Reads through LoginPrefs with mode 1 and keeps only its preferences handle.
        this.prefs = new LoginPrefs(activity, 1).prefs;
    }

    public final void init() {
        View back = this.root.findViewById(R.id.btn_back);
        back.setVisibility(this.returnResult ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new WalletClickListener(this, 0));
        this.root.findViewById(R.id.btn_custom_amount).setOnClickListener(new WalletClickListener(this, 1));
        this.root.findViewById(R.id.btn_recharge).setOnClickListener(new WalletClickListener(this, 2));
        this.root.findViewById(R.id.btn_refresh_wallet).setOnClickListener(new WalletClickListener(this, 3));
        this.root.findViewById(R.id.btn_diamond_exchange).setOnClickListener(new WalletClickListener(this, 4));
        this.balanceView = (TextView) this.root.findViewById(R.id.text_wallet_balance);
        this.coinBalanceView = (TextView) this.root.findViewById(R.id.text_coin_balance);
        this.vipStatusView = (TextView) this.root.findViewById(R.id.text_vip_status);
        this.recordsContainer = (ViewGroup) this.root.findViewById(R.id.layout_wallet_records);
        ViewGroup amounts = (ViewGroup) this.root.findViewById(R.id.layout_recharge_amounts);
        for (double amount : QUICK_AMOUNTS) {
            // For example, 50 is shown as 50 MEE 币; Locale.US keeps the digits ASCII.
            amounts.addView(createRow(String.format(Locale.US, "%.0f MEE 币", amount), new AmountClickListener(this, amount)));
        }
        this.channelsContainer = (ViewGroup) this.root.findViewById(R.id.layout_recharge_channels);
        for (RechargeChannel channel : CHANNELS) {
            this.channelsContainer.addView(createRow(channel.label, new MultiActionListener(this, 8, channel)));
        }
        ViewGroup plans = (ViewGroup) this.root.findViewById(R.id.layout_vip_plans);
        for (String[] plan : VIP_PLANS) {
            plans.addView(createRow(plan[1], new VipActivateClickListener(this, plan[0])));
        }
        selectChannel(this.selectedChannel, false);
    }

    /** Starts a wallet load unless one is already running; WalletTask and TaskRunnable 3 clear the flag. */
    public final void refresh() {
        // A second tap during a load is ignored rather than starting a parallel load.
        if (this.coinLoading) {
            return;
        }
        this.coinLoading = true;
        new Thread(new WalletTask(this, 0)).start();
    }

    /** A quick amount: checked against the selected channel's range, then submitted. */
    public final void selectAmount(double amount) {
        RechargeChannel channel = this.selectedChannel;
        // Both bounds are inclusive. With the first channel, 1 and 5000 pass, while 0.5 or 5000.01
        // is refused with a toast naming the range.
        if (amount < channel.minAmount || amount > channel.maxAmount) {
            Toast.makeText(this.context, String.format(Locale.US, "%s 支持 %.0f–%.0f MEE", channel.label, channel.minAmount, channel.maxAmount), Toast.LENGTH_SHORT).show();
            return;
        }
        submitAmount(amount);
    }

    /** Creates a recharge order on a new thread; WalletRechargeResultTask 0 or WalletTask 3 clears the flag. */
    public final void submitAmount(double amount) {
        // The busy flag is checked before the channel, so while a recharge is being created even a
        // disabled channel gives no toast.
        if (this.rechargeLoading) {
            return;
        }
        // A disabled channel can still be selected; it is refused only here.
        if (!this.selectedChannel.enabled) {
            Toast.makeText(this.context, this.selectedChannel.label + "当前不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        this.rechargeLoading = true;
        Toast.makeText(this.context, "正在创建充值订单...", Toast.LENGTH_SHORT).show();
        new Thread(new WalletRechargeTask(this, amount)).start();
    }

    /** Selects a channel and highlights its row. */
    public final void selectChannel(RechargeChannel channel, boolean toast) {
        this.selectedChannel = channel;
        // Repaints every row so that only the chosen one keeps the highlight.
        for (int i = 0; i < this.channelsContainer.getChildCount(); i++) {
            this.channelsContainer.getChildAt(i).setBackgroundColor(CHANNELS[i] == channel ? Color.parseColor("#FFE4EC") : Color.WHITE);
        }
        if (toast) {
            Toast.makeText(this.context, "已选择 " + channel.label, Toast.LENGTH_SHORT).show();
        }
    }

    public final void openPaymentUrl(String url) {
        // Null, empty or blank URLs get a toast instead of an intent, and the URL is trimmed
        // before parsing.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(this.context, "支付地址无效，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (Exception e) {
            Toast.makeText(this.context, "无法打开支付页面", Toast.LENGTH_SHORT).show();
        }
    }

    /** The "error" text of an error body, or null. */
    public final String errorMessage(Response response) {
        // Any failure while reading or parsing the error body yields null, and so does a body
        // without the field.
        try {
            if (response.errorBody() != null) {
                // string() consumes the error body, so it can be read only once per response.
                ApiResponse.ErrorResponse error = this.gson.fromJson(response.errorBody().string(), ApiResponse.ErrorResponse.class);
                if (error != null) {
                    return error.getError();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String orDefault(String value, String fallback) {
        // Blank counts as missing, but a non-blank value is returned untrimmed.
        return value == null || value.trim().isEmpty() ? fallback : value;
    }

    public final int dp(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 12 dp gives 33 plus 0.5, which truncates
        // to 33.
        return (int) (dp * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A pending recharge; tapping it continues the payment. */
    public final void addPendingRow(PendingRecharge order) {
        // The amount is shown with two decimals, and a missing channel label becomes empty rather
        // than null.
        String text = String.format(Locale.US, "待支付 %.2f MEE 币 · %s\n订单号 %s", order.getAmount(), orDefault(order.getChannelLabel(), ""), order.getOrderNo());
        this.recordsContainer.addView(createRow(text, v -> openPaymentUrl(order.getPaymentUrl())));
    }

    /** A wallet record: description, signed amount and date. */
    public final void addRecordRow(Object record) {
        Map map = (Map) record;
        Object amount = map.get("amount");
        // A missing or non-numeric amount shows as 0. %+ always prints the sign, so 12.5 becomes
        // +12.50.
        double value = amount instanceof Number ? ((Number) amount).doubleValue() : 0;
        String createdAt = orDefault((String) map.get("created_at"), "");
        String text = String.format(Locale.US, "%s  %+.2f\n%s", orDefault((String) map.get("description"), ""), value,
                createdAt.length() > 10 ? createdAt.substring(0, 10) : createdAt);
        this.recordsContainer.addView(createRow(text, null));
    }

    private TextView createRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(this.context);
        row.setText(text);
        row.setTextSize(14);
        row.setTextColor(Color.parseColor("#3D2C2E"));
        row.setPadding(dp(12), dp(10), dp(12), dp(10));
        // Rows without a listener, such as wallet records, are left unclickable.
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        return row;
    }
}
