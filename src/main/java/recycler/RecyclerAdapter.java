package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters. They create holders with the RecyclerView as the parent, which
 * is always the ViewGroup RecyclerView passes.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Subclasses implement this overload; the ViewGroup overload is final, so it cannot be
     * bypassed.
     */
    public abstract ItemViewHolder onCreateViewHolder(RecyclerView parent, int viewType);

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This cast throws ClassCastException if called with a parent that is not a RecyclerView.
        return onCreateViewHolder((RecyclerView) parent, viewType);
    }
}
