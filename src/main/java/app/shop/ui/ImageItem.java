package app.shop.ui;

/**
 * One page of the product media pager: type 1 is an image, 2 a video; index points into
 * ProductDetailActivity.mediaUrls (-1 for videos).
 */
public final class ImageItem {
    /**
     * Either 1 for an image or 2 for a video.
     */
    public final int type;
    /**
     * This is -1 when the type is 2.
     */
    public final int index;
    public final String url;

    public ImageItem(int type, int index, String url) {
        this.type = type;
        this.index = index;
        this.url = url;
    }
}
