/*
 * Runs when the promotional dialog appears. It makes the window background transparent so the
 * root's rounded corners show, and caps the window width.
 */
package com.zenmerix.theater.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import base.BaseActivity;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final BaseActivity activity;

    public DialogShowListener(AlertDialog dialog, BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is the smaller of the screen width minus 42 dp and 390 dp; e.g. 1080 px at
            // density 3 gives min(954, 1170) = 954 px.
            dialog.getWindow().setLayout(Math.min(activity.getResources().getDisplayMetrics().widthPixels - AdDialogHelper.dpToPx(activity, 42), AdDialogHelper.dpToPx(activity, 390)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
