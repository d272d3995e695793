package smarthome.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autovoice.assistant.smarthome.SmartHomeDevicesForDB;
import com.fenvolia.autovoice.managesmarthomedevices.json.InputManageSmartHomeDevices;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ManageSmartHomeDevicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The fire intent the host sends for the "manage smart-home devices" action
    private ActionFireResult fire(String inputJson) {
        Bundle bundle = new Bundle();
        bundle.putString(IntentTaskerPlugin.EXTRA_PLUGIN_TYPE, InputManageSmartHomeDevices.class.getName());
        bundle.putString(TaskerDynamicAction.EXTRA_INPUT_JSON, inputJson);
        Intent intent = new Intent(IntentTaskerPlugin.ACTION_FIRE_SETTING).putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, bundle);
        return TaskerDynamicAction.get(app, intent).fire(new HashMap<>());
    }

    @Test
    public void aCreatedDeviceIsStoredAndADeleteRemovesIt() {
        ActionFireResult created = fire("{\"create\":{\"smartHomeDevice\":{\"endpointId\":\"kitchen_lights\",\"friendlyName\":\"Kitchen Lights\"}}}");

        assertTrue(created.success);
        assertEquals("Kitchen Lights", SmartHomeDevicesForDB.getDevices().get(0).getFriendlyName());

        assertTrue(fire("{\"delete\":{\"smartHomeDevice\":{\"endpointId\":\"kitchen_lights\"}}}").success);
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());
    }

    @Test
    public void aFailedSaveFailsTheActionWithTheStoresMessage() {
        ActionFireResult result = fire("{\"create\":{\"smartHomeDevice\":{\"endpointId\":\"hall\"}}}");

        assertFalse(result.success);
        assertEquals("The smart home device hall needs a name", result.errorMessage);
        assertTrue(SmartHomeDevicesForDB.getDevices().isEmpty());
    }
}
