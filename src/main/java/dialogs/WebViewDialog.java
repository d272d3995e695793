/*
 * Shows a URL or an HTML string in a web view inside an alert dialog with a Close button. A URL is
 * loaded directly, or with forceLoad it is fetched as text and loaded as HTML. Any other value is
 * treated as HTML. Links other than the initial value open outside the dialog through InfoDialog's
 * web view client.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;

public abstract class WebViewDialog {
    private static void loadHtml(String html, WebView webView) {
        // Posted to the main thread so the WebView is touched only there, whichever thread calls
        // this.
        new MainThreadRunner().post(()-> webView.loadData(html, "text/html; charset=UTF-8", null));
    }

    public static void show(Activity context, String title, String urlOrHtml, boolean forceLoad) {
        showWithCallbacks(context, title, urlOrHtml, forceLoad, null, null);
    }
    public static void showWithCallbacks(Activity context, String title, String urlOrHtml, boolean forceLoad, Runnable onClosed, Runnable onCancelled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (Util.isNotEmpty(title)) builder.setTitle(title);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        if (AppDirectories.isUrl(urlOrHtml)) {
            if (!forceLoad) {
                webView.loadUrl(urlOrHtml);
            } else {
                // With forceLoad the page is fetched as text, with 30000 passed as the timeout,
                // and loaded as HTML with no base URL. On failure the view shows "Couldn't load: "
                // followed by the exception text.
                Util.getUrlAsync(urlOrHtml, 30000, text -> loadHtml((String) text, webView), exc -> loadHtml("Couldn't load: " + exc.toString(), webView));
            }
        } else {
            loadHtml(urlOrHtml, webView);
        }

        // The client compares each link with urlOrHtml, so for HTML input every link opens outside
        // the dialog.
        WebViewClient webViewClient = InfoDialog.createWebViewClient(context, urlOrHtml);
        webView.setWebViewClient(webViewClient);
        builder.setView(webView);
        // Close dismisses the dialog and then runs onClosed, while cancelling with back or an
        // outside tap runs only onCancelled.
        builder.setNegativeButton("Close", (dialog, which) -> {
                Util.dismissDialog(dialog);
                if (onClosed != null) onClosed.run();
            }
        );
        builder.setOnCancelListener(dialog-> {
            if (onCancelled!=null) onCancelled.run();
        });
        builder.show();
    }
}
