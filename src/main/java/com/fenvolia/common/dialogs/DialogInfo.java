/*
 * Shows a help dialog for an activity or another object, identified by its class name. show first
 * loads any HTML cached in a screen preference under getHelpPreference. When there is an internet
 * connection, a background thread fetches getHelpUrl and replaces the %EXTRA_TEXT% placeholder
 * with extraText. It then posts the page to the WebView on the main thread and caches it for the
 * next show. Subclasses can override the URL, file name and preference key.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.fenvolia.analytics.Analytics;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.R;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.HttpRequest;

public class DialogInfo extends Dialog {

	protected Activity activity;

	protected String activityName;

	protected String extraText;

	/**
	 * The page name is the fully qualified class name of objectForHelp, which defaults to the
	 * activity.
	 */
	protected String getHelpUrl(Activity context) {
		return "http://help.example/Help/" + getHelpFileName()
				+ ".html";
	}

	protected String getHelpFileName() {
		return objectForHelp.getClass().getName();
	}

	protected String getHelpPreference() {
		return getHelpFileName();
	}

	public DialogInfo(Activity context) {
		this(context, DEFAULT_TITLE);
	}

	public DialogInfo(Activity context, String title) {
		this(context, title, null, null);
	}

	public DialogInfo(Activity context, Object objectForHelp) {
		this(context, DEFAULT_TITLE, null, objectForHelp);
	}

	public DialogInfo(Activity context, String title, String extraText) {
		this(context, title, extraText, null);
	}

	public DialogInfo(Activity context, String title, String extraText,
			Object objectForHelp) {
		super(context);
		this.activity = context;
		if (objectForHelp != null)
			this.objectForHelp = objectForHelp;
		else
			this.objectForHelp = context;
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_info);
		setTitle(title);
		activityName = context.getClass().getName();
		// A null extra text becomes empty, because String.replace throws on a null replacement.
		this.extraText = extraText != null ? extraText : "";
		findViewById(R.id.buttonOk).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Util.dismissDialog(DialogInfo.this);
					}
				});
		// Only the OK button stays visible, and it dismisses the dialog.
		findViewById(R.id.buttonClose).setVisibility(View.GONE);
		Analytics.trackActivity(context, "DialogInfo");
	}

	public static final String DEFAULT_TITLE = "About this Screen";

	private Object objectForHelp;

	@Override
	public void show() {
		super.show();
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.action_about);
		final WebView webView = (WebView) findViewById(R.id.webViewInfo);
		final String savedText = Preferences.getScreenPreference(activity,
				getHelpPreference());
		// The cached copy is shown first, so the dialog has content offline or while the fetch
		// runs.
		if (savedText != null) {
			webView.loadData(savedText, "text/html; charset=UTF-8", null);
		}
		final String url = getHelpUrl(activity);
		if (Util.isThereInternetConnection(activity)) {
			new Thread() {
				@Override
				public void run() {
					final HttpRequest httpRequest = new HttpRequest();
					try {
						final String html = httpRequest
								.sendGet(
										url,
										5,
										3,
										new HttpRequest.HttpRequestRetryAction() {

											@Override
											public void doAction(int nrTimes) {
											}
										}).getResult()
								.replace("%EXTRA_TEXT%", extraText);
						// WebView must be touched on the main thread, so the fetched page is
						// posted there instead of loaded from this worker thread.
						new MainThreadRunner().post(new Runnable() {
							public void run() {
								webView.loadData(html,
										"text/html; charset=UTF-8", null);
							}
						});
						Preferences.setScreenPreference(activity,
								getHelpPreference(), html);
					} catch (Exception e) {
						Log.i("INFO", "Error retrieving info" + e.toString(), e);
					}

				}
			}.start();
		}
	}
}
