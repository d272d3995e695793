/*
 * Shows a dialog that lists other apps described by a JSON document. The list is shown first from
 * a copy stored in preferences, or from a built-in default, and is then refreshed from a network
 * copy on a background thread. loadAds downloads the JSON and, when it holds at least one entry,
 * stores it under "adsjsonpref" and calls refreshAds. refreshAds rebuilds the header and list
 * adapter from that stored value on the UI thread, so the preference key is the state the two
 * steps share. Tapping a row opens that app's package through an intent and records an analytics
 * event, and dismissing the dialog runs the caller's callback.
 */
package dialogs;

import analytics.Analytics;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolia.common.Ids;
import com.fenvolia.common.IntentHelper;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.adapter.Ad;
import com.fenvolia.common.adapter.AdItemView;
import com.fenvolia.common.adapter.AdViewFactory;
import com.fenvolia.common.adapter.Ads;
import com.fenvolia.common.adapter.AdsAdapter;
import com.fenvolia.common.web.HttpRequest;

import java.io.IOException;

import org.apache.http.ParseException;

public class AdsDialog extends Dialog {
    private Activity activity;
    private ListView listView;

    /**
     * When show is false no content view, list or listener is set up and listView stays null; the
     * static show() never builds the dialog that way.
     */
    public AdsDialog(Activity context, boolean show, final Runnable onDismiss) {
        super(context);
        activity = context;
        if (show) {
            setContentView(Layouts.dialogAds);
            setTitle("Developer Apps");

            listView = (ListView) findViewById(Ids.listAds);
            // refreshAds runs before loadAds so the stored or default list appears at once, and
            // loadAds may replace it once its download finishes.
            refreshAds();
            loadAds();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view,
                                        int position, long id) {
                    // Rows are taken to be AdItemView instances, as produced by the AdViewFactory
                    // handed to the adapter in refreshAds.
                    AdItemView row = (AdItemView) view;
                    Ad item = (Ad) row.getItem();
                    String pack = item.getPackageName();
                    getActivity(AdsDialog.this).startActivity(IntentHelper.getAppIntent(pack));
                    Analytics.trackEvent(context, "DeveloperAds", "Clicked", pack);
                }
            });

            findViewById(Ids.buttonClose).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    onDismiss.run();
                }
            });

        }
    }

    static Activity getActivity(AdsDialog dialog) {
        return dialog.activity;
    }

    static ListView getListView(AdsDialog dialog) {
        return dialog.listView;
    }

    /**
     * Returns null without creating a dialog when show is false; otherwise it builds the dialog
     * with show set to true and displays it.
     */
    public static AdsDialog show(Activity activity, boolean show, Runnable onDismiss) {
        if (show) {
            AdsDialog dialog = new AdsDialog(activity, show, onDismiss);
            dialog.show();
            return dialog;
        } else
            return null;
    }

    public void loadAds() {
        // The download runs on its own thread so the network request stays off the UI thread.
        new Thread() {

            public void run() {
                HttpRequest request = new HttpRequest();
                try {
                    String adsString = request.sendGet("https://devapps.example/AutoApps/Ads/ads.json").getResult();
                    Ads ads = Ads.fromJson(adsString);
                    // Only a non-empty list is stored and shown, so an empty download leaves the
                    // previously stored list in place.
                    if (ads.size() > 0) {
                        Preferences.setString(getActivity(AdsDialog.this), "adsjsonpref", adsString);
                        refreshAds();
                    }
                } catch (ParseException e) {
                } catch (IOException e) {
                }
            }
        }.start();
    }

    public void refreshAds() {
        // Posted to the UI thread because loadAds calls this from its background thread and the
        // body touches views.
        activity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        String adsJson = Preferences.getString(getActivity(AdsDialog.this), "adsjsonpref");
                        // On first use nothing is stored yet, so the built-in default JSON is both
                        // saved under the key and used for this display.
                        if (adsJson == null) {
                            Preferences.setString(getActivity(AdsDialog.this), "adsjsonpref",
                                    "{\t\"header\": \"These are not generic ads. These are other Tasker plugins that I think you might find useful.\",\t\"ads\" :[\t\t{\t\t\t\"name\": \"AutoRemote\",\t\t\t\"desc\": \"Remotely control Tasker from any webrowser: from your PC or another device!\",\t\t\t\"package\": \"com.fenvolia.autoremote\",\t\t\t\"icon\": \"https://files.example/ads/autoremote.png\"\t\t},{\t\t\t\"name\": \"AutoBarcode\",\t\t\t\"desc\": \"Control Tasker with QR-Codes\",\t\t\t\"package\": \"com.fenvolia.autobarcode\",\t\t\t\"icon\": \"https://files.example/ads/autobarcode.png\"\t\t}\t]}");
                            adsJson = "{\t\"header\": \"These are not generic ads. These are other Tasker plugins that I think you might find useful.\",\t\"ads\" :[\t\t{\t\t\t\"name\": \"AutoRemote\",\t\t\t\"desc\": \"Remotely control Tasker from any webrowser: from your PC or another device!\",\t\t\t\"package\": \"com.fenvolia.autoremote\",\t\t\t\"icon\": \"https://files.example/ads/autoremote.png\"\t\t},{\t\t\t\"name\": \"AutoBarcode\",\t\t\t\"desc\": \"Control Tasker with QR-Codes\",\t\t\t\"package\": \"com.fenvolia.autobarcode\",\t\t\t\"icon\": \"https://files.example/ads/autobarcode.png\"\t\t}\t]}";
                        }
                        Ads ads = Ads.fromJson(adsJson);
                        final TextView textViewHeader = (TextView) findViewById(Ids.textHeader);
                        textViewHeader.setText(ads.getHeader());
                        // Each refresh sets a new adapter built from the freshly parsed list and
                        // replaces the old one.
                        getListView(AdsDialog.this).setAdapter(new AdsAdapter(getActivity(AdsDialog.this), ads,
                                new AdViewFactory(), getListView(AdsDialog.this)));
                    }
                });

    }

}
