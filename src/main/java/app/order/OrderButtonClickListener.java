/*
 * Handles taps on a merchant order row's buttons and reaches the MerchantCenterActivity through
 * the adapter's host. Action 0 acts on the order's status: a pending order sends a reminder
 * request through runAction, a paid order opens a shipping form whose confirm button submits
 * through ShipDialogClickListener, and any other status does nothing. Any other action opens a
 * chat with the buyer.
 */
package app.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.profile.MerchantCenterActivity;

import app.task.ActivityTask;

// Order button click listener.
// action 0: remind the buyer of a pending order, or show the ship dialog for a paid order; other actions: start chat with the buyer.
public final class OrderButtonClickListener implements View.OnClickListener {

    public final int action;
    public final MerchantOrderAdapter adapter;
    public final Order order;

    public OrderButtonClickListener(MerchantOrderAdapter adapter, Order order, int action) {
        this.action = action;
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: // payment reminder or ship dialog
                // The host is assumed to be an ActivityTask whose target is a
                // MerchantCenterActivity; any other host fails this cast.
                MerchantCenterActivity activity = (MerchantCenterActivity) ((ActivityTask) adapter.host).target;
                // A pending order sends request 26 for this order; on success runAction shows the
                // reminder message, and MerchantCenterTask action 4 reloads merchant status.
                if ("pending".equals(order.getStatus())) {
                    activity.runAction(
                            new ActivityTask(order, 26),
                            "付款提醒已发送",
                            new MerchantCenterTask(activity, 4));
                } else if ("paid".equals(order.getStatus())) {
                    LinearLayout form = new LinearLayout(activity);
                    form.setOrientation(LinearLayout.VERTICAL);
                    // The padding scales 18 dp to pixels: at density 2.0 it is 36 px on the sides,
                    // 18 px on top and none at the bottom.
                    int padding = (int) (activity.getResources().getDisplayMetrics().density * 18);
                    form.setPadding(padding, padding / 2, padding, 0);
                    EditText companyNameInput = activity.createHintField("快递公司名称，例如顺丰速运");
                    EditText companyCodeInput = activity.createHintField("快递公司编码，例如 shunfeng");
                    EditText trackingNumberInput = activity.createHintField("快递运单号");
                    EditText phoneInput = activity.createHintField("收件手机号（选填）");
                    form.addView(companyNameInput);
                    form.addView(companyCodeInput);
                    form.addView(trackingNumberInput);
                    form.addView(phoneInput);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                            .setTitle("订单 #" + order.getId() + " 发货")
                            .setView(form);
                    dialog.setNegativeButton("取消", null);
                    // Cancel has no listener, so it only closes the dialog; confirm reads the four
                    // fields when it is tapped, not now, so it submits whatever was typed in the
                    // dialog.
                    dialog.setPositiveButton("确认发货", new ShipDialogClickListener(activity, companyNameInput, companyCodeInput, trackingNumberInput, phoneInput, order));
                    dialog.show();
                }
                break;

            default: // chat with buyer
                Context context = (MerchantCenterActivity) ((ActivityTask) adapter.host).target;
                Intent intent = new Intent(context, ChatActivity.class);
                // The buyer's user id picks the chat partner, and the buyer's name becomes the
                // chat title.
                intent.putExtra("chat_other_user_id", order.getUserId());
                intent.putExtra("chat_title", order.getBuyerName());
                context.startActivity(intent);
                break;
        }
    }
}
