/*
 * JSON request body that lists the device ids to unregister. GenericJson reads and writes the @Key
 * field under the JSON key of the same name, and the setters return this so calls can be chained.
 */
package com.fenvolia.autovoice.backend.registration.model;

public final class RequestUnregisterDevices extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.util.List<String> deviceIds;
  public java.util.List<String> getDeviceIds() {
    return deviceIds;
  }

  public RequestUnregisterDevices setDeviceIds(java.util.List<String> deviceIds)
  {
  	this.deviceIds = deviceIds;
  	return this;
  }

  @Override
  public RequestUnregisterDevices set(String fieldName, Object value) {
    return (RequestUnregisterDevices) super.set(fieldName, value);
  }

  @Override
  public RequestUnregisterDevices clone() {
    return (RequestUnregisterDevices) super.clone();
  }

}
