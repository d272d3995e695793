/*
 * Tests IntentTaskerPlugin helpers that deal with the automation host. They cover the
 * request-query broadcast, turning an object's getters into host variables, and telling which
 * plug-in type a host intent is for.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovoice.NoiseReadings;
import com.fenvolia.log.ActivityLogTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestQueryNamesTheConfigScreenAndCarriesTheReturnedMessageId() {
        // The returned id also goes into the broadcast's pass-through bundle, so a later query can
        // be matched to this request.
        int messageId = IntentTaskerPlugin.RequestQuerySetOk(app, ActivityLogTabs.class);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The request is the last broadcast the application shadow recorded.
        Intent request = sent.get(sent.size() - 1);
        assertEquals(IntentTaskerPlugin.ACTION_REQUEST_QUERY, request.getAction());
        assertEquals(ActivityLogTabs.class.getName(), request.getStringExtra(IntentTaskerPlugin.EXTRA_ACTIVITY));
        assertEquals(messageId, request.getBundleExtra(IntentTaskerPlugin.EXTRA_PASS_THROUGH_DATA).getInt(IntentTaskerPlugin.PASS_THROUGH_MESSAGE_ID));
    }

    @Test
    public void taskerVariableGettersBecomeHostVariablesWithArraysNumbered() {
        NoiseReadings readings = new NoiseReadings();
        readings.setCurrentLevel("42");
        readings.setReadings(new String[]{"40", "44"});

        // Each value becomes a variable whose name starts with %. An array gives one variable per
        // element, numbered from 1, so the two readings become %readings1 and %readings2.
        HashMap<String, String> variables = IntentTaskerPlugin.getLocalVarAndValues(app, "noise", readings);

        assertEquals("42", variables.get("%noiselevel"));
        assertEquals("40", variables.get("%readings1"));
        assertEquals("44", variables.get("%readings2"));
        // One level plus two array elements make 3, so nothing else is exported for these
        // readings.
        assertEquals(3, variables.size());
    }

    @Test
    public void aHostIntentIsOfThePluginTypeItsBundleNames() {
        Bundle bundle = new Bundle();
        // The plug-in type is the class's full name, stored in the bundle.
        bundle.putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, NoiseReadings.class.getName());
        Intent fire = new Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, bundle);

        assertTrue(IntentTaskerPlugin.isOfType(app, fire, NoiseReadings.class));
        assertFalse(IntentTaskerPlugin.isOfType(app, fire, ActivityLogTabs.class));
        // An intent with no bundle extra is of no plug-in type.
        assertFalse(IntentTaskerPlugin.isOfType(app, new Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING), NoiseReadings.class));
    }
}
