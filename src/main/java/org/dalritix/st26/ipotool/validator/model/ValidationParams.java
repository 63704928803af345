/*
 * Mutable bundle of the inputs for one validation: the file name, validation type, current and
 * parent application and SEQL version numbers, and the input and report locations. Every string
 * starts empty, not null, and the start date is stamped when the object is built.
 */
package org.dalritix.st26.ipotool.validator.model;

import java.util.Date;

public class ValidationParams {

  private String nameFile;
  private String type;
  private String currentApplicationNumber;
  private String currentSEQLVersionNumber;
  private String parentApplicationNumber;
  private String parentSEQLVersionNumber;
  private String seqlInputLocation;
  private String verificationReportOutputPath;
  private Date startDate;

  public ValidationParams() {
    this.nameFile = "";
    this.type = "";
    this.currentApplicationNumber = "";
    this.currentSEQLVersionNumber = "";
    this.parentApplicationNumber = "";
    this.parentSEQLVersionNumber = "";
    this.seqlInputLocation = "";
    this.verificationReportOutputPath = "";
    // The date records when the object was created, not when validation actually starts, unless
    // setStartDate replaces it.
    this.startDate = new Date();
  }

  public String getNameFile() {
    return nameFile;
  }

  public void setNameFile(String nameFile) {
    this.nameFile = nameFile;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getCurrentApplicationNumber() {
    return currentApplicationNumber;
  }

  public void setCurrentApplicationNumber(String currentApplicationNumber) {
    this.currentApplicationNumber = currentApplicationNumber;
  }

  public String getCurrentSEQLVersionNumber() {
    return currentSEQLVersionNumber;
  }

  public void setCurrentSEQLVersionNumber(String currentSEQLVersionNumber) {
    this.currentSEQLVersionNumber = currentSEQLVersionNumber;
  }

  public String getParentApplicationNumber() {
    return parentApplicationNumber;
  }

  public void setParentApplicationNumber(String parentApplicationNumber) {
    this.parentApplicationNumber = parentApplicationNumber;
  }

  public String getParentSEQLVersionNumber() {
    return parentSEQLVersionNumber;
  }

  public void setParentSEQLVersionNumber(String parentSEQLVersionNumber) {
    this.parentSEQLVersionNumber = parentSEQLVersionNumber;
  }

  public String getSeqlInputLocation() {
    return seqlInputLocation;
  }

  public void setSeqlInputLocation(String seqlInputLocation) {
    this.seqlInputLocation = seqlInputLocation;
  }

  public String getVerificationReportOutputPath() {
    return verificationReportOutputPath;
  }

  public void setVerificationReportOutputPath(String verificationReportOutputPath) {
    this.verificationReportOutputPath = verificationReportOutputPath;
  }

  /**
   * Returns the mutable Date itself, so a caller calling setTime on it changes this object's
   * value.
   */
  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }
}
