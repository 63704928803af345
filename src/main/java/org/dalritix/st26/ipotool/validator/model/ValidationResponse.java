/*
 * Serializable response body carrying a verification id and an optional Error. Jackson leaves null
 * fields out of the JSON, so a successful response carries only the id.
 */
package org.dalritix.st26.ipotool.validator.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

@ApiModel(description = "Class representing a response Validation ST26 File by the application.")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidationResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  @NotBlank
  @ApiModelProperty(
      notes = "verificationID",
      example = "1552208288697FNc2",
      required = false,
      position = 1)
  private String verificationID;

  /**
   * Null by default and so left out of the JSON until one of the setError overloads sets it.
   */
  @ApiModelProperty(notes = "details of error", required = false, position = 2)
  private Error error;

  public ValidationResponse() {}

  public ValidationResponse(final String verificationID) {
    this.verificationID = verificationID;
  }

  public String getVerificationID() {
    return this.verificationID;
  }

  public void setVerificationID(final String verificationID) {
    this.verificationID = verificationID;
  }

  public Error getError() {
    return this.error;
  }

  public void setError(final Error error) {
    this.error = error;
  }

  /**
   * Builds a new Error from the three strings and replaces any error that was set before.
   */
  public void setError(final String code, final String message, final String moreInfo) {
    this.error = new Error(code, message, moreInfo);
  }
}
