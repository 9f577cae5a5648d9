/*
 * Binds shop products into cells inflated from item_product, filling in title, price, category
 * tag, stock and cover image for each row. Cover loads are cancelled when a cell is recycled.
 * Tapping a cell runs a MultiActionListener task with that product.
 */
package app.shop.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Product;

import app.chat.MultiActionListener;
import recycler.RecyclerAdapter;
import recycler.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for shop products; holders are ProductViewHolder instances and each row's id
 * is the product id.
 */
public final class ProductListAdapter extends RecyclerAdapter {
    /**
     * Read live on every call, so any change to this list needs a matching notify call to keep the
     * rows in sync.
     */
    public final List products;
    public final ProductListRefreshListener listener;

    public ProductListAdapter(ArrayList products, ProductListRefreshListener listener) {
        this.products = products;
        this.listener = listener;
        // Stable ids need each product id to be unique in the list, so that holders and animations
        // stay matched to the right product.
        setHasStableIds(true);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);
        // Views are looked up once here and cached on the holder, so binding does not have to
        // search the layout again.
        holder.icon = (ImageView) view.findViewById(R.id.img_product_cover);
        holder.title = (TextView) view.findViewById(R.id.text_product_title);
        holder.subtitle = (TextView) view.findViewById(R.id.text_product_tag);
        holder.amount = (TextView) view.findViewById(R.id.text_product_price);
        holder.status = (TextView) view.findViewById(R.id.text_product_stock);
        return holder;
    }

    @Override
    public final long getItemId(int position) {
        // Casts the product id to long to serve as the stable row id.
        return (long) ((Product) this.products.get(position)).getId();
    }

    @Override
    public final int getItemCount() {
        return this.products.size();
    }

    @Override
    public final void onViewRecycled(ItemViewHolder holder) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        // Clearing the Glide request stops a slow load for the old product from landing in the
        // reused cell.
        Glide.with(productHolder.icon).clear(productHolder.icon);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        Product product = (Product) this.products.get(position);
        productHolder.title.setText(product.getTitle());
        productHolder.icon.setContentDescription(product.getTitle());
        productHolder.amount.setText(product.getPriceFormatted());
        String tag;
        // Example: category "Books" shows the fixed prefix followed by " · Books", and a null
        // category shows the prefix alone.
        if (product.getCategoryName() == null) {
            tag = "Acme 自营";
        } else {
            StringBuilder tagBuilder = new StringBuilder();
            tag = tagBuilder.append("Acme 自营 · ").append(product.getCategoryName()).toString();
        }

        productHolder.subtitle.setText(tag);
        CharSequence stockText;
        // Zero or negative stock shows the out-of-stock text instead of a count.
        if (product.getStock() > 0) {
            StringBuilder stockBuilder = new StringBuilder();
            stockText = stockBuilder.append("库存 ").append(product.getStock()).toString();
        } else {
            stockText = "暂时缺货";
        }

        productHolder.status.setText(stockText);
        // Shows a 20% thumbnail first, caps decoding at 720 by 720 pixels and skips the fade-in,
        // so reused cells do not flash.
        Glide.with(productHolder.icon).load(product.getCoverImage()).placeholder(R.drawable.ic_placeholder_product).error(R.drawable.ic_placeholder_product).fitCenter().thumbnail(0.2F).override(720, 720).dontAnimate().into(productHolder.icon);
        // Click task code 9 gets this adapter and the bound product.
        productHolder.itemView.setOnClickListener(new MultiActionListener(this, 9, product));
    }
}
