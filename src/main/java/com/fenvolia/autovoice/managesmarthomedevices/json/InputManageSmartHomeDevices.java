package com.fenvolia.autovoice.managesmarthomedevices.json;

import com.fenvolia.assistant.amazon.RequestAddSmartHomeDevice;
import com.fenvolia.assistant.amazon.SmartHomeDevice;
import com.fenvolia.autovoice.assistant.smarthome.VirtualSmartHomeDevice;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

/**
 * The "manage smart-home devices" action: a device to create or update, and one to delete.
 */
public class InputManageSmartHomeDevices extends TaskerDynamicInput {
    /**
     * Both start as empty requests, so one the JSON leaves out is still non-null.
     */
    private RequestAddSmartHomeDevice create = new RequestAddSmartHomeDevice();
    private RequestAddSmartHomeDevice delete = new RequestAddSmartHomeDevice();

    public RequestAddSmartHomeDevice getCreate() {
        return create;
    }

    public RequestAddSmartHomeDevice getDelete() {
        return delete;
    }

    /**
     * The devices in the JSON are the app's virtual devices.
     */
    @Override
    protected Gson getGson() {
        // Every SmartHomeDevice read from the JSON is built as a VirtualSmartHomeDevice and then
        // filled with the fields Gson finds. A new Gson is made on each call.
        return new GsonBuilder().registerTypeAdapter(SmartHomeDevice.class, (InstanceCreator<SmartHomeDevice>) type -> new VirtualSmartHomeDevice()).create();
    }
}
