/*
 * JSON response for a device listing. It has the same success, error message and user-auth-error
 * fields as ResponseBase, plus a list of RegistrationRecord entries. Each @Key field is filled
 * from the JSON key of the same name, and a field whose key is absent stays null. The set and
 * clone overrides narrow the GenericJson results to this type.
 */
package com.fenvolia.autovoice.backend.registration.model;

public final class ResponseListDevices extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String errorMessage;
  public String getErrorMessage() {
    return errorMessage;
  }

  public ResponseListDevices setErrorMessage(String errorMessage)
  {
  	this.errorMessage = errorMessage;
  	return this;
  }
  
  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<com.fenvolia.autovoice.backend.registration.model.RegistrationRecord> records;
  /**
   * Data.nullOf creates and caches the placeholder instance the JSON library uses for an explicit
   * JSON null of type RegistrationRecord. Doing this in a static block registers it once, when the
   * class loads.
   */
  static
  {
	  // Registers the null placeholder for RegistrationRecord
	  com.google.api.client.util.Data.nullOf(RegistrationRecord.class);
  }
  /**
   * @return value or {@code null} for none
   */
  public java.util.List<com.fenvolia.autovoice.backend.registration.model.RegistrationRecord> getRecords() {
    return records;
  }

  /**
   * @param records list or {@code null} for none
   */
  public ResponseListDevices setRecords(java.util.List<com.fenvolia.autovoice.backend.registration.model.RegistrationRecord> records) {
    this.records = records;
    return this;
  }

  @com.google.api.client.util.Key
  private Boolean success;
  public Boolean getSuccess() {
    return success;
  }
  
  public ResponseListDevices setSuccess(Boolean success)
  {
  	this.success = success;
  	return this;
  }
  
  @com.google.api.client.util.Key
  private Boolean userAuthError;
  public Boolean getUserAuthError() {
    return userAuthError;
  }
  
  public ResponseListDevices setUserAuthError(Boolean userAuthError)
  {
  	this.userAuthError = userAuthError;
  	return this;
  }
  
  @Override
  public ResponseListDevices set(String fieldName, Object value) {
    return (ResponseListDevices) super.set(fieldName, value);
  }

  @Override
  public ResponseListDevices clone() {
    return (ResponseListDevices) super.clone();
  }

}
