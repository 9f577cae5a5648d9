package app.chat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views for one user row of the contacts screen.
 */
public final class SocialUserViewHolder extends recycler.ItemViewHolder {
    /**
     * The constructor does not set these fields, so they stay null until assigned.
     */
    public CircleImageView avatarView;
    public TextView nameText;
    public TextView metaText;
    public Button actionButton;

    public SocialUserViewHolder(View view) {
        super(view);
    }
}
