package carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import orientation.OrientationBase;

public final class KeylineState extends OrientationBase {
    public final int maskType;
    public final CarouselLayoutManager helper;

    public KeylineState(int orientation, CarouselLayoutManager manager, int kind) {
        this.maskType = kind;
        this.helper = manager;
        super(orientation, null);
    }

    /**
     * With maskType 0 the line stops before the right padding. Any other value uses the full
     * width.
     */
    public final int getEndLine() {
        switch (this.maskType) {
            case 0:
                return this.helper.width - this.helper.getPaddingRight();
            default:
                return this.helper.width;
        }
    }

    /**
     * For maskType 0 the inner switch always takes case 0, so the result is 0. Otherwise, RTL
     * layouts start from the end line.
     */
    public final int getStartLine() {
        switch (this.maskType) {
            case 0:
                switch (this.maskType) {
                    case 0:
                        return 0;
                    default:
                        return this.helper.getPaddingTop();
                }
            default:
                return this.helper.isLayoutRtl() ? getEndLine() : 0;
        }
    }
}
