/*
 * Loads the server's admin page into a WebView and sends the stored login token as a Bearer
 * header. A main-frame load error sets a flag and shows a toast. The back and reload buttons are
 * handled by AdminConsoleClickListener, and the system back key first steps back through the
 * WebView history.
 */
package com.zenmerix.theater.ui.profile;

import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import base.BaseActivity;

import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ApiClient;
import com.zenmerix.theater.util.LoginPrefs;

import app.order.AdminConsoleClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The web admin console in a WebView, opened with the session token; back walks the page history
 * before closing.
 */
public class AdminConsoleActivity extends BaseActivity {

    public WebView webView;
    /**
     * Only this class's error callback sets this flag, and it only ever sets it to true.
     */
    public boolean loadFailed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_console);
        webView = findViewById(R.id.webview_admin);
        // The console page needs JavaScript and DOM storage turned on, because WebView leaves both
        // off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed page load counts; a failed image or script on the page does not.
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    Toast.makeText(AdminConsoleActivity.this, "管理后台加载失败，请点击刷新", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new AdminConsoleClickListener(this, 0));
        findViewById(R.id.btn_reload).setOnClickListener(new AdminConsoleClickListener(this, 1));
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + new LoginPrefs(this, 1).getAuthToken());
        // The path is appended with no separator, so BASE_URL must end in a slash for the request
        // to reach the admin page.
        webView.loadUrl(ApiClient.BASE_URL + "admin", headers);
    }

    @Override
    public final void onBackPressed() {
        // The null check covers a back press that arrives before onCreate has assigned the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
