/*
 * Holds the views of one chat list row; every field starts null and is filled by whoever inflates
 * the row.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends recycler.ItemViewHolder {
    public TextView timeText;
    public View avatarContainer;
    public ImageView avatarView;
    public TextView avatarText;
    public TextView nameText;
    public TextView previewText;
    public TextView unreadText;

    public ItemViewHolder(View view) {
        super(view);
    }
}
