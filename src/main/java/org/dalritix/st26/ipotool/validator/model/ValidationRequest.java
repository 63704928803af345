/*
 * Serializable request body naming the file to validate, the validation type and optional current
 * and parent application and SEQL version numbers plus the input and report locations. Bean
 * Validation on the fields requires only type to be non-blank, and the Schema and ApiModel
 * annotations feed the generated API docs. Equality, hashing and toString all cover the same eight
 * string fields, so two requests with identical values are interchangeable in sets and maps.
 */
package org.dalritix.st26.ipotool.validator.model;

import io.swagger.annotations.ApiModel;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

@ApiModel(description = "Class representing a response Validation status File by the application.")
public class ValidationRequest implements Serializable {

  /**
   * A fixed serial version keeps previously serialized forms readable as long as the fields stay
   * compatible.
   */
  private static final long serialVersionUID = 1L;

  @Schema(description = "File Name Validation", example = "file.xml")
  private String nameFile;

  /**
   * This is the only field-level constraint, so a blank nameFile passes field validation.
   */
  @NotBlank
  @Schema(description = "Type of validation", example = "full or formality")
  private String type;

  private String currentApplicationNumber;
  private String currentSEQLVersionNumber;
  private String parentApplicationNumber;
  private String parentSEQLVersionNumber;
  private String seqlInputLocation;
  private String verificationReportOutputPath;

  /**
   * Leaves every field null for frameworks that bind values through the setters after
   * construction.
   */
  public ValidationRequest() {}

  /**
   * The NotBlank and Size constraints on these parameters take effect only when constructor
   * parameters are validated; the fields themselves are assigned as given.
   */
  public ValidationRequest(
      @NotBlank @Size(min = 1, max = 255) final String nameFile,
      @NotBlank @Size(min = 1, max = 255) final String type,
      final String currentApplicationNumber,
      final String currentSEQLVersionNumber,
      final String parentApplicationNumber,
      final String parentSEQLVersionNumber,
      final String seqlInputLocation,
      final String verificationReportOutputPath,
      final MultipartFile file) {
    this.nameFile = nameFile;
    this.type = type;
    this.currentApplicationNumber = currentApplicationNumber;
    this.currentSEQLVersionNumber = currentSEQLVersionNumber;
    this.parentApplicationNumber = parentApplicationNumber;
    this.parentSEQLVersionNumber = parentSEQLVersionNumber;
    this.seqlInputLocation = seqlInputLocation;
    this.verificationReportOutputPath = verificationReportOutputPath;
  }

  public String getNameFile() {
    return this.nameFile;
  }

  public String getType() {
    return this.type;
  }

  public String getCurrentApplicationNumber() {
    return this.currentApplicationNumber;
  }

  public String getCurrentSEQLVersionNumber() {
    return this.currentSEQLVersionNumber;
  }

  public String getParentApplicationNumber() {
    return this.parentApplicationNumber;
  }

  public String getParentSEQLVersionNumber() {
    return this.parentSEQLVersionNumber;
  }

  public String getSeqlInputLocation() {
    return this.seqlInputLocation;
  }

  public String getVerificationReportOutputPath() {
    return this.verificationReportOutputPath;
  }

  public void setNameFile(final String nameFile) {
    this.nameFile = nameFile;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public void setCurrentApplicationNumber(final String currentApplicationNumber) {
    this.currentApplicationNumber = currentApplicationNumber;
  }

  public void setCurrentSEQLVersionNumber(final String currentSEQLVersionNumber) {
    this.currentSEQLVersionNumber = currentSEQLVersionNumber;
  }

  public void setParentApplicationNumber(final String parentApplicationNumber) {
    this.parentApplicationNumber = parentApplicationNumber;
  }

  public void setParentSEQLVersionNumber(final String parentSEQLVersionNumber) {
    this.parentSEQLVersionNumber = parentSEQLVersionNumber;
  }

  public void setSeqlInputLocation(final String seqlInputLocation) {
    this.seqlInputLocation = seqlInputLocation;
  }

  public void setVerificationReportOutputPath(final String verificationReportOutputPath) {
    this.verificationReportOutputPath = verificationReportOutputPath;
  }

  /**
   * Compares nameFile, type, the four version and application numbers, seqlInputLocation and
   * verificationReportOutputPath in that order, and returns false at the first field that differs.
   * Inside each labelled block, two nulls or equal values break out to the next check, and
   * anything else returns false. Strings are compared exactly, so case and surrounding whitespace
   * matter.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof ValidationRequest)) {
      return false;
    } else {
      ValidationRequest other = (ValidationRequest) o;
      // The reverse canEqual call keeps equals symmetric when a subclass narrows what it is
      // willing to equal.
      if (!other.canEqual(this)) {
        return false;
      } else {
        nameFileCheck:
        {
          Object thisNameFile = this.getNameFile();
          Object otherNameFile = other.getNameFile();
          if (thisNameFile == null) {
            if (otherNameFile == null) {
              break nameFileCheck;
            }
          } else if (thisNameFile.equals(otherNameFile)) {
            break nameFileCheck;
          }

          return false;
        }

        Object thisType = this.getType();
        Object otherType = other.getType();
        if (thisType == null) {
          if (otherType != null) {
            return false;
          }
        } else if (!thisType.equals(otherType)) {
          return false;
        }

        currentApplicationNumberCheck:
        {
          Object thisCurrentApplicationNumber = this.getCurrentApplicationNumber();
          Object otherCurrentApplicationNumber = other.getCurrentApplicationNumber();
          if (thisCurrentApplicationNumber == null) {
            if (otherCurrentApplicationNumber == null) {
              break currentApplicationNumberCheck;
            }
          } else if (thisCurrentApplicationNumber.equals(otherCurrentApplicationNumber)) {
            break currentApplicationNumberCheck;
          }

          return false;
        }

        currentSEQLVersionNumberCheck:
        {
          Object thisCurrentSEQLVersionNumber = this.getCurrentSEQLVersionNumber();
          Object otherCurrentSEQLVersionNumber = other.getCurrentSEQLVersionNumber();
          if (thisCurrentSEQLVersionNumber == null) {
            if (otherCurrentSEQLVersionNumber == null) {
              break currentSEQLVersionNumberCheck;
            }
          } else if (thisCurrentSEQLVersionNumber.equals(otherCurrentSEQLVersionNumber)) {
            break currentSEQLVersionNumberCheck;
          }

          return false;
        }

        parentApplicationNumberCheck:
        {
          Object thisParentApplicationNumber = this.getParentApplicationNumber();
          Object otherParentApplicationNumber = other.getParentApplicationNumber();
          if (thisParentApplicationNumber == null) {
            if (otherParentApplicationNumber == null) {
              break parentApplicationNumberCheck;
            }
          } else if (thisParentApplicationNumber.equals(otherParentApplicationNumber)) {
            break parentApplicationNumberCheck;
          }

          return false;
        }

        // Written as negative checks instead of a labelled block, with the same result: null
        // matches only null.
        Object thisParentSEQLVersionNumber = this.getParentSEQLVersionNumber();
        Object otherParentSEQLVersionNumber = other.getParentSEQLVersionNumber();
        if (thisParentSEQLVersionNumber == null) {
          if (otherParentSEQLVersionNumber != null) {
            return false;
          }
        } else if (!thisParentSEQLVersionNumber.equals(otherParentSEQLVersionNumber)) {
          return false;
        }

        seqlInputLocationCheck:
        {
          Object thisSeqlInputLocation = this.getSeqlInputLocation();
          Object otherSeqlInputLocation = other.getSeqlInputLocation();
          if (thisSeqlInputLocation == null) {
            if (otherSeqlInputLocation == null) {
              break seqlInputLocationCheck;
            }
          } else if (thisSeqlInputLocation.equals(otherSeqlInputLocation)) {
            break seqlInputLocationCheck;
          }

          return false;
        }

        Object thisVerificationReportOutputPath = this.getVerificationReportOutputPath();
        Object otherVerificationReportOutputPath = other.getVerificationReportOutputPath();
        if (thisVerificationReportOutputPath == null) {
          if (otherVerificationReportOutputPath != null) {
            return false;
          }
        } else if (!thisVerificationReportOutputPath.equals(otherVerificationReportOutputPath)) {
          return false;
        }

        return true;
      }
    }
  }

  /**
   * Overridable hook that equals uses to let a subclass refuse equality with a plain
   * ValidationRequest.
   */
  protected boolean canEqual(final Object other) {
    return other instanceof ValidationRequest;
  }

  /**
   * Combines the eight fields in the same order as equals, so equal requests always hash alike.
   * Each step is result*59 plus the field hash, or 43 for null. For a request with all fields
   * null, the first two steps give 1*59+43=102 and then 102*59+43=6061. Overflow wraps silently.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object nameFile = this.getNameFile();
    result = result * PRIME + (nameFile == null ? 43 : nameFile.hashCode());
    Object type = this.getType();
    result = result * PRIME + (type == null ? 43 : type.hashCode());
    Object currentApplicationNumber = this.getCurrentApplicationNumber();
    result =
        result * PRIME + (currentApplicationNumber == null ? 43 : currentApplicationNumber.hashCode());
    Object currentSEQLVersionNumber = this.getCurrentSEQLVersionNumber();
    result =
        result * PRIME + (currentSEQLVersionNumber == null ? 43 : currentSEQLVersionNumber.hashCode());
    Object parentApplicationNumber = this.getParentApplicationNumber();
    result =
        result * PRIME + (parentApplicationNumber == null ? 43 : parentApplicationNumber.hashCode());
    Object parentSEQLVersionNumber = this.getParentSEQLVersionNumber();
    result =
        result * PRIME + (parentSEQLVersionNumber == null ? 43 : parentSEQLVersionNumber.hashCode());
    Object seqlInputLocation = this.getSeqlInputLocation();
    result = result * PRIME + (seqlInputLocation == null ? 43 : seqlInputLocation.hashCode());
    Object verificationReportOutputPath = this.getVerificationReportOutputPath();
    result =
        result * PRIME
            + (verificationReportOutputPath == null ? 43 : verificationReportOutputPath.hashCode());
    return result;
  }

  /**
   * Prints every field through its getter, with null shown as the text null.
   */
  @Override
  public String toString() {
    return "ValidationRequest(nameFile="
        + this.getNameFile()
        + ", type="
        + this.getType()
        + ", currentApplicationNumber="
        + this.getCurrentApplicationNumber()
        + ", currentSEQLVersionNumber="
        + this.getCurrentSEQLVersionNumber()
        + ", parentApplicationNumber="
        + this.getParentApplicationNumber()
        + ", parentSEQLVersionNumber="
        + this.getParentSEQLVersionNumber()
        + ", seqlInputLocation="
        + this.getSeqlInputLocation()
        + ", verificationReportOutputPath="
        + this.getVerificationReportOutputPath()
        + ")";
  }
}
