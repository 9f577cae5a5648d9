package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;

/**
 * Image helpers for avatars.
 */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /**
     * Loads an avatar URL into the view; a missing URL shows the default avatar. No cross-fade,
     * because CircleImageView cannot draw Glide's transition drawable.
     */
    public static void loadImage(ImageView view, String url) {
        // A blank or whitespace-only URL also counts as missing and never reaches Glide.
        if (url == null || url.trim().isEmpty()) {
            view.setImageResource(R.drawable.ic_avatar_default);
            return;
        }
        // The default avatar also shows while loading and when the load fails.
        Glide.with(view).load(url).placeholder(R.drawable.ic_avatar_default).error(R.drawable.ic_avatar_default).dontAnimate().into(view);
    }
}
