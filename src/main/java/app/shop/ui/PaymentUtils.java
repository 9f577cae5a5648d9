/*
 * Shared helpers for the payment screens: dp-to-pixel conversion, optional amount and order-number
 * text lines, and a dialog that lists payment images. showPaymentImages builds its view tree in
 * code and shows at most four images in rows of two. Each tile gets a PaymentImageClickListener
 * for the enlarged view. A null or empty list produces a text-only dialog instead, and nothing is
 * shown while the activity is finishing.
 */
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
 * Holds only static members.
 */
public abstract class PaymentUtils {
    public static String amountText(String amount) {
        // Null or blank input gives an empty string, so callers can append the result
        // unconditionally. Any other value becomes a newline-prefixed labelled line ending in the
        // amount as given.
        return (amount == null || amount.trim().isEmpty()) ? "" : "\n金额：".concat(amount);
    }

    public static int dpToPx(Activity activity, int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 16dp at
        // density 2.75 is 44.0, plus 0.5 truncates to 44; 3dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) ((((float) dp) * activity.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String orderNumberText(String orderNumber) {
        // Same contract as amountText, with the order-number label.
        return (orderNumber == null || orderNumber.trim().isEmpty()) ? "" : "\n订单号：".concat(orderNumber);
    }

    /**
     * channelName is the payment method label used in titles, amount the amount and orderNumber the order number.
     * list holds PaymentImage items.
     */
    public static void showPaymentImages(Activity activity, String channelName, String amount, String orderNumber,
            List list) {
        AlertDialog.Builder dialogBuilder;
        // No dialog is built for a finishing activity, because showing a window on one can fail
        // with a bad-token error.
        if (!activity.isFinishing()) {
            // For an empty list, the message names the channel and explains that no image is set
            // up yet, followed by the optional order number. The amount is not shown in this
            // branch.
            if (list == null || list.isEmpty()) {
                dialogBuilder = new AlertDialog.Builder(activity).setTitle(channelName + "付款图片")
                        .setMessage(PaymentMessages.concat("当前还没有可选的", channelName,
                                "付款图片。请在后台“支付图片”中上传并启用后再使用，或先联系平台客服。")
                                .append(orderNumberText(orderNumber)).toString())
                        .setPositiveButton("知道了", null);
            } else {
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(1);
                content.setPadding(dpToPx(activity, 16), dpToPx(activity, 12), dpToPx(activity, 16),
                        dpToPx(activity, 8));
                TextView instructions = new TextView(activity);
                instructions.setText("请选择一张付款图片完成转账。付款后请等待后台人工审核入账。" + amountText(amount)
                        + orderNumberText(orderNumber));
                instructions.setTextSize(14.0f);
                instructions.setTextColor(activity.getResources().getColor(R.color.text_secondary));
                instructions.setLineSpacing((float) dpToPx(activity, 2), 1.0f);
                content.addView(instructions);
                TextView counter = new TextView(activity);
                // Caps the tiles at four whatever the list size. The counter reads min/4, so 6
                // images show 4/4 and 3 images show 3/4.
                int min = Math.min(4, list.size());
                counter.setText("当前显示 " + min + "/4 张付款图片");
                counter.setTextSize(12.0f);
                counter.setTextColor(activity.getResources().getColor(R.color.text_secondary));
                counter.setPadding(0, dpToPx(activity, 8), 0, 0);
                content.addView(counter);
                LinearLayout tileRows = new LinearLayout(activity);
                tileRows.setOrientation(1);
                tileRows.setPadding(0, dpToPx(activity, 12), 0, 0);
                content.addView(tileRows);
                int i = 0;
                // Each outer pass builds one row and advances i by two. With min 3, the rows cover
                // indices 0-1 and 2-3.
                while (i < min) {
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(0);
                    // Orientation 0 is horizontal, and gravity 17 is Gravity.CENTER.
                    row.setGravity(17);
                    tileRows.addView(row,
                            new LinearLayout.LayoutParams(-1, -2));
                    int i2 = 0;
                    while (i2 < 2) {
                        int i3 = i + i2;
                        // Width 0 with weight 1 splits the row evenly between its two cells, so a
                        // lone last tile still takes half the width.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                                -2, 1.0f);
                        layoutParams.setMargins(dpToPx(activity, 4), dpToPx(activity, 4),
                                dpToPx(activity, 4), dpToPx(activity, 8));
                        // Past min, an empty View fills the cell. With min 3, index 3 becomes a
                        // spacer, so the third tile stays in the left half.
                        if (i3 < min) {
                            PaymentImage paymentImage = (PaymentImage) list.get(i3);
                            LinearLayout tile = new LinearLayout(activity);
                            tile.setOrientation(1);
                            tile.setGravity(1);
                            tile.setPadding(dpToPx(activity, 8), dpToPx(activity, 8),
                                    dpToPx(activity, 8), dpToPx(activity, 10));
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
                            gradientDrawable.setColor(-1);
                            gradientDrawable.setStroke(dpToPx(activity, 1),
                                    activity.getResources().getColor(R.color.divider));
                            gradientDrawable.setCornerRadius((float) dpToPx(activity, 10));
                            tile.setBackground(gradientDrawable);
                            ImageView imageView = new ImageView(activity);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // A fixed 88dp thumbnail height with CENTER_CROP keeps the images in a
                            // row the same size regardless of their aspect ratio.
                            tile.addView(imageView,
                                    new LinearLayout.LayoutParams(-1, dpToPx(activity, 88)));
                            Glide.with(activity).load(paymentImage.getImageUrl())
                                    .placeholder(R.drawable.ic_placeholder_product).into(imageView);
                            TextView tileTitle = new TextView(activity);
                            // A null or blank title falls back to the channel name.
                            tileTitle.setText(
                                    paymentImage.getTitle() != null && !paymentImage.getTitle().trim()
                                            .isEmpty() ? paymentImage.getTitle() : channelName);
                            tileTitle.setTextSize(14.0f);
                            tileTitle.setTypeface(Typeface.DEFAULT_BOLD);
                            tileTitle.setTextColor(activity.getResources().getColor(R.color.text_primary));
                            tileTitle.setGravity(17);
                            tileTitle.setPadding(0, dpToPx(activity, 8), 0, 0);
                            tileTitle.setSingleLine(true);
                            tileTitle.setEllipsize(TextUtils.TruncateAt.END);
                            tile.addView(tileTitle);
                            // The description line is added only when it is non-blank, so tiles in
                            // the same row can differ in height.
                            if (paymentImage.getDescription() != null && !paymentImage.getDescription()
                                    .trim().isEmpty()) {
                                TextView tileDescription = new TextView(activity);
                                tileDescription.setText(paymentImage.getDescription());
                                tileDescription.setTextSize(12.0f);
                                tileDescription.setTextColor(activity.getResources()
                                        .getColor(R.color.text_secondary));
                                tileDescription.setGravity(17);
                                tileDescription.setSingleLine(true);
                                tileDescription.setEllipsize(TextUtils.TruncateAt.END);
                                tile.addView(tileDescription);
                            }
                            // Tapping opens the enlarged view, and the listener gets channelName
                            // as its fallback title.
                            tile.setOnClickListener(
                                    new PaymentImageClickListener(activity, channelName, amount, orderNumber,
                                            paymentImage));
                            row.addView(tile, layoutParams);
                        } else {
                            row.addView(new View(activity), layoutParams);
                        }
                        i2++;
                    }
                    i += 2;
                }
                // Wrapping the content in a ScrollView lets the text plus two rows of tiles scroll
                // on short screens.
                ScrollView scrollView = new ScrollView(activity);
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.addView(content);
                dialogBuilder = new AlertDialog.Builder(activity).setTitle(channelName + "付款图片")
                        .setView(scrollView).setNegativeButton("关闭", null);
            }
            // Both branches above assign dialogBuilder, so it is always set here.
            dialogBuilder.show();
        }
    }
}
