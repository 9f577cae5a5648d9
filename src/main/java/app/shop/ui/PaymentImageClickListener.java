/*
 * Opens an enlarged view of one payment image when its tile is tapped. onClick builds a vertical
 * layout holding the image, loaded by Glide with a placeholder, and an instruction line with the
 * optional amount and order number. It then shows that layout in a dialog titled with the image's
 * title, or with the channel fallback when the title is null. PaymentUtils.showPaymentImages
 * creates one listener per tile and supplies all five values.
 */
package app.shop.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.PaymentImage;

public final class PaymentImageClickListener implements View.OnClickListener {
    public final String amount;
    public final PaymentImage image;
    public final String defaultTitle;
    public final String orderNumber;
    public final Activity activity;

    @Override
    public final void onClick(View unused) {
        Activity activity = this.activity;
        LinearLayout linearLayout = new LinearLayout(activity);
        // Orientation 1 is LinearLayout.VERTICAL. Padding is 16dp on the sides, 8dp on top and
        // none at the bottom.
        linearLayout.setOrientation(1);
        linearLayout.setPadding(PaymentUtils.dpToPx(activity, 16), PaymentUtils.dpToPx(activity, 8),
                PaymentUtils.dpToPx(activity, 16), 0);
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // -1 is MATCH_PARENT width. The height is fixed at 420dp, and FIT_CENTER with adjusted
        // bounds keeps the whole image visible inside it.
        linearLayout.addView(imageView,
                new LinearLayout.LayoutParams(-1, PaymentUtils.dpToPx(activity, 420)));
        Glide.with(activity).load(this.image.getImageUrl()).placeholder(R.drawable.ic_placeholder_product)
                .into(imageView);
        TextView textView = new TextView(activity);
        // amountText and orderNumberText return empty strings for null or blank values, so absent
        // fields add no line.
        textView.setText("请按图完成转账，付款完成后等待后台人工审核。" + PaymentUtils.amountText(this.amount)
                + PaymentUtils.orderNumberText(this.orderNumber));
        textView.setTextColor(activity.getResources().getColor(R.color.text_secondary));
        textView.setTextSize(14.0f);
        textView.setLineSpacing((float) PaymentUtils.dpToPx(activity, 2), 1.0f);
        textView.setPadding(0, PaymentUtils.dpToPx(activity, 10), 0, 0);
        linearLayout.addView(textView);
        // Only a null title falls back to defaultTitle; an empty title is used as is. The tile
        // label in PaymentUtils falls back for blank titles too.
        new AlertDialog.Builder(activity)
                .setTitle(this.image.getTitle() != null ? this.image.getTitle() : this.defaultTitle)
                .setView(linearLayout).setPositiveButton("我知道了", null).show();
    }

    public PaymentImageClickListener(Activity activity, String defaultTitle, String amount, String orderNumber,
            PaymentImage paymentImage) {
        this.activity = activity;
        this.defaultTitle = defaultTitle;
        this.amount = amount;
        this.orderNumber = orderNumber;
        this.image = paymentImage;
    }
}
