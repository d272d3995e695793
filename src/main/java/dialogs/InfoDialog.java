/*
 * Shows a help page for one screen in a web view. The page is chosen by the app's package name and
 * the target's class name. The target defaults to the activity, and a Class target uses its own
 * name. When online, show() loads the live page and also downloads it in the background, replaces
 * "%EXTRA_TEXT%" with extraText and stores the result per target key. When offline it displays
 * that stored copy if one exists. Subclasses can change the key and the address through
 * getTargetKey and buildHelpUrl.
 */
package dialogs;

import com.fenvolia.analytics.Analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.Drawables;
import com.fenvolia.common.Ids;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.HttpRequest;

public class InfoDialog extends Dialog {

    protected Activity activity;
    /**
     * Holds either a Class or any other object; getTargetName handles both forms.
     */
    private Object target;
    protected String className;
    protected String extraText;

    public InfoDialog(Activity context) {
        this(context, "About this Screen");
    }


    public InfoDialog(Activity context, String title) {
        this(context, title, null, null);
    }

    public InfoDialog(Activity context, String title, String extraText, Object target) {
        super(context);
        activity = context;
        // A null target falls back to the activity, so getTargetName never dereferences null.
        if (target != null) {
            this.target = target;
        } else {
            this.target = activity;
        }
        // The left-icon feature is requested before setContentView, as Android requires window
        // features to be requested before content is added.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(Layouts.dialogInfo);
        setTitle(title);
        WebView webView = (WebView) findViewById(Ids.webViewInfo);
        className = context.getClass().getName();
        // A null extraText becomes an empty string because String.replace in show would throw on a
        // null replacement.
        this.extraText = extraText == null ? "" : extraText;

        findViewById(Ids.buttonClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Util.dismissDialog(InfoDialog.this);
            }
        });
        // The OK button is hidden, so Close is the only button left.
        findViewById(Ids.buttonOk).setVisibility(View.GONE);

        Analytics.trackActivity(context, "DialogInfo");


    }

    /**
     * The returned client keeps the page in the view only when the new URL equals urlOrHtml
     * exactly, and opens any other link through an ACTION_VIEW intent.
     */
    public static WebViewClient createWebViewClient(final Context context, String urlOrHtml) {
        return new WebViewClient() {
            // Keeps the given URL in this view and opens any other link externally
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                if (urlNewString.equals(urlOrHtml)) return false;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                context.startActivity(intent);
                return true;

            }

        };
    }

    protected String getTargetName() {
        // For example, a Class target gives that class's name, and an activity instance gives its
        // runtime class name.
        return (target instanceof Class) ? ((Class) target).getName() : target.getClass().getName();
    }

    protected String getTargetKey() {
        return getTargetName();
    }

    protected String buildHelpUrl(Activity context) {
        return "https://devapps.example/AutoApps/Help/Info/" + context.getPackageName() + "/" + getTargetName() + ".html?version=" + Util.getAppVersion(context);
    }

    @Override
    public void show() {
        super.show();
        // The icon can only be set here because the left-icon feature was requested in the
        // constructor.
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, Drawables.icon);
        WebView webView = (WebView) findViewById(Ids.webViewInfo);
        // The stored copy is read before any download, so the offline branch uses whatever an
        // earlier visit saved.
        String cached = Preferences.getScreenPreference(activity, getTargetKey());
        final String url = buildHelpUrl(activity);
        final WebViewClient webViewClient = createWebViewClient(getContext(), url);
        webView.setWebViewClient(webViewClient);
        if (Util.isThereInternetConnection(activity)) {
            webView.loadUrl(url);
            // This download only refreshes the stored copy for later offline use; the view itself
            // shows the live URL loaded just above.
            new BackgroundTask() {

                @Override
                protected void doWork() {
                    HttpRequest request = new HttpRequest();
                    try {
                        // The retry action passed here does nothing on each retry.
                        String importedText = request.sendGet(url, 5, 3, new HttpRequest.HttpRequestRetryAction() {

                            @Override
                            public void doAction(int currentRetries) {

                            }
                        }).getResult().replace("%EXTRA_TEXT%", extraText);
                        Preferences.setScreenPreference(activity, getTargetKey(), importedText);
                    } catch (Exception e) {
                        // Failures are only logged, and the previously stored copy is kept.
                        Log.i("INFO", "Error retrieving info" + e.toString(), e);
                    }

                }
            };
        } else if (cached != null) {
            // When offline with nothing stored, the web view is left empty.
            webView.loadData(cached, "text/html; charset=UTF-8", null);
        }
    }

}
