/*
 * JSON response with a success flag, an error message and a flag for user authentication errors.
 * Each @Key field maps to the JSON key of the same name, and every setter returns this for
 * chaining.
 */
package com.fenvolia.autovoice.backend.registration.model;

public final class ResponseBase extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String errorMessage;
  public String getErrorMessage() {
    return errorMessage;
  }

  public ResponseBase setErrorMessage(String errorMessage)
  {
  	this.errorMessage = errorMessage;
  	return this;
  }
  
  /**
   * These Boolean wrappers stay null when the JSON omits the key, so callers must check for null
   * before unboxing.
   */
  @com.google.api.client.util.Key
  private Boolean success;
  public Boolean getSuccess() {
    return success;
  }
  
  public ResponseBase setSuccess(Boolean success)
  {
  	this.success = success;
  	return this;
  }
  
  @com.google.api.client.util.Key
  private Boolean userAuthError;
  public Boolean getUserAuthError() {
    return userAuthError;
  }
  
  public ResponseBase setUserAuthError(Boolean userAuthError)
  {
  	this.userAuthError = userAuthError;
  	return this;
  }
  
  @Override
  public ResponseBase set(String fieldName, Object value) {
    return (ResponseBase) super.set(fieldName, value);
  }

  @Override
  public ResponseBase clone() {
    return (ResponseBase) super.clone();
  }

}
