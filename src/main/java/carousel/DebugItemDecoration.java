package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import app.scroll.ItemDecoration;
import app.scroll.OrientationHelper;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.zenmerix.theater.beta.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DebugItemDecoration extends ItemDecoration {
    public final Paint linePaint;
    public final List keylines = Collections.unmodifiableList(new ArrayList());

    /**
     * onDraw replaces the stroke width and color set here before any line is drawn.
     */
    public DebugItemDecoration() {
        Paint paint = new Paint();
        this.linePaint = paint;
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView) {
        int top;
        int bottom;
        Paint paint = this.linePaint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (Keyline keyline : (List<Keyline>) this.keylines) {
            // A weight of 1 keeps the first color. Each channel of -65281 is multiplied by 1, plus
            // the channel of -16776961 times 0, so the paint gets -65281.
            float weight = 1.0f - 0.0f;
            float alpha = Color.alpha(-65281) * weight;
            ThreadLocal threadLocal = color.ColorMath.scratch;
            paint.setColor(Color.argb((int) (alpha + (Color.alpha(-16776961) * 0.0f)), (int) ((Color.red(-65281) * weight) + (Color.red(-16776961) * 0.0f)), (int) ((Color.green(-65281) * weight) + (Color.green(-16776961) * 0.0f)), (int) ((Color.blue(-65281) * weight) + (Color.blue(-16776961) * 0.0f))));
            boolean horizontal = ((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal();
            float startX = 0.0f;
            // Horizontal layouts get a vertical line at x 0. With maskType 0 it spans the full
            // height; otherwise it stays inside the top and bottom padding.
            if (horizontal) {
                KeylineState keylineState = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                switch (keylineState.maskType) {
                    case 0:
                        top = 0;
                        break;
                    default:
                        top = keylineState.helper.getPaddingTop();
                        break;
                }
                float startY = top;
                KeylineState keylineState2 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                switch (keylineState2.maskType) {
                    case 0:
                        bottom = keylineState2.helper.height;
                        break;
                    default:
                        OrientationHelper orientationHelper = keylineState2.helper;
                        bottom = orientationHelper.height - orientationHelper.getPaddingBottom();
                        break;
                }
                canvas.drawLine(0.0f, startY, 0.0f, bottom, paint);
            } else {
                // Vertical layouts get a horizontal line at y 0, running from startX to the
                // helper's end line.
                KeylineState keylineState3 = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper;
                switch (keylineState3.maskType) {
                    case 0:
                        startX = keylineState3.helper.getPaddingLeft();
                        break;
                    default:
                        startX = 0;
                        break;
                }
                int endLine = ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper.getEndLine();
                canvas.drawLine(startX, 0.0f, endLine, 0.0f, paint);
            }
        }
    }
}
