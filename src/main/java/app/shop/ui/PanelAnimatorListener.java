package app.shop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

/**
 * End listener of the category panel animation (kind 11). A panel that was shown again goes back
 * to wrap_content at full alpha, so content rebuilt later can size itself; a collapsed panel keeps
 * height 0.
 */
public final class PanelAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Stored, but never read by onAnimationEnd.
     */
    public final int kind;
    public final ShopFragment fragment;

    public PanelAnimatorListener(ShopFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The end of an animator that is no longer the panel's current one is ignored.
        if (this.fragment.panelAnimator != animation || this.fragment.categoryPanel == null)
            return;
        // Only when panelExpanded is false are the height and alpha reset; otherwise the values
        // the animator ended with stay in place.
        if (!this.fragment.panelExpanded) {
            ViewGroup.LayoutParams lp = this.fragment.categoryPanel.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.fragment.categoryPanel.setLayoutParams(lp);
            this.fragment.categoryPanel.setAlpha(1f);
        }
    }
}
