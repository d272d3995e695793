/*
 * Checks the condition that fires when search results are received. Storing results with
 * setLastReceivedResults also broadcasts a request for the host to query the condition. A query
 * carrying that request's pass-through data is satisfied. A query without it is not, neither
 * before the results arrive nor after.
 */
package com.fenvolia.autovoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.autovoice.activity.ActivityConfigGoogleNowResults;
import com.fenvolia.autovoice.intent.IntentGoogleNowResults;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleNowResultsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by the final receiver of the ordered broadcast and read once the looper has been
     * idled.
     */
    private int resultCode;

    /** Queries the condition as the host does, with the pass-through data of its request (or none). */
    private boolean query(Bundle passThrough) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, IntentGoogleNowResults.class.getName());
        Intent intent = new Intent(IntentTaskerPlugin.ACTION_QUERY_CONDITION).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, bundle);
        if (passThrough != null)
            intent.putExtra(IntentTaskerPlugin.EXTRA_PASS_THROUGH_DATA, passThrough);
        // Sent ordered with RESULT_CONDITION_UNKNOWN as the starting code, so the plugin's
        // receiver can change it and the final receiver here reads what it left.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resultCode = getResultCode();
            }
        }, null, IntentTaskerPlugin.RESULT_CONDITION_UNKNOWN, null, null);
        // Idling delivers the broadcast to its receivers in order, including the final one, before
        // the code is compared.
        shadowOf(Looper.getMainLooper()).idle();
        return resultCode == IntentTaskerPlugin.RESULT_CONDITION_SATISFIED;
    }

    @Test
    public void receivedResultsSatisfyTheQueryTheyRequested() {
        assertEquals(false, query(null));

        // Storing any result triggers the request, so the test uses
        // GoogleSearchResultsCantReachGoogle.
        LastReceivedGoogleSearchResults.setLastReceivedResults(app, new GoogleSearchResultsCantReachGoogle());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast is taken as the request just sent, and it names the condition's
        // screen as its activity.
        Intent request = sent.get(sent.size() - 1);
        assertEquals(ActivityConfigGoogleNowResults.class.getName(), request.getStringExtra(IntentTaskerPlugin.EXTRA_ACTIVITY));

        assertEquals(true, query(request.getBundleExtra(IntentTaskerPlugin.EXTRA_PASS_THROUGH_DATA)));
        // The results satisfy only the query made with the request's data. A plain query right
        // after is still not satisfied.
        assertEquals(false, query(null));
    }

    @Test
    public void theConfigScreenHandsTheHostTheCondition() {
        ActivityConfigGoogleNowResults screen = Robolectric.buildActivity(ActivityConfigGoogleNowResults.class, new Intent(IntentTaskerPlugin.ACTION_EDIT_CONDITION)).setup().get();
        // Finished with no changes, the screen still returns a bundle typed as
        // IntentGoogleNowResults.
        screen.finish();

        Bundle bundle = shadowOf(screen).getResultIntent().getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        assertEquals(IntentGoogleNowResults.class.getName(), bundle.getString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE));
    }
}
