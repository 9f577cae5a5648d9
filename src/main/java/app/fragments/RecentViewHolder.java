/*
 * Holds the cover, title and meta views of a recent-browse row; SearchAdapter fills the fields
 * after construction.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class RecentViewHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView meta;

    public RecentViewHolder(View view) {
        super(view);
    }
}
