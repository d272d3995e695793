package smarthome.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.EditTextPreference;

import com.fenvolia.autovoice.assistant.smarthome.SmartHomeDevicesForDB;
import com.fenvolia.autovoice.activity.ActivityConfigManageSmartHomeDevices;
import com.fenvolia.common.tasker.HostBroadcast;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManageSmartHomeDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The action as the host gets it from its screen, fired through the app's receiver; the action's error, if any
    private String fire(String... settings) {
        ActivityConfigManageSmartHomeDevices screen = HostBroadcast.openScreen(ActivityConfigManageSmartHomeDevices.class, IntentTaskerPlugin.ACTION_EDIT_SETTING);
        for (int i = 0; i < settings.length; i += 2)
            ((EditTextPreference) screen.findPreference(settings[i])).setText(settings[i + 1]);
        return HostBroadcast.send(HostBroadcast.closeScreen(screen, IntentTaskerPlugin.ACTION_FIRE_SETTING)).variable("%err");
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
        assertEquals("The smart home device hall needs a name", fire("create.smartHomeDevice.endpointId", "hall"));
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());
    }
}
