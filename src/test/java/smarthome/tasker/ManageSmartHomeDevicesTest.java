/*
 * Tests the smart home device plugin action end to end. Each action is built by opening the
 * configuration screen with an edit intent, typing preference values and closing the screen into a
 * fire intent. That intent is sent to the app's receiver, and the test then reads the error
 * variable and the stored devices. The edit helper can reopen a saved action by copying its extras
 * into the new edit intent. The last test uses this to switch a saved create into a delete and
 * back.
 */
package smarthome.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.EditTextPreference;

import com.fenvolia.autovoice.assistant.smarthome.SmartHomeDevicesForDB;
import com.fenvolia.autovoice.activity.ActivityConfigManageSmartHomeDevices;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageSmartHomeDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The action as the host gets it from its screen, opened fresh or on a saved action
    private Intent edit(Intent saved, String... settings) {
        Intent edit = new Intent(IntentTaskerPlugin.ACTION_EDIT_SETTING);
        if (saved != null)
            edit.putExtras(saved);
        // The screen is built with the edit intent, so a reopened action shows its saved values
        // before the new ones are typed.
        ActivityConfigManageSmartHomeDevices screen = Robolectric.buildActivity(ActivityConfigManageSmartHomeDevices.class, edit).setup().get();
        // Settings come as key and value pairs: even indexes are preference keys and odd ones the
        // text typed into them, so the count must be even.
        for (int i = 0; i < settings.length; i += 2)
            ((EditTextPreference) screen.findPreference(settings[i])).setText(settings[i + 1]);
        return HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING);
    }

    // Fired through the app's receiver; the action's error, if any
    private String fire(Intent action) {
        // A null result means the action ran with no error.
        return HostBroadcast.send(action).variable("%err");
    }

    private String fire(String... settings) {
        return fire(edit(null, settings));
    }

    @Test
    public void aCreatedDeviceIsStoredAndADeleteRemovesIt() {
        assertNull(fire("create.smartHomeDevice.endpointId", "kitchen_lights", "create.smartHomeDevice.friendlyName", "Kitchen Lights"));
        assertEquals("Kitchen Lights", SmartHomeDevicesForDB.getDevices().get(0).getFriendlyName());

        assertNull(fire("delete.smartHomeDevice.endpointId", "kitchen_lights"));
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());
    }

    @Test
    public void aFailedSaveFailsTheActionWithTheStoresMessage() {
        // Only an endpoint id is given, so the save fails, its message becomes the action's error
        // and nothing is stored.
        assertEquals("The smart home device hall needs a name", fire("create.smartHomeDevice.endpointId", "hall"));
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());
    }

    @Test
    public void aReopenedActionSwitchedToTheOtherSectionRunsOnlyThat() {
        Intent create = edit(null, "create.smartHomeDevice.endpointId", "greenhouse_vent", "create.smartHomeDevice.friendlyName", "Greenhouse Vent",
                "create.smartHomeDevice.description", "Roof vent");
        assertNull(fire(create));
        // Blanking every create field while filling the delete id makes only the delete section
        // run, as the empty device list after it shows.
        Intent delete = edit(create, "create.smartHomeDevice.endpointId", "", "create.smartHomeDevice.friendlyName", "", "create.smartHomeDevice.description", "",
                "delete.smartHomeDevice.endpointId", "greenhouse_vent");
        assertNull(fire(delete));
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());

        // Switching back blanks the delete id and refills the create fields, so the device is
        // stored again under its name.
        assertNull(fire(edit(delete, "delete.smartHomeDevice.endpointId", "", "create.smartHomeDevice.endpointId", "greenhouse_vent",
                "create.smartHomeDevice.friendlyName", "Greenhouse Vent")));
        assertEquals("Greenhouse Vent", SmartHomeDevicesForDB.getDevices().get(0).getFriendlyName());
    }
}
