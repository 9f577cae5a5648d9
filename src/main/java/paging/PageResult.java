package paging;

import java.util.List;

/**
 * One page (or one item) loaded in the background; error is set instead of data on failure.
 */
public final class PageResult {
    /**
     * Check error first; data is an untyped Object that the reader must cast.
     */
    public final Object data;
    public final int total;
    public final int totalPages;
    public final List categories;
    public final String error;

    public PageResult(Object data, int total, int totalPages, List categories, String error) {
        this.data = data;
        this.total = total;
        this.totalPages = totalPages;
        this.categories = categories;
        this.error = error;
    }

    public PageResult(Object data, int total, int totalPages, String error) {
        // Results built this way have null categories, not an empty list.
        this(data, total, totalPages, null, error);
    }
}
