package app.fragments;

import android.app.Dialog;

/**
 * Holds a fragment, a dialog and a mode for a SearchAdapter.
 */
public final class DialogCallback implements SearchItemListener {
    public final MovieFragment fragment;
    public final Dialog        dialog;
    public final int mode;

    public DialogCallback(MovieFragment target, Dialog dialog,
            int mode) {
        this.mode = mode;
        fragment = target;
        this.dialog = dialog;
    }
}
