/*
 * Executes a dynamic Tasker input by casting it and saving and/or deleting a smart-home device
 * through SmartHomeDevicesForDB. It reports ManageSmartHomeDevicesOutput as the output class, and
 * a failed store result becomes a TaskerDynamicExecutionException.
 */
package smarthome.tasker

import com.fenvolia.autovoice.assistant.smarthome.SmartHomeDevicesForDB
import com.fenvolia.autovoice.managesmarthomedevices.json.InputManageSmartHomeDevices
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider

class ManageSmartHomeDevicesProvider : TaskerDynamicOutputProvider() {
    fun saveOrDeleteDevices(input: InputManageSmartHomeDevices): ManageSmartHomeDevicesOutput {
        input.create.smartHomeDevice?.let {
            SmartHomeDevicesForDB.save(it).value.let {
                if (!it.success)
                    throw TaskerDynamicExecutionException(it.errorMessage)
            }
        }
        // This step is reached only when the save above succeeded or was skipped, because a failed
        // save has already thrown. A single input can both create one device and delete another.
        input.delete.smartHomeDevice?.let {
            SmartHomeDevicesForDB.delete(it).value.let {
                if (!it.success)
                    throw TaskerDynamicExecutionException(it.errorMessage)
            }
        }
        return ManageSmartHomeDevicesOutput()
    }

    fun outputClassFor(input: InputManageSmartHomeDevices) =
        ManageSmartHomeDevicesOutput::class.java

    override fun execute(input: TaskerDynamicInput?): ITaskerDynamicOutput =
        saveOrDeleteDevices(input as InputManageSmartHomeDevices)

    /**
     * The returned class does not depend on the input, but the cast still throws for a null input
     * or one of another type.
     */
    override fun getOuputClass(input: TaskerDynamicInput?) =
        outputClassFor(input as InputManageSmartHomeDevices)
}
