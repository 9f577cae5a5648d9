/*
 * A checkbox that, when asked, tints its box from the current theme instead of a fixed tint. The
 * tint list is built lazily on first use from colorControlActivated, colorOnSurface and
 * colorSurface, then cached for the life of the view. onAttachedToWindow reapplies it when the
 * flag is on but no button tint is set.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.zenmerix.theater.beta.R;

import androidx.appcompat.widget.AppCompatCheckBox;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;

public final class MaterialThemeCheckBox extends AppCompatCheckBox {

    /**
     * Rows pair with colorsInt by index. ColorStateList uses the first row whose states match, and
     * a minus sign means the state must be absent.
     */
    public static final int[][] STATE_COLORS = new int[][]{
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public boolean useMaterialThemeColors;
    public ColorStateList themeTintList;

    private ColorStateList getMaterialThemeColorsTintList() {
        if (themeTintList == null) {
            int[] colorsInt = new int[4];

            int colorPrimary = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorControlNormal = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            // layer draws the colour over colorSurface at the given alpha. Checked and enabled
            // gets the full activated colour, unchecked and enabled gets 54% onSurface, and both
            // disabled rows get 38%.
            colorsInt[0] = MaterialColors.layer(colorSurface, colorPrimary, 1.0f);
            colorsInt[1] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54f);
            colorsInt[2] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            colorsInt[3] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);

            themeTintList = new ColorStateList(STATE_COLORS, colorsInt);

        }
        return themeTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning the flag off clears the button tint by setting it to null.
        CompoundButtonCompat.setButtonTintList(
                this,
                useMaterialThemeColors ? getMaterialThemeColorsTintList() : null
        );
    }

    public MaterialThemeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
