/*
 * Routes a tap on a shop chip to the fragment, using the action code fixed at construction.
 */
package app.shop.ui;

import android.view.View;

public final class CategoryChipClickListener implements View.OnClickListener {
    public final int action;
    public final ShopFragment fragment;

    public CategoryChipClickListener(ShopFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 selects a null category, and every other action code opens the channel
                // sheet instead.
                this.fragment.selectCategory((Integer) null);
                break;
            default:
                this.fragment.showChannelSheet();
        }

    }
}
