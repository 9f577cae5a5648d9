/*
 * Handles the two buttons of MovieFragment's search UI. The clear branch resets the stored
 * keyword, the input, the results and the status prompt. The search branch validates the input,
 * stores it, hides the soft keyboard and calls searchVideos to fill the given adapter and status
 * label. Both branches change searchKeyword before they call updateSearchIconTint.
 */
package app.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The meaning of owner, input, adapter and view depends on mode: 0 clears search, 1 runs search,
 * other modes do nothing.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int mode;

    /**
     * Cast per mode in onClick; both handled modes expect a MovieFragment, an EditText, a
     * SearchAdapter and a status TextView, in that order.
     */
    public final Object owner;
    public final Object input;
    public final Object adapter;

    public ClickHandler(Object owner, Object input, Object adapter,
            Object view, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
        this.adapter = adapter;
        this.view = view;
    }

    public final Object view;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final int mode = this.mode;
        switch (mode) {
            case 0:
                final MovieFragment fragment = (MovieFragment) owner;
                final EditText searchInput = (EditText) input;
                final SearchAdapter adapter = (SearchAdapter) this.adapter;
                final TextView statusText = (TextView) this.view;
                fragment.searchKeyword = "";
                searchInput.setText("");
                fragment.updateSearchIconTint();
                adapter.setItems(new ArrayList<>());
                statusText.setText("输入关键词后搜索");
                statusText.setVisibility(View.VISIBLE);
                return;
            case 1:
                final MovieFragment movieFragment = (MovieFragment)owner;
                final EditText keywordInput = (EditText) input;
                final SearchAdapter resultsAdapter = (SearchAdapter) this.adapter;
                final TextView resultsStatus = (TextView) this.view;
                String keyword = "";
                if (keywordInput.getText() != null) {
                    // Input is trimmed, so whitespace-only text such as three spaces becomes
                    // empty. It then only shows a toast and leaves searchKeyword and the results
                    // unchanged.
                    keyword = keywordInput.getText().toString().trim();
                }
                if (keyword.isEmpty()) {
                    Toast.makeText(movieFragment.getContext(), "请输入影片名称", Toast.LENGTH_SHORT).show();
                } else {
                    movieFragment.searchKeyword = keyword;
                    movieFragment.updateSearchIconTint();
                    InputMethodManager imm = (InputMethodManager) movieFragment.requireContext()
                            .getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
                    }
                    movieFragment.searchVideos(keyword, resultsAdapter, resultsStatus);
                }
                return;
        }
    }
}
