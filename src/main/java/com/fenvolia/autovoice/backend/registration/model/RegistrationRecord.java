package com.fenvolia.autovoice.backend.registration.model;

/**
 * JSON model of one device registered with the backend: its id and whether it is a tablet.
 */
public final class RegistrationRecord extends com.google.api.client.json.GenericJson {

  /**
   * Field names are the JSON keys of the reply; renaming one breaks parsing.
   */
  @com.google.api.client.util.Key
  private String deviceId;
  public String getDeviceId() {
    return deviceId;
  }

  /**
   * Boxed Boolean; null when the key is absent from the reply.
   */
  @com.google.api.client.util.Key
  private Boolean tablet;
  /**
   * Unboxing this without a null check throws.
   */
  public Boolean getTablet() {
    return tablet;
  }

}
