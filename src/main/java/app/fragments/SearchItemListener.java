package app.fragments;

/**
 * The owner a SearchAdapter reports to; always a DialogCallback.
 */
public interface SearchItemListener {
}
