package app.shop.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.PaymentImage;

import java.util.List;

import app.shop.text.PaymentMessages;

/**
 * Static helpers for building the payment image dialogs.
 */
public abstract class PaymentUtils {
    public static String amountText(String str) {
        // A null or blank amount gives "", so callers can append the result without checking.
        // Otherwise it starts with a newline.
        return (str == null || str.trim().isEmpty()) ? "" : "\n金额：".concat(str);
    }

    public static int dpToPx(Activity activity, int i) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 16dp at density
        // 2.75 is 44.0 + 0.5, so 44 px.
        return (int) ((((float) i) * activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String orderNumberText(String str) {
        return (str == null || str.trim().isEmpty()) ? "" : "\n订单号：".concat(str);
    }

    /**
     * str is the payment method label used in titles, str2 the amount and str3 the order number.
     * list holds PaymentImage items.
     */
    public static void showPaymentImages(Activity activity, String str, String str2, String str3,
            List list) {
        AlertDialog.Builder negativeButton;
        // A dialog shown on a finishing activity would fail, so nothing is shown in that case.
        if (!activity.isFinishing()) {
            // A null or empty list shows a message-only dialog that explains how to add images, in
            // place of the grid.
            if (list == null || list.isEmpty()) {
                negativeButton = new AlertDialog.Builder(activity).setTitle(str + "付款图片")
                        .setMessage(PaymentMessages.concat("当前还没有可选的", str,
                                "付款图片。请在后台“支付图片”中上传并启用后再使用，或先联系平台客服。")
                                .append(orderNumberText(str3)).toString())
                        .setPositiveButton("知道了", null);
            } else {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(dpToPx(activity, 16), dpToPx(activity, 12), dpToPx(activity, 16),
                        dpToPx(activity, 8));
                TextView textView = new TextView(activity);
                textView.setText("请选择一张付款图片完成转账。付款后请等待后台人工审核入账。" + amountText(str2)
                        + orderNumberText(str3));
                textView.setTextSize(14.0f);
                textView.setTextColor(activity.getResources().getColor(R.color.text_secondary));
                textView.setLineSpacing((float) dpToPx(activity, 2), 1.0f);
                linearLayout.addView(textView);
                TextView textView2 = new TextView(activity);
                // At most 4 images are shown, even if the list is longer. The counter reads, for
                // example, "当前显示 3/4 张付款图片".
                int min = Math.min(4, list.size());
                textView2.setText("当前显示 " + min + "/4 张付款图片");
                textView2.setTextSize(12.0f);
                textView2.setTextColor(activity.getResources().getColor(R.color.text_secondary));
                textView2.setPadding(0, dpToPx(activity, 8), 0, 0);
                linearLayout.addView(textView2);
                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setOrientation(1);
                linearLayout2.setPadding(0, dpToPx(activity, 12), 0, 0);
                linearLayout.addView(linearLayout2);
                int i = 0;
                // Builds rows of two tiles, with i stepping by 2. For 3 images the rows are [0,1]
                // and [2, blank].
                while (i < min) {
                    LinearLayout linearLayout3 = new LinearLayout(activity);
                    linearLayout3.setOrientation(0);
                    linearLayout3.setGravity(17);
                    linearLayout2.addView(linearLayout3,
                            new LinearLayout.LayoutParams(-1, -2));
                    int i2 = 0;
                    while (i2 < 2) {
                        int i3 = i + i2;
                        // Width 0 with weight 1 makes both cells in a row share the width equally.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                                -2, 1.0f);
                        layoutParams.setMargins(dpToPx(activity, 4), dpToPx(activity, 4),
                                dpToPx(activity, 4), dpToPx(activity, 8));
                        // When the count is odd, an empty View fills the last cell so the final
                        // tile keeps half the width instead of stretching across the row.
                        if (i3 < min) {
                            PaymentImage paymentImage = (PaymentImage) list.get(i3);
                            LinearLayout linearLayout4 = new LinearLayout(activity);
                            linearLayout4.setOrientation(1);
                            linearLayout4.setGravity(1);
                            linearLayout4.setPadding(dpToPx(activity, 8), dpToPx(activity, 8),
                                    dpToPx(activity, 8), dpToPx(activity, 10));
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // -1 is opaque white, used as the tile background.
                            gradientDrawable.setColor(-1);
                            gradientDrawable.setStroke(dpToPx(activity, 1),
                                    activity.getResources().getColor(R.color.divider));
                            gradientDrawable.setCornerRadius((float) dpToPx(activity, 10));
                            linearLayout4.setBackground(gradientDrawable);
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            linearLayout4.addView(imageView,
                                    new LinearLayout.LayoutParams(-1, dpToPx(activity, 88)));
                            Glide.with(activity).load(paymentImage.getImageUrl())
                                    .placeholder(R.drawable.ic_placeholder_product).into(imageView);
                            TextView textView3 = new TextView(activity);
                            textView3.setText(
                                    paymentImage.getTitle() != null && !paymentImage.getTitle().trim()
                                            .isEmpty() ? paymentImage.getTitle() : str);
                            textView3.setTextSize(14.0f);
                            textView3.setTypeface(Typeface.DEFAULT_BOLD);
                            textView3.setTextColor(activity.getResources().getColor(R.color.text_primary));
                            textView3.setGravity(17);
                            textView3.setPadding(0, dpToPx(activity, 8), 0, 0);
                            textView3.setSingleLine(true);
                            textView3.setEllipsize(TextUtils.TruncateAt.END);
                            linearLayout4.addView(textView3);
                            // The description line is added only if it has non-blank text, so
                            // tiles without one are shorter.
                            if (paymentImage.getDescription() != null && !paymentImage.getDescription()
                                    .trim().isEmpty()) {
                                TextView textView4 = new TextView(activity);
                                textView4.setText(paymentImage.getDescription());
                                textView4.setTextSize(12.0f);
                                textView4.setTextColor(activity.getResources()
                                        .getColor(R.color.text_secondary));
                                textView4.setGravity(17);
                                textView4.setSingleLine(true);
                                textView4.setEllipsize(TextUtils.TruncateAt.END);
                                linearLayout4.addView(textView4);
                            }
                            linearLayout4.setOnClickListener(
                                    new PaymentImageClickListener(activity, str, str2, str3,
                                            paymentImage));
                            linearLayout3.addView(linearLayout4, layoutParams);
                        } else {
                            linearLayout3.addView(new View(activity), layoutParams);
                        }
                        i2++;
                    }
                    i += 2;
                }
                // The content is wrapped in a ScrollView so that two rows of tiles plus the text
                // can scroll on small screens.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.addView(linearLayout);
                negativeButton = new AlertDialog.Builder(activity).setTitle(str + "付款图片")
                        .setView(scrollView).setNegativeButton("关闭", null);
            }
            negativeButton.show();
        }
    }
}
