package org.dalritix.st26.ipotool.validator.model;

import io.swagger.annotations.ApiModel;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

/**
 * Incoming validation parameters; type is required to be non-blank when bean validation is applied
 * to this object.
 */
@ApiModel(description = "Class representing a response Validation status File by the application.")
public class ValidationRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  @Schema(description = "File Name Validation", example = "file.xml")
  private String nameFile;

  @NotBlank
  @Schema(description = "Type of validation", example = "full or formality")
  private String type;

  private String currentApplicationNumber;
  private String currentSEQLVersionNumber;
  private String parentApplicationNumber;
  private String parentSEQLVersionNumber;
  private String seqlInputLocation;
  private String verificationReportOutputPath;

  public ValidationRequest() {}

  /**
   * The Size limits of 1 to 255 appear only on constructor parameters and are not repeated on the
   * fields.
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

  @SuppressWarnings("all")
  public String getNameFile() {
    return this.nameFile;
  }

  @SuppressWarnings("all")
  public String getType() {
    return this.type;
  }

  @SuppressWarnings("all")
  public String getCurrentApplicationNumber() {
    return this.currentApplicationNumber;
  }

  @SuppressWarnings("all")
  public String getCurrentSEQLVersionNumber() {
    return this.currentSEQLVersionNumber;
  }

  @SuppressWarnings("all")
  public String getParentApplicationNumber() {
    return this.parentApplicationNumber;
  }

  @SuppressWarnings("all")
  public String getParentSEQLVersionNumber() {
    return this.parentSEQLVersionNumber;
  }

  @SuppressWarnings("all")
  public String getSeqlInputLocation() {
    return this.seqlInputLocation;
  }

  @SuppressWarnings("all")
  public String getVerificationReportOutputPath() {
    return this.verificationReportOutputPath;
  }

  @SuppressWarnings("all")
  public void setNameFile(final String nameFile) {
    this.nameFile = nameFile;
  }

  @SuppressWarnings("all")
  public void setType(final String type) {
    this.type = type;
  }

  @SuppressWarnings("all")
  public void setCurrentApplicationNumber(final String currentApplicationNumber) {
    this.currentApplicationNumber = currentApplicationNumber;
  }

  @SuppressWarnings("all")
  public void setCurrentSEQLVersionNumber(final String currentSEQLVersionNumber) {
    this.currentSEQLVersionNumber = currentSEQLVersionNumber;
  }

  @SuppressWarnings("all")
  public void setParentApplicationNumber(final String parentApplicationNumber) {
    this.parentApplicationNumber = parentApplicationNumber;
  }

  @SuppressWarnings("all")
  public void setParentSEQLVersionNumber(final String parentSEQLVersionNumber) {
    this.parentSEQLVersionNumber = parentSEQLVersionNumber;
  }

  @SuppressWarnings("all")
  public void setSeqlInputLocation(final String seqlInputLocation) {
    this.seqlInputLocation = seqlInputLocation;
  }

  @SuppressWarnings("all")
  public void setVerificationReportOutputPath(final String verificationReportOutputPath) {
    this.verificationReportOutputPath = verificationReportOutputPath;
  }

  /**
   * Field-by-field comparison of all eight string fields; two nulls count as equal.
   */
  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    } else if (!(o instanceof ValidationRequest)) {
      return false;
    } else {
      ValidationRequest other = (ValidationRequest) o;
      // canEqual keeps equality symmetric when a subclass narrows which objects may match.
      if (!other.canEqual(this)) {
        return false;
      } else {
        label143:
        {
          Object this$nameFile = this.getNameFile();
          Object other$nameFile = other.getNameFile();
          if (this$nameFile == null) {
            if (other$nameFile == null) {
              break label143;
            }
          } else if (this$nameFile.equals(other$nameFile)) {
            break label143;
          }

          return false;
        }

        Object this$type = this.getType();
        Object other$type = other.getType();
        if (this$type == null) {
          if (other$type != null) {
            return false;
          }
        } else if (!this$type.equals(other$type)) {
          return false;
        }

        label129:
        {
          Object this$currentApplicationNumber = this.getCurrentApplicationNumber();
          Object other$currentApplicationNumber = other.getCurrentApplicationNumber();
          if (this$currentApplicationNumber == null) {
            if (other$currentApplicationNumber == null) {
              break label129;
            }
          } else if (this$currentApplicationNumber.equals(other$currentApplicationNumber)) {
            break label129;
          }

          return false;
        }

        label122:
        {
          Object this$currentSEQLVersionNumber = this.getCurrentSEQLVersionNumber();
          Object other$currentSEQLVersionNumber = other.getCurrentSEQLVersionNumber();
          if (this$currentSEQLVersionNumber == null) {
            if (other$currentSEQLVersionNumber == null) {
              break label122;
            }
          } else if (this$currentSEQLVersionNumber.equals(other$currentSEQLVersionNumber)) {
            break label122;
          }

          return false;
        }

        label115:
        {
          Object this$parentApplicationNumber = this.getParentApplicationNumber();
          Object other$parentApplicationNumber = other.getParentApplicationNumber();
          if (this$parentApplicationNumber == null) {
            if (other$parentApplicationNumber == null) {
              break label115;
            }
          } else if (this$parentApplicationNumber.equals(other$parentApplicationNumber)) {
            break label115;
          }

          return false;
        }

        Object this$parentSEQLVersionNumber = this.getParentSEQLVersionNumber();
        Object other$parentSEQLVersionNumber = other.getParentSEQLVersionNumber();
        if (this$parentSEQLVersionNumber == null) {
          if (other$parentSEQLVersionNumber != null) {
            return false;
          }
        } else if (!this$parentSEQLVersionNumber.equals(other$parentSEQLVersionNumber)) {
          return false;
        }

        label101:
        {
          Object this$seqlInputLocation = this.getSeqlInputLocation();
          Object other$seqlInputLocation = other.getSeqlInputLocation();
          if (this$seqlInputLocation == null) {
            if (other$seqlInputLocation == null) {
              break label101;
            }
          } else if (this$seqlInputLocation.equals(other$seqlInputLocation)) {
            break label101;
          }

          return false;
        }

        Object this$verificationReportOutputPath = this.getVerificationReportOutputPath();
        Object other$verificationReportOutputPath = other.getVerificationReportOutputPath();
        if (this$verificationReportOutputPath == null) {
          if (other$verificationReportOutputPath != null) {
            return false;
          }
        } else if (!this$verificationReportOutputPath.equals(other$verificationReportOutputPath)) {
          return false;
        }

        return true;
      }
    }
  }

  protected boolean canEqual(final Object other) {
    return other instanceof ValidationRequest;
  }

  /**
   * Hashes the same eight fields equals compares, with 43 for null and 59 as multiplier, so the
   * two stay consistent. Example: nameFile null and type null give 1*59+43 = 102, then 102*59+43 =
   * 6061.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = 1;
    Object $nameFile = this.getNameFile();
    result = result * 59 + ($nameFile == null ? 43 : $nameFile.hashCode());
    Object $type = this.getType();
    result = result * 59 + ($type == null ? 43 : $type.hashCode());
    Object $currentApplicationNumber = this.getCurrentApplicationNumber();
    result =
        result * 59 + ($currentApplicationNumber == null ? 43 : $currentApplicationNumber.hashCode());
    Object $currentSEQLVersionNumber = this.getCurrentSEQLVersionNumber();
    result =
        result * 59 + ($currentSEQLVersionNumber == null ? 43 : $currentSEQLVersionNumber.hashCode());
    Object $parentApplicationNumber = this.getParentApplicationNumber();
    result =
        result * 59 + ($parentApplicationNumber == null ? 43 : $parentApplicationNumber.hashCode());
    Object $parentSEQLVersionNumber = this.getParentSEQLVersionNumber();
    result =
        result * 59 + ($parentSEQLVersionNumber == null ? 43 : $parentSEQLVersionNumber.hashCode());
    Object $seqlInputLocation = this.getSeqlInputLocation();
    result = result * 59 + ($seqlInputLocation == null ? 43 : $seqlInputLocation.hashCode());
    Object $verificationReportOutputPath = this.getVerificationReportOutputPath();
    result =
        result * 59
            + ($verificationReportOutputPath == null ? 43 : $verificationReportOutputPath.hashCode());
    return result;
  }

  /**
   * Prints every field except the file argument, which is never kept.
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
