/*
 * Holds the cover, title and meta views of a video search result row, filled in by SearchAdapter
 * after construction.
 */
package app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

public final class SearchVideoViewHolder extends ItemViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView meta;

    public SearchVideoViewHolder(View view) {
        super(view);
    }
}
