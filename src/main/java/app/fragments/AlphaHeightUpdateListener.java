/*
 * Animates a panel's height from an integer ValueAnimator and fades it in step: MovieFragment's ad
 * strip in mode 0 and ShopFragment's category panel otherwise. Alpha is value / maxHeight, clamped
 * below at 0, so 50 of 200 gives 0.25. A maxHeight of 0 keeps the panel fully opaque instead of
 * dividing by zero.
 */
package app.fragments;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.shop.ui.ShopFragment;

public final class AlphaHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Fragment fragment;
    public final int maxHeight;

    public AlphaHeightUpdateListener(Fragment target, int maxHeight, int mode) {
        this.mode = mode;
        this.fragment = target;
        this.maxHeight = maxHeight;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
        case 0:
            final MovieFragment fragment = (MovieFragment)this.fragment;
            if (fragment.adStrip == null) return;
            int value = (int)animation.getAnimatedValue();
            ViewGroup.LayoutParams params = fragment.adStrip.getLayoutParams();
            params.height = value;
            fragment.adStrip.setLayoutParams(params);
            fragment.adStrip.setAlpha(maxHeight == 0 ? 1f : Math.max(0f, (float)value / maxHeight));
            break;
        default:
            final ShopFragment shopFragment = (ShopFragment)this.fragment;
            // Updates from any animator other than the current panelAnimator are dropped, so a
            // superseded animation cannot overwrite a newer one.
            if (shopFragment.panelAnimator != animation || shopFragment.categoryPanel == null) return;
            int animatedValue = (Integer)animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = shopFragment.categoryPanel.getLayoutParams();
            layoutParams.height = animatedValue;
            shopFragment.categoryPanel.setLayoutParams(layoutParams);
            shopFragment.categoryPanel.setAlpha(maxHeight == 0 ? 1f : Math.max(0f, (float)animatedValue / maxHeight));
        }
    }
}
