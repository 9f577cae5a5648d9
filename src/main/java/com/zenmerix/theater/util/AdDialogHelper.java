/*
 * Builds and shows a one-time promotional dialog entirely in code. It also provides two helpers
 * that it and DialogShowListener share: dp-to-pixel conversion and rounded rectangle backgrounds.
 * showAdDialog checks the static adShown flag and the activity's state, then stacks an image, a
 * tint mask, a close button, an indicator row and a text card inside a FrameLayout. A non-blank
 * link makes the whole root clickable. Glide loads the image asynchronously, and
 * DialogShowListener sizes the window after the dialog appears.
 */
package com.zenmerix.theater.util;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Advertisement;

import base.BaseActivity;

import app.player.ui.ActionClickListener;

import app.order.DialogClickListener;

public abstract class AdDialogHelper {
    /**
     * Static, so every caller in the process shares it; while it is true, showAdDialog returns
     * without showing anything.
     */
    public static boolean adShown;

    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds positive values
     * to the nearest pixel; e.g. density 2.75 and 22 dp give 60.5 + 0.5 = 61 px.
     */
    public static int dpToPx(BaseActivity context, int dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * ((float) dp)) + 0.5f);
    }

    /**
     * Returns a new rectangle with the given fill and corner radius in pixels; a stroke is drawn
     * only when strokeWidth is above zero, so callers pass 0, 0 for no border.
     */
    public static GradientDrawable createRoundBackground(int color, int radius, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius((float) radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public static void showAdDialog(BaseActivity activity, Advertisement ad) {
        // Skips everything if an ad was already shown or the activity is finishing or destroyed,
        // since a dialog needs a live activity window.
        if (!adShown && !activity.isFinishing() && !activity.isDestroyed()) {
            // Set before any view is built, so later calls stop at the guard even if building or
            // showing this dialog fails.
            adShown = true;
            AlertDialog adDialog = new AlertDialog.Builder(activity).create();
            FrameLayout root = new FrameLayout(activity);
            root.setBackground(createRoundBackground(-15396850, dpToPx(activity, 22), 0, 0));
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image and the mask share the same 520 dp height so the mask covers exactly the
            // picture; FrameLayout draws later children on top, so the order in which views are
            // added is the stacking order.
            FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 520));
            root.addView(imageView, imageLp);

            View maskView = new View(activity);
            maskView.setBackgroundColor(570425344);
            FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 520));
            root.addView(maskView, maskLp);

            TextView closeBtn = new TextView(activity);
            closeBtn.setText("×");
            closeBtn.setTextColor(Color.WHITE);
            closeBtn.setTextSize(24);
            closeBtn.setGravity(Gravity.CENTER);
            closeBtn.setBackground(createRoundBackground(1996488704, dpToPx(activity, 22), 0, 0));
            FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(dpToPx(activity, 42), dpToPx(activity, 42), Gravity.TOP | Gravity.END);
            closeLp.setMargins(0, dpToPx(activity, 10), dpToPx(activity, 10), 0);
            root.addView(closeBtn, closeLp);

            LinearLayout adContainer = new LinearLayout(activity);
            adContainer.setOrientation(LinearLayout.VERTICAL);
            adContainer.setGravity(Gravity.CENTER);
            adContainer.setPadding(dpToPx(activity, 18), dpToPx(activity, 18), dpToPx(activity, 18), dpToPx(activity, 16));
            adContainer.setBackground(createRoundBackground(-1038, dpToPx(activity, 16), -1325941, dpToPx(activity, 2)));
            adContainer.setElevation((float) dpToPx(activity, 8));

            TextView titleView = new TextView(activity);
            String titleStr = ad.getTitle();
            // Only a null title gets the built-in fallback; an empty string is kept as is.
            if (titleStr == null) {
                titleStr = "精彩推荐";
            }
            titleView.setText(titleStr);
            titleView.setTextColor(-14017772);
            titleView.setTextSize(23);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setMaxLines(2);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(titleView, titleLp);

            TextView descView = new TextView(activity);
            String descStr = ad.getDescription();
            // A null description becomes empty text, so the view still keeps its 8 dp top padding.
            if (descStr == null) {
                descStr = "";
            }
            descView.setText(descStr);
            descView.setTextColor(-9285314);
            descView.setTextSize(15);
            descView.setGravity(Gravity.CENTER);
            descView.setLineSpacing((float) dpToPx(activity, 2), 1.0f);
            descView.setPadding(0, dpToPx(activity, 8), 0, 0);
            descView.setMaxLines(4);
            LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(descView, descLp);

            String linkUrl = ad.getLinkUrl();
            // The action button appears only for a link that is non-blank after trimming; the same
            // test guards the click wiring below, so the button and the click target stay
            // consistent.
            if (linkUrl != null && !linkUrl.trim().isEmpty()) {
                // The button has no listener of its own, so a tap on it falls through to the
                // root's click listener.
                TextView linkBtn = new TextView(activity);
                linkBtn.setText("立即查看");
                linkBtn.setGravity(Gravity.CENTER);
                linkBtn.setTextColor(Color.WHITE);
                linkBtn.setTextSize(14);
                linkBtn.setTypeface(null, Typeface.BOLD);
                linkBtn.setBackground(createRoundBackground(-41073, dpToPx(activity, 18), 0, 0));
                LinearLayout.LayoutParams linkLp = new LinearLayout.LayoutParams(dpToPx(activity, 108), dpToPx(activity, 36));
                linkLp.setMargins(0, dpToPx(activity, 14), 0, 0);
                adContainer.addView(linkBtn, linkLp);
            }

            LinearLayout indicatorLayout = new LinearLayout(activity);
            indicatorLayout.setGravity(Gravity.CENTER);
            View indicator1 = new View(activity);
            indicator1.setBackground(createRoundBackground(-14434, dpToPx(activity, 14), -1464196, dpToPx(activity, 1)));
            // The middle view has no background, so it renders as a transparent 124 dp gap between
            // the two pills.
            View divider = new View(activity);
            View indicator2 = new View(activity);
            indicator2.setBackground(createRoundBackground(-14434, dpToPx(activity, 14), -1464196, dpToPx(activity, 1)));
            indicatorLayout.addView(indicator1, new LinearLayout.LayoutParams(dpToPx(activity, 28), dpToPx(activity, 24)));
            indicatorLayout.addView(divider, new LinearLayout.LayoutParams(dpToPx(activity, 124), dpToPx(activity, 1)));
            indicatorLayout.addView(indicator2, new LinearLayout.LayoutParams(dpToPx(activity, 28), dpToPx(activity, 24)));
            FrameLayout.LayoutParams indicatorLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 30), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            indicatorLp.setMargins(0, 0, 0, dpToPx(activity, 152));
            root.addView(indicatorLayout, indicatorLp);

            // Added last, so the card draws above the image, the mask and the indicator row; it
            // sits at the bottom with 22 dp side margins and a 28 dp bottom margin.
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            containerLp.setMargins(dpToPx(activity, 22), 0, dpToPx(activity, 22), dpToPx(activity, 28));
            root.addView(adContainer, containerLp);

            if (linkUrl != null && !linkUrl.trim().isEmpty()) {
                root.setClickable(true);
                // Installed only when the link is present; without a link, taps on the image do
                // nothing.
                root.setOnClickListener(new DialogClickListener(activity, linkUrl, adDialog, 2));
            }

            // The close button always gets its own listener, and it consumes its taps before they
            // reach the root.
            closeBtn.setOnClickListener(new ActionClickListener(adDialog, 15));

            // Glide fills the ImageView asynchronously and uses the same placeholder drawable
            // while loading and on error, so the dialog can be shown before the image arrives.
            Glide.with(activity)
                    .load(ad.getImageUrl())
                    .placeholder(R.drawable.ic_placeholder_product)
                    .error(R.drawable.ic_placeholder_product)
                    .centerCrop()
                    .into(imageView);

            adDialog.setView(root);
            adDialog.setCanceledOnTouchOutside(true);
            // The window background and width are set in DialogShowListener once the window
            // exists, not here.
            adDialog.setOnShowListener(new DialogShowListener(adDialog, activity));
            adDialog.show();
        }
    }
}
