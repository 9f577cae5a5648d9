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
                final MovieFragment f = (MovieFragment) owner;
                final EditText search = (EditText) input;
                final SearchAdapter adapter = (SearchAdapter) this.adapter;
                final TextView tv = (TextView) this.view;
                // Clearing the keyword comes before the tint update so the icon reflects the empty
                // search.
                f.searchKeyword = "";
                search.setText("");
                f.updateSearchIconTint();
                adapter.setItems(new ArrayList<>());
                tv.setText("输入关键词后搜索");
                tv.setVisibility(View.VISIBLE);
                return;
            case 1:
                final MovieFragment f1 = (MovieFragment)owner;
                final EditText search1 = (EditText) input;
                final SearchAdapter adapter1 = (SearchAdapter) this.adapter;
                final TextView tv1 = (TextView) this.view;
                String keyword = "";
                if (search1.getText() != null) {
                    keyword = search1.getText().toString().trim();
                }
                // A keyword that is empty after trimming only shows a toast; nothing is searched.
                if (keyword.isEmpty()) {
                    Toast.makeText(f1.getContext(), "请输入影片名称", Toast.LENGTH_SHORT).show();
                } else {
                    f1.searchKeyword = keyword;
                    f1.updateSearchIconTint();
                    InputMethodManager imm = (InputMethodManager) f1.requireContext()
                            .getSystemService("input_method");
                    if (imm != null) {
                        // Hides the keyboard before the search starts so the results are not
                        // covered.
                        imm.hideSoftInputFromWindow(search1.getWindowToken(), 0);
                    }
                    f1.searchVideos(keyword, adapter1, tv1);
                }
                return;
        }
    }
}
