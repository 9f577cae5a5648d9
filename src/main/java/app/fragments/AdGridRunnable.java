/*
 * Builds MovieFragment's ad area on the UI thread as a fixed grid of ten cells in two rows of
 * five. Mode 0 returns early unless the fragment is attached, then defers the build with
 * adGrid.post, so the grid has usually been laid out and has a real size by the time the build
 * runs. The build sizes every cell from that size and binds each ad's image, title and link. Slots
 * without an ad are filled with numbered placeholders.
 */
package app.fragments;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.Advertisement;

import java.util.List;

import app.chat.MultiActionListener;

// Mode 0 clears the grid and reposts itself; other modes build the 2 x 5 ad cells.
public final class AdGridRunnable implements Runnable {
    public final int mode;

    public AdGridRunnable(MovieFragment movieFragment, List<Advertisement> adList, int mode) {
        fragment = movieFragment;
        ads = adList;
        this.mode = mode;
    }

    public final MovieFragment fragment;
    public final List<Advertisement> ads;

    @Override
    public final void run() {
        final int mode = this.mode;
        MovieFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                List<Advertisement> list = ads;
                if (!fragment.isAdded()) return;
                if (fragment.adGrid == null) return;
                fragment.adGrid.removeAllViews();
                fragment.adGrid.post(new AdGridRunnable(fragment, list, 1));
                return;
            default:
                if (fragment.adGrid == null) return;
                fragment.adGrid.removeAllViews();
                int gap    = fragment.dpToPx(5);
                int cols   = 5;
                int rows   = 2;
                int totalW = fragment.adGrid.getWidth();
                // Before layout the width is 0, so the screen width minus dpToPx(28) is used
                // instead. For example, a 1080px screen where dpToPx(28) is 84 gives 996; with a
                // gap of 15, cellW = (996 - 4 × 15) / 5 = 187 after integer division.
                if (totalW <= 0) totalW =
                        fragment.getResources().getDisplayMetrics().widthPixels - fragment.dpToPx(28);
                int cellW = (totalW - gap * (cols - 1)) / cols;
                int totalH = fragment.adGrid.getHeight();
                // Height falls back to dpToPx(88) the same way. With a height of 264 and a gap of
                // 15, cellH = (264 - 15) / 2 = 124.
                if (totalH <= 0) totalH = fragment.dpToPx(88);
                int cellH = (totalH - gap * (rows - 1)) / rows;

                for (int i = 0; i < 10; i++) {
                    // Slots past the end of the list, or all ten when ads is null, get a null ad
                    // and become placeholders; any ads beyond the tenth are never shown.
                    Advertisement ad = (ads != null && i < ads.size()) ? ads.get(i) : null;
                    FrameLayout cell = new FrameLayout(fragment.requireContext());
                    cell.setBackgroundResource(R.drawable.bg_ad_slot);
                    // Only an ad whose link URL contains non-whitespace text is clickable and gets
                    // a listener.
                    boolean clickable = ad != null && ad.getLinkUrl() != null
                            && !ad.getLinkUrl().trim().isEmpty();
                    cell.setClickable(clickable);
                    cell.setFocusable(clickable);

                    ImageView img = new ImageView(fragment.requireContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Placeholders are faded and get a transparent label background, the secondary
                    // text colour and slightly larger text. Real ads get white text over a black
                    // band with alpha 0x66, about 40%.
                    img.setAlpha(ad == null ? 0.16f : 1f);
                    FrameLayout.LayoutParams imgLp =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    cell.addView(img, imgLp);

                    TextView label = new TextView(fragment.requireContext());
                    label.setGravity(Gravity.CENTER);
                    label.setSingleLine(true);
                    label.setMaxLines(1);
                    label.setTextColor(ad == null
                            ? fragment.getResources().getColor(R.color.text_secondary)
                            : Color.WHITE);
                    label.setTextSize(ad == null ? 11f : 10f);
                    label.setPadding(fragment.dpToPx(4), 0, fragment.dpToPx(4), 0);
                    label.setBackgroundColor(ad == null ? 0 : 0x66000000);
                    // Placeholder labels are numbered i + 1, so the first slot carries 1.
                    label.setText(ad == null ? "广告" + (i + 1) : ad.getTitle());
                    FrameLayout.LayoutParams labelLp =
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    cell.addView(label, labelLp);

                    // Empty slots pass a null model, which Glide treats as a failed load, so it
                    // shows the error drawable, here the same placeholder image.
                    Glide.with(fragment)
                            .load(ad != null ? ad.getImageUrl() : null)
                            .placeholder(R.drawable.ic_placeholder_product)
                            .error(R.drawable.ic_placeholder_product)
                            .centerCrop()
                            .into(img);

                    if (clickable) {
                        cell.setOnClickListener(
                                new MultiActionListener(fragment, 3, ad));
                    }

                    // Cells are placed row by row: i = 7 goes to row 7 / 5 = 1 and column 7 % 5 =
                    // 2.
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                            GridLayout.spec(i / cols), GridLayout.spec(i % cols));
                    lp.width   = cellW;
                    lp.height  = cellH;
                    int col = i % cols;
                    int row = i / cols;
                    // Only right and bottom margins are set, and none on the last column or row,
                    // so gaps appear only between cells. This matches the gap × (count - 1)
                    // subtracted when sizing them.
                    lp.setMargins(0, 0, col == cols - 1 ? 0 : gap, row == rows - 1 ? 0 : gap);
                    fragment.adGrid.addView(cell, lp);
                }
        }
    }
}
