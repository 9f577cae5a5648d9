/*
 * Handles the admin console's two buttons. Action 0 acts as back, stepping through the WebView's
 * history and closing the activity only when there is nothing to go back to. Any other action
 * clears the load-failure flag and reloads the page.
 */
package app.order;

import android.view.View;
import android.webkit.WebView;

import com.zenmerix.theater.ui.profile.AdminConsoleActivity;

public final class AdminConsoleClickListener implements View.OnClickListener {

    /** 0 返回（网页可后退时先后退），其它为重新加载。 */
    public final int action;
    public final AdminConsoleActivity activity;

    public AdminConsoleClickListener(AdminConsoleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AdminConsoleActivity host = this.activity;
                WebView webView = host.webView;
                // A WebView that is still null is treated like one with no history, so the screen
                // closes instead of throwing.
                if (webView == null || !webView.canGoBack()) {
                    host.finish();
                    return;
                } else {
                    this.activity.webView.goBack();
                    return;
                }
            default:
                AdminConsoleActivity host2 = this.activity;
                // The failure flag is cleared before reload so the new load starts from a clean
                // state; this branch assumes webView is non-null.
                host2.loadFailed = false;
                host2.webView.reload();
                return;
        }
    }
}
