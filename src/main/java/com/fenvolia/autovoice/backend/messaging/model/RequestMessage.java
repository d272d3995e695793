package com.fenvolia.autovoice.backend.messaging.model;

/**
 * JSON request body of a message for the messaging endpoint: the text, where it comes from and the
 * ids of the devices it goes to.
 */
public final class RequestMessage extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String text;
  /**
   * Setters return this so a request can be built in one chained expression.
   */
  public RequestMessage setText(String text)
  {
  	this.text = text;
  	return this;
  }

  @com.google.api.client.util.Key
  private String source;
  public RequestMessage setSource(String source)
  {
  	this.source = source;
  	return this;
  }

  @com.google.api.client.util.Key
  private java.util.List<String> deviceIds;
  public RequestMessage setDeviceIds(java.util.List<String> deviceIds)
  {
  	this.deviceIds = deviceIds;
  	return this;
  }

}
