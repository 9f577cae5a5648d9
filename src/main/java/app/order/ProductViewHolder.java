/*
 * Holds the views of a merchant product row. The adapter assigns these public fields right after
 * inflating the row, so they stay null until then.
 */
package app.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * 商家商品列表的条目视图持有者：封面图、标题、价格/库存/审核信息，以及编辑按钮。
 */
public final class ProductViewHolder extends ItemViewHolder {

    /** 商品封面图。 */
    public ImageView coverImage;

    /** 商品标题文本。 */
    public TextView titleView;

    /**
     * 文本行：价格、库存、审核状态与已存在时的平台审核备注，由适配器拼接。
     */
    public TextView metaView;

    /** 编辑商品的按钮。 */
    public Button editButton;

    public ProductViewHolder(View itemView) {
        super(itemView);
    }
}
