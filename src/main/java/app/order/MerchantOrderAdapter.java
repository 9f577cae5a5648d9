package app.order;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.CartItem;
import com.zenmerix.theater.data.model.LogisticsEvent;
import com.zenmerix.theater.data.model.Order;
import com.zenmerix.theater.data.model.Product;
import com.zenmerix.theater.ui.profile.CartActivity;
import com.zenmerix.theater.ui.profile.OrderListActivity;
import com.zenmerix.theater.ui.profile.OrderTrackingActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.MultiActionListener;
import base.BaseActivity;
import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;

/**
 * One adapter serves five list kinds chosen by type; the holder class created, the item class and
 * the host class must all match that type or the casts throw ClassCastException.
 */
public final class MerchantOrderAdapter extends RecyclerAdapter {
    /** 列表种类：0 商家订单，1 商家商品，2 购物车，3 我的订单，其它为物流事件。 */
    public final int type;
    /**
     * Cast to CartActivity, OrderListActivity or OrderTrackingActivity depending on type, so the
     * host passed in must match.
     */
    public final Object host;
    public final List items;

    /**
     * Both constructors set the same three fields; only the parameter order and host type differ.
     */
    public MerchantOrderAdapter(BaseActivity activity, ArrayList items, int type) {
        this.type = type;
        this.host = activity;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the same size; items must not be null.
        switch (this.type) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        Object obj;
        switch (this.type) {
            case 0:
                MerchantOrderViewHolder viewHolder = (MerchantOrderViewHolder) holder;
                Order order = (Order) this.items.get(position);
                viewHolder.titleView.setText("订单 #" + order.getId() + " · " + order.getProductTitle());
                // The carrier line is added only when a tracking number exists, e.g. "\n" +
                // company + " " + number; otherwise nothing is appended.
                String tracking = order.getTrackingNumber() != null && !order.getTrackingNumber().isEmpty()
                    ? "\n" + order.getShippingCompanyName() + " " + order.getTrackingNumber()
                    : "";
                viewHolder.metaView.setText("买家：" + order.getBuyerName() + " · 数量 " + order.getQuantity()
                    + " · " + order.getTotalPriceFormatted() + "\n状态："
                    + order.getStatusText() + tracking);
                // Null and blank address or remark both count as empty, so whitespace alone never
                // makes the row visible.
                String address = order.getAddress() == null ? "" : order.getAddress().trim();
                String remark = order.getRemark() == null ? "" : order.getRemark().trim();
                // Visibility is set on both branches because recycled holders keep the state of
                // their previous order.
                if (address.isEmpty() && remark.isEmpty()) {
                    viewHolder.deliveryView.setVisibility(View.GONE);
                } else {
                    viewHolder.deliveryView.setVisibility(View.VISIBLE);
                    StringBuilder delivery = new StringBuilder();
                    if (!address.isEmpty()) {
                        delivery.append("收货信息：").append(address);
                    }
                    if (!remark.isEmpty()) {
                        // The newline goes in only when an address came first, so a remark alone
                        // starts without a blank line.
                        if (delivery.length() > 0) {
                            delivery.append("\n");
                        }
                        delivery.append("买家备注：").append(remark);
                    }
                    viewHolder.deliveryView.setText(delivery.toString());
                }
                // Only "pending" and "paid" show an action; the listener is attached regardless,
                // but a hidden button cannot be tapped.
                if ("pending".equals(order.getStatus())) {
                    viewHolder.actionButton.setText("提醒付款");
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                } else if ("paid".equals(order.getStatus())) {
                    viewHolder.actionButton.setText("填写物流");
                    viewHolder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.actionButton.setVisibility(View.GONE);
                }
                viewHolder.actionButton.setOnClickListener(new OrderButtonClickListener(this, order, 0));
                viewHolder.chatButton.setOnClickListener(new OrderButtonClickListener(this, order, 1));
                return;
            case 1:
                ProductViewHolder viewHolder2 = (ProductViewHolder) holder;
                Product product = (Product) this.items.get(position);
                viewHolder2.titleView.setText(product.getTitle());
                StringBuilder meta = new StringBuilder();
                meta.append(product.getPriceFormatted()).append(" · 库存 ").append(product.getStock()).append(" · ");
                // Any status other than pending or rejected, including null, shows as listed.
                String status = product.getModerationStatus();
                if ("pending".equals(status)) {
                    obj = "待平台审核";
                } else if ("rejected".equals(status)) {
                    obj = "审核未通过";
                } else {
                    obj = "已上架";
                }
                // The moderation note goes on a new line only when non-empty.
                meta.append((String) obj).append(product.getModerationNote() == null || product.getModerationNote().isEmpty() ? "" : "\n" + product.getModerationNote());
                viewHolder2.metaView.setText(meta.toString());
                Glide.with(viewHolder2.coverImage).load(product.getCoverImage()).placeholder(R.drawable.ic_placeholder_product).error(R.drawable.ic_placeholder_product).into(viewHolder2.coverImage);
                viewHolder2.editButton.setOnClickListener(new MultiActionListener(this, 7, product));
                return;
            case 2:
                CartItemHolder holder2 = (CartItemHolder) holder;
                CartItem item = (CartItem) this.items.get(position);
                Product product2 = item.getProduct();
                // A cart item whose product is null still binds, with a fixed title and the
                // placeholder cover, so a removed product does not crash the row.
                if (product2 != null) {
                    holder2.titleView.setText(product2.getTitle());
                    holder2.subtitleView.setText(product2.getPriceFormatted());
                    // Glide is tied to the host activity's lifecycle here, so type 2 requires a
                    // CartActivity host.
                    Glide.with((CartActivity) this.host).load(product2.getCoverImage())
                        .placeholder(R.drawable.ic_placeholder_product)
                        .centerCrop()
                        .into(holder2.cover);
                } else {
                    holder2.titleView.setText("商品已失效");
                    holder2.subtitleView.setText("");
                    holder2.cover.setImageResource(R.drawable.ic_placeholder_product);
                }
                holder2.priceView.setText("数量 ×" + item.getQuantity());
                holder2.statusView.setOnClickListener(new CartItemClickListener(this, item, 0));
                holder2.detailView.setOnClickListener(new CartItemClickListener(this, item, 1));
                return;
            case 3:
                OrderItemHolder holder3 = (OrderItemHolder) holder;
                Order order2 = (Order) this.items.get(position);
                holder3.titleView.setText(order2.getProductTitle());
                holder3.cover.setContentDescription(order2.getProductTitle());
                holder3.subtitleView.setText(order2.getTotalPriceFormatted());
                holder3.priceView.setText("×" + order2.getQuantity());
                holder3.statusView.setText(order2.getStatusText());
                String createdAt = order2.getCreatedAt();
                if (!TextUtils.isEmpty(createdAt)) {
                    // Keeps the first 10 characters, e.g. "2024-05-01T10:00:00" becomes
                    // "2024-05-01"; shorter values are shown whole.
                    if (createdAt.length() > 10) {
                        createdAt = createdAt.substring(0, 10);
                    }
                } else {
                    createdAt = "";
                }
                holder3.detailView.setText(createdAt);
                holder3.dateView.setVisibility(order2.isPending() ? View.VISIBLE : View.GONE);
                holder3.dateView.setOnClickListener(new OrderActionListener(this, order2, 0));
                holder3.addressView.setVisibility(order2.canTrackLogistics() ? View.VISIBLE : View.GONE);
                // The tracking button text depends on hasLogistics, while its visibility depends
                // on canTrackLogistics.
                holder3.addressView.setText(order2.hasLogistics() ? "物流跟踪" : "查看进度");
                holder3.addressView.setOnClickListener(new OrderActionListener(this, order2, 1));
                holder3.actionView.setVisibility(order2.canConfirmReceipt() ? View.VISIBLE : View.GONE);
                holder3.actionView.setOnClickListener(new OrderActionListener(this, order2, 2));
                // The latest event's context wins over the order's logistics message; a paid order
                // with no text falls back to a waiting-for-shipment message.
                String summary = order2.getLatestLogistics() == null ? order2.getLogisticsMessage() : order2.getLatestLogistics().getContext();
                if (TextUtils.isEmpty(summary) && "paid".equals(order2.getStatus())) {
                    summary = "等待商家发货";
                }
                holder3.countView.setText(summary);
                // The summary row is hidden unless tracking is allowed and text exists, even after
                // the fallback.
                holder3.countView.setVisibility(order2.canTrackLogistics() && !TextUtils.isEmpty(summary) ? View.VISIBLE : View.GONE);
                holder3.noteView.setOnClickListener(new OrderActionListener(this, order2, 3));
                holder3.itemView.setOnClickListener(new OrderActionListener(this, order2, 4));
                Glide.with((OrderListActivity) this.host).load(order2.getProductCover())
                    .placeholder(R.drawable.ic_placeholder_product)
                    .dontAnimate()
                    .into(holder3.cover);
                return;
            default:
                TimelineEventHolder holder4 = (TimelineEventHolder) holder;
                LogisticsEvent event = (LogisticsEvent) this.items.get(position);
                OrderTrackingActivity activity = (OrderTrackingActivity) this.host;
                String context = event.getContext();
                int i3 = OrderTrackingActivity.DEFAULT_FLAG;
                // An empty event context is replaced by a generic update message.
                String description = TextUtils.isEmpty(context) ? "物流状态已更新" : context;
                holder4.contextView.setText(description);
                holder4.timeView.setText(OrderTrackingActivity.trimTimestamp(event.getTime()));
                holder4.locationView.setText(event.getLocation());
                holder4.locationView.setVisibility(TextUtils.isEmpty(event.getLocation()) ? View.GONE : View.VISIBLE);
                // The connecting line is hidden on the last event, and only the first event's dot
                // is activated, so items are expected newest first.
                holder4.lineView.setVisibility(position == this.items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                holder4.dotView.setActivated(position == 0);
                return;
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(RecyclerView recyclerView, int i) {
        switch (this.type) {
            case 0:
                View inflate = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_merchant_order, recyclerView, false);
                MerchantOrderViewHolder merchantHolder = new MerchantOrderViewHolder(inflate);
                merchantHolder.titleView = inflate.findViewById(R.id.text_merchant_order_title);
                merchantHolder.metaView = inflate.findViewById(R.id.text_merchant_order_meta);
                merchantHolder.deliveryView = inflate.findViewById(R.id.text_merchant_order_delivery);
                merchantHolder.actionButton = inflate.findViewById(R.id.btn_merchant_order_action);
                merchantHolder.chatButton = inflate.findViewById(R.id.btn_merchant_order_chat);
                return merchantHolder;
            case 1:
                View inflate2 = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_merchant_product, recyclerView, false);
                ProductViewHolder productHolder = new ProductViewHolder(inflate2);
                productHolder.coverImage = inflate2.findViewById(R.id.image_merchant_product);
                productHolder.titleView = inflate2.findViewById(R.id.text_merchant_product_title);
                productHolder.metaView = inflate2.findViewById(R.id.text_merchant_product_meta);
                productHolder.editButton = inflate2.findViewById(R.id.btn_edit_merchant_product);
                return productHolder;
            case 2:
                // Types 2 and 3 inflate with the host activity's inflater, so the host must be
                // that activity.
                View inflate3 = ((CartActivity) this.host).getLayoutInflater().inflate(R.layout.item_cart, recyclerView, false);
                CartItemHolder cartHolder = new CartItemHolder(inflate3);
                cartHolder.cover = inflate3.findViewById(R.id.img_cart_cover);
                cartHolder.titleView = inflate3.findViewById(R.id.text_cart_title);
                cartHolder.subtitleView = inflate3.findViewById(R.id.text_cart_price);
                cartHolder.priceView = inflate3.findViewById(R.id.text_cart_quantity);
                cartHolder.statusView = inflate3.findViewById(R.id.btn_cart_remove);
                cartHolder.detailView = inflate3.findViewById(R.id.btn_cart_buy);
                return cartHolder;
            case 3:
                View inflate4 = ((OrderListActivity) this.host).getLayoutInflater().inflate(R.layout.item_order, recyclerView, false);
                OrderItemHolder orderHolder = new OrderItemHolder(inflate4);
                orderHolder.cover = inflate4.findViewById(R.id.img_order_cover);
                orderHolder.titleView = inflate4.findViewById(R.id.text_order_title);
                orderHolder.subtitleView = inflate4.findViewById(R.id.text_order_price);
                orderHolder.priceView = inflate4.findViewById(R.id.text_order_quantity);
                orderHolder.statusView = inflate4.findViewById(R.id.text_order_status);
                orderHolder.detailView = inflate4.findViewById(R.id.text_order_date);
                orderHolder.countView = inflate4.findViewById(R.id.text_order_logistics_summary);
                orderHolder.dateView = inflate4.findViewById(R.id.btn_order_pay);
                orderHolder.addressView = inflate4.findViewById(R.id.btn_order_tracking);
                orderHolder.actionView = inflate4.findViewById(R.id.btn_order_confirm_receipt);
                orderHolder.noteView = inflate4.findViewById(R.id.btn_order_delete);
                return orderHolder;
            default:
                // The timeline holder looks up its own views, unlike the other branches.
                return new TimelineEventHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_logistics_event, recyclerView, false));
        }
    }

    public MerchantOrderAdapter(ArrayList items, Object host, int type) {
        this.type = type;
        this.items = items;
        this.host = host;
    }
}
