/*
 * Serializable request carrying only the verification ID whose status is being asked for. The
 * field must be non-blank when Bean Validation runs, and the docs mark it as required.
 */
package org.dalritix.st26.ipotool.validator.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/** Validation status request. */
@ApiModel(description = "Request of the validation status of an ST26 File")
public class ValidationStatusRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  @NotBlank
  @ApiModelProperty(
      notes = "verificationID",
      example = "1552208288697FNc2",
      required = true,
      position = 1)
  private String verificationID;

  /**
   * Leaves the ID null until it is set, for frameworks that bind values through the setter.
   */
  public ValidationStatusRequest() {}

  public ValidationStatusRequest(final String verificationID) {
    this.verificationID = verificationID;
  }

  public String getVerificationID() {
    return this.verificationID;
  }

  public void setVerificationID(final String verificationID) {
    this.verificationID = verificationID;
  }
}
