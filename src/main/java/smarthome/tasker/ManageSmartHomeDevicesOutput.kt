/*
 * Provides an output object that adds no variables. Filling its variables only casts the input and
 * leaves the given map unchanged.
 */
package smarthome.tasker

import com.fenvolia.autovoice.managesmarthomedevices.json.InputManageSmartHomeDevices
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput

class ManageSmartHomeDevicesOutput : ITaskerDynamicOutput {
    fun writeOutputVars(
        input: InputManageSmartHomeDevices,
        varsAndValues: HashMap<String, Any?>
    ) {
        //no-op
    }

    /**
     * The cast throws ClassCastException when the input is not an InputManageSmartHomeDevices.
     */
    override fun fillLocalVarsAndValues(
        input: TaskerDynamicInput,
        map: HashMap<String, Any?>
    ) = writeOutputVars(
        input as InputManageSmartHomeDevices,
        map
    )
}
