package carousel;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final CarouselLayoutManager layoutManager;

    public LayoutChangeListener(CarouselLayoutManager carouselLayoutManager, int kind) {
        this.kind = kind;
        this.layoutManager = carouselLayoutManager;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                CarouselLayoutManager carouselLayoutManager = this.layoutManager;
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    return;
                }
                // Posting defers the call until after the current layout pass instead of running
                // it inside that pass.
                view.post(new androidx.activity.d_2(carouselLayoutManager, 27));
                return;
            default:
                CarouselLayoutManager carouselLayoutManager2 = this.layoutManager;
                if (left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom) {
                    return;
                }
                view.post(new androidx.activity.d_2(carouselLayoutManager2, 27));
                return;
        }
    }
}
