/*
 * Holds the views of a merchant order row. The adapter assigns these public fields right after
 * inflating the row, so they stay null until then.
 */
package app.order;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * 商家订单列表的条目视图持有者。
 */
public final class MerchantOrderViewHolder extends ItemViewHolder {

    /** 标题行：订单编号 + 商品名。 */
    public TextView titleView;

    /** 元数据行：买家、数量、金额、状态以及已填写的物流信息。 */
    public TextView metaView;

    /** 收货信息与买家备注拼接后的展示行；两者都为空时由适配器整行隐藏。 */
    public TextView deliveryView;

    /** 针对当前订单状态的操作按钮（提醒付款 / 填写物流）。 */
    public Button actionButton;

    /** 与该订单买家聊天的按钮。 */
    public Button chatButton;

    public MerchantOrderViewHolder(View itemView) {
        super(itemView);
    }
}
