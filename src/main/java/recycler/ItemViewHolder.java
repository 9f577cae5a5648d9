package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list row holders.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Adds nothing to ViewHolder; it is the common holder type for RecyclerAdapter.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
