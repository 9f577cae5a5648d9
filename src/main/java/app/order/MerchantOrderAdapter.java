/*
 * One RecyclerView adapter serves five lists, picked by the type code fixed at construction:
 * merchant orders, merchant products, cart items, the user's own orders and a logistics timeline.
 * onCreateViewHolder and onBindViewHolder switch on the same code, so the holder class built for a
 * type is the one cast back when binding. items must hold the matching model (Order, Product,
 * CartItem, Order, LogisticsEvent), or the cast fails. host is the owning activity, cast to
 * CartActivity, OrderListActivity or OrderTrackingActivity where a type needs it. Each row's
 * buttons get fresh listeners carrying this adapter and that row's model.
 */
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

public final class MerchantOrderAdapter extends RecyclerAdapter {
    /** 列表种类：0 商家订单，1 商家商品，2 购物车，3 我的订单，其它为物流事件。 */
    public final int type;
    /**
     * Kept as Object because the two constructors take different host types; each use casts it to
     * the activity its type code expects, so a wrong host only fails when that branch runs.
     */
    public final Object host;
    /**
     * The caller's list is stored as given, not copied, so later changes to it show up at the next
     * count or bind once the adapter is notified.
     */
    public final List items;

    public MerchantOrderAdapter(BaseActivity activity, ArrayList items, int type) {
        this.type = type;
        this.host = activity;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the list size, so the count does not depend on the type code.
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
                MerchantOrderViewHolder merchantHolder = (MerchantOrderViewHolder) holder;
                Order order = (Order) this.items.get(position);
                merchantHolder.titleView.setText("订单 #" + order.getId() + " · " + order.getProductTitle());
                // A tracking line is added only when a tracking number exists, as "\n" + company
                // name + " " + number; otherwise nothing is appended.
                String tracking = order.getTrackingNumber() != null && !order.getTrackingNumber().isEmpty()
                    ? "\n" + order.getShippingCompanyName() + " " + order.getTrackingNumber()
                    : "";
                merchantHolder.metaView.setText("买家：" + order.getBuyerName() + " · 数量 " + order.getQuantity()
                    + " · " + order.getTotalPriceFormatted() + "\n状态："
                    + order.getStatusText() + tracking);
                // Null address or remark is treated as empty, and trimming means whitespace-only
                // text also hides the row.
                String address = order.getAddress() == null ? "" : order.getAddress().trim();
                String remark = order.getRemark() == null ? "" : order.getRemark().trim();
                if (address.isEmpty() && remark.isEmpty()) {
                    merchantHolder.deliveryView.setVisibility(View.GONE);
                } else {
                    merchantHolder.deliveryView.setVisibility(View.VISIBLE);
                    StringBuilder delivery = new StringBuilder();
                    if (!address.isEmpty()) {
                        delivery.append("收货信息：").append(address);
                    }
                    if (!remark.isEmpty()) {
                        // The newline goes in only after an address, so a remark on its own has no
                        // leading blank line.
                        if (delivery.length() > 0) {
                            delivery.append("\n");
                        }
                        delivery.append("买家备注：").append(remark);
                    }
                    merchantHolder.deliveryView.setText(delivery.toString());
                }
                // Only "pending" and "paid" show the action button, with different labels; any
                // other status hides it. The label is display only, because the same action-0
                // listener is bound below for both.
                if ("pending".equals(order.getStatus())) {
                    merchantHolder.actionButton.setText("提醒付款");
                    merchantHolder.actionButton.setVisibility(View.VISIBLE);
                } else if ("paid".equals(order.getStatus())) {
                    merchantHolder.actionButton.setText("填写物流");
                    merchantHolder.actionButton.setVisibility(View.VISIBLE);
                } else {
                    merchantHolder.actionButton.setVisibility(View.GONE);
                }
                // Listeners are set on every bind because holders are recycled; keeping an earlier
                // listener would act on a previous row's order.
                merchantHolder.actionButton.setOnClickListener(new OrderButtonClickListener(this, order, 0));
                merchantHolder.chatButton.setOnClickListener(new OrderButtonClickListener(this, order, 1));
                return;
            case 1:
                ProductViewHolder productHolder = (ProductViewHolder) holder;
                Product product = (Product) this.items.get(position);
                productHolder.titleView.setText(product.getTitle());
                StringBuilder meta = new StringBuilder();
                meta.append(product.getPriceFormatted()).append(" · 库存 ").append(product.getStock()).append(" · ");
                // Any moderation status other than "pending" or "rejected", null included, is
                // shown as listed.
                String status = product.getModerationStatus();
                if ("pending".equals(status)) {
                    obj = "待平台审核";
                } else if ("rejected".equals(status)) {
                    obj = "审核未通过";
                } else {
                    obj = "已上架";
                }
                // The moderation note is appended on its own line only when it is non-empty.
                meta.append((String) obj).append(product.getModerationNote() == null || product.getModerationNote().isEmpty() ? "" : "\n" + product.getModerationNote());
                productHolder.metaView.setText(meta.toString());
                // The same placeholder is used while loading and on error, so a missing cover
                // never leaves the image blank.
                Glide.with(productHolder.coverImage).load(product.getCoverImage()).placeholder(R.drawable.ic_placeholder_product).error(R.drawable.ic_placeholder_product).into(productHolder.coverImage);
                productHolder.editButton.setOnClickListener(new MultiActionListener(this, 7, product));
                return;
            case 2:
                CartItemHolder cartHolder = (CartItemHolder) holder;
                CartItem item = (CartItem) this.items.get(position);
                Product product2 = item.getProduct();
                // A cart item can have no product. The else branch must reset title, price and
                // image, because a recycled holder still shows the previous row's values.
                if (product2 != null) {
                    cartHolder.titleView.setText(product2.getTitle());
                    cartHolder.productPriceView.setText(product2.getPriceFormatted());
                    // Glide is bound to the host activity, so this branch requires the host to be
                    // a CartActivity.
                    Glide.with((CartActivity) this.host).load(product2.getCoverImage())
                        .placeholder(R.drawable.ic_placeholder_product)
                        .centerCrop()
                        .into(cartHolder.cover);
                } else {
                    cartHolder.titleView.setText("商品已失效");
                    cartHolder.productPriceView.setText("");
                    cartHolder.cover.setImageResource(R.drawable.ic_placeholder_product);
                }
                cartHolder.quantityView.setText("数量 ×" + item.getQuantity());
                cartHolder.removeButton.setOnClickListener(new CartItemClickListener(this, item, 0));
                cartHolder.buyButton.setOnClickListener(new CartItemClickListener(this, item, 1));
                return;
            case 3:
                OrderItemHolder orderHolder = (OrderItemHolder) holder;
                Order myOrder = (Order) this.items.get(position);
                orderHolder.titleView.setText(myOrder.getProductTitle());
                orderHolder.cover.setContentDescription(myOrder.getProductTitle());
                orderHolder.totalPriceView.setText(myOrder.getTotalPriceFormatted());
                orderHolder.quantityView.setText("×" + myOrder.getQuantity());
                orderHolder.statusView.setText(myOrder.getStatusText());
                String createdAt = myOrder.getCreatedAt();
                // Keeps the first ten characters; for an ISO-style timestamp that is the date
                // part. Shorter strings stay as they are, and null or empty become blank.
                if (!TextUtils.isEmpty(createdAt)) {
                    if (createdAt.length() > 10) {
                        createdAt = createdAt.substring(0, 10);
                    }
                } else {
                    createdAt = "";
                }
                orderHolder.createdAtView.setText(createdAt);
                // Button visibility follows the order's own checks, while listeners are set
                // regardless, since hidden buttons cannot be tapped.
                orderHolder.payButton.setVisibility(myOrder.isPending() ? View.VISIBLE : View.GONE);
                orderHolder.payButton.setOnClickListener(new OrderActionListener(this, myOrder, 0));
                orderHolder.trackingButton.setVisibility(myOrder.canTrackLogistics() ? View.VISIBLE : View.GONE);
                orderHolder.trackingButton.setText(myOrder.hasLogistics() ? "物流跟踪" : "查看进度");
                orderHolder.trackingButton.setOnClickListener(new OrderActionListener(this, myOrder, 1));
                orderHolder.confirmReceiptButton.setVisibility(myOrder.canConfirmReceipt() ? View.VISIBLE : View.GONE);
                orderHolder.confirmReceiptButton.setOnClickListener(new OrderActionListener(this, myOrder, 2));
                // The summary prefers the latest logistics event's text and falls back to the
                // order's logistics message. A paid order with neither gets a waiting-for-shipment
                // note.
                String summary = myOrder.getLatestLogistics() == null ? myOrder.getLogisticsMessage() : myOrder.getLatestLogistics().getContext();
                if (TextUtils.isEmpty(summary) && "paid".equals(myOrder.getStatus())) {
                    summary = "等待商家发货";
                }
                orderHolder.logisticsSummaryView.setText(summary);
                // The summary line shows only for trackable orders with non-empty text.
                orderHolder.logisticsSummaryView.setVisibility(myOrder.canTrackLogistics() && !TextUtils.isEmpty(summary) ? View.VISIBLE : View.GONE);
                orderHolder.deleteButton.setOnClickListener(new OrderActionListener(this, myOrder, 3));
                // Tapping the row itself uses action 4, separate from the four button actions.
                orderHolder.itemView.setOnClickListener(new OrderActionListener(this, myOrder, 4));
                Glide.with((OrderListActivity) this.host).load(myOrder.getProductCover())
                    .placeholder(R.drawable.ic_placeholder_product)
                    .dontAnimate()
                    .into(orderHolder.cover);
                return;
            default:
                TimelineEventHolder eventHolder = (TimelineEventHolder) holder;
                LogisticsEvent event = (LogisticsEvent) this.items.get(position);
                OrderTrackingActivity activity = (OrderTrackingActivity) this.host;
                String context = event.getContext();
                // An event with no text still gets a generic status line, so the row is never
                // empty.
                String description = TextUtils.isEmpty(context) ? "物流状态已更新" : context;
                eventHolder.contextView.setText(description);
                eventHolder.timeView.setText(OrderTrackingActivity.trimTimestamp(event.getTime()));
                eventHolder.locationView.setText(event.getLocation());
                eventHolder.locationView.setVisibility(TextUtils.isEmpty(event.getLocation()) ? View.GONE : View.VISIBLE);
                // With 3 events, position 2 hides its connector; INVISIBLE rather than GONE keeps
                // the row's spacing. Only position 0 has an activated dot.
                eventHolder.lineView.setVisibility(position == this.items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                eventHolder.dotView.setActivated(position == 0);
                return;
        }
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        switch (this.type) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the item view itself; the
                // parent is passed only for layout params.
                View merchantOrderView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_merchant_order, recyclerView, false);
                MerchantOrderViewHolder merchantHolder = new MerchantOrderViewHolder(merchantOrderView);
                merchantHolder.titleView = merchantOrderView.findViewById(R.id.text_merchant_order_title);
                merchantHolder.metaView = merchantOrderView.findViewById(R.id.text_merchant_order_meta);
                merchantHolder.deliveryView = merchantOrderView.findViewById(R.id.text_merchant_order_delivery);
                merchantHolder.actionButton = merchantOrderView.findViewById(R.id.btn_merchant_order_action);
                merchantHolder.chatButton = merchantOrderView.findViewById(R.id.btn_merchant_order_chat);
                return merchantHolder;
            case 1:
                View productView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_merchant_product, recyclerView, false);
                ProductViewHolder productHolder = new ProductViewHolder(productView);
                productHolder.coverImage = productView.findViewById(R.id.image_merchant_product);
                productHolder.titleView = productView.findViewById(R.id.text_merchant_product_title);
                productHolder.metaView = productView.findViewById(R.id.text_merchant_product_meta);
                productHolder.editButton = productView.findViewById(R.id.btn_edit_merchant_product);
                return productHolder;
            case 2:
                // The cart and own-order types inflate through the host activity, so the host must
                // be a CartActivity or OrderListActivity respectively.
                View cartView = ((CartActivity) this.host).getLayoutInflater().inflate(R.layout.item_cart, recyclerView, false);
                CartItemHolder cartHolder = new CartItemHolder(cartView);
                cartHolder.cover = cartView.findViewById(R.id.img_cart_cover);
                cartHolder.titleView = cartView.findViewById(R.id.text_cart_title);
                cartHolder.productPriceView = cartView.findViewById(R.id.text_cart_price);
                cartHolder.quantityView = cartView.findViewById(R.id.text_cart_quantity);
                cartHolder.removeButton = cartView.findViewById(R.id.btn_cart_remove);
                cartHolder.buyButton = cartView.findViewById(R.id.btn_cart_buy);
                return cartHolder;
            case 3:
                View orderView = ((OrderListActivity) this.host).getLayoutInflater().inflate(R.layout.item_order, recyclerView, false);
                OrderItemHolder orderHolder = new OrderItemHolder(orderView);
                orderHolder.cover = orderView.findViewById(R.id.img_order_cover);
                orderHolder.titleView = orderView.findViewById(R.id.text_order_title);
                orderHolder.totalPriceView = orderView.findViewById(R.id.text_order_price);
                orderHolder.quantityView = orderView.findViewById(R.id.text_order_quantity);
                orderHolder.statusView = orderView.findViewById(R.id.text_order_status);
                orderHolder.createdAtView = orderView.findViewById(R.id.text_order_date);
                orderHolder.logisticsSummaryView = orderView.findViewById(R.id.text_order_logistics_summary);
                orderHolder.payButton = orderView.findViewById(R.id.btn_order_pay);
                orderHolder.trackingButton = orderView.findViewById(R.id.btn_order_tracking);
                orderHolder.confirmReceiptButton = orderView.findViewById(R.id.btn_order_confirm_receipt);
                orderHolder.deleteButton = orderView.findViewById(R.id.btn_order_delete);
                return orderHolder;
            default:
                // Unlike the other branches, no holder fields are assigned here; the timeline
                // binding reads its views from the holder as its constructor builds it.
                return new TimelineEventHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_logistics_event, recyclerView, false));
        }
    }

    /**
     * Same fields as the other constructor, but the host is taken as a plain Object and the
     * parameters come in a different order.
     */
    public MerchantOrderAdapter(ArrayList items, Object host, int type) {
        this.type = type;
        this.items = items;
        this.host = host;
    }
}
