/*
 * Mutable holder for one validation run: its identifiers, application and SEQL version numbers,
 * input and report locations, timing, warning and error totals, sequence counts and a list of
 * VerificationMessage entries. The no-argument constructor puts every field in a known state, so
 * callers can fill in only what they have. It defines no equals or hashCode, so two instances are
 * equal only when they are the same object.
 */
package org.dalritix.st26.ipotool.validator.model;

import java.util.ArrayList;
import java.util.List;

import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;

public class ServiceRequest {

  private String processID;
  private String seqlType;
  /**
   * The status is held as text rather than as a number or HttpStatus value.
   */
  private String httpStatus;

  private String currentApplicationNumber;
  private String currentSEQLVersionNumber;
  private String parentApplicationNumber;
  private String parentSEQLVersionNumber;
  private String verificationReportOutputPath;

  /**
   * The start and end times stay null until set and are stored as strings, so no time arithmetic
   * is done here.
   */
  private String startTime;
  private String endTime;
  /**
   * Boxed, so null stands for "not measured yet", which is distinct from an elapsed time of zero.
   */
  private Long elapsedTime;

  /**
   * Both totals are primitive ints that start at 0 and are only changed through their setters.
   */
  private int totalWarningQuantity;
  private int totalErrorQuantity;

  private int seqInputQuantity;
  private int seqIDQuantity;
  private String seqlInputLocation;

  /**
   * Starts as an empty mutable list rather than null, so callers can append without a null check.
   */
  private List<VerificationMessage> errorSummary;

  public ServiceRequest() {
    // Initialize default values
    this.processID = "";
    this.seqlType = "";
    this.httpStatus = "";
    this.currentApplicationNumber = "";
    this.currentSEQLVersionNumber = "";
    this.parentApplicationNumber = "";
    this.parentSEQLVersionNumber = "";
    this.verificationReportOutputPath = "";
    this.startTime = null;
    this.endTime = null;
    this.elapsedTime = null;
    this.totalWarningQuantity = 0;
    this.totalErrorQuantity = 0;
    this.seqInputQuantity = 0;
    this.seqIDQuantity = 0;
    this.seqlInputLocation = "";
    this.errorSummary = new ArrayList<>();
  }

  public String getProcessID() {
    return processID;
  }

  public void setProcessID(String processID) {
    this.processID = processID;
  }

  public String getSeqlType() {
    return seqlType;
  }

  public void setSeqlType(String seqlType) {
    this.seqlType = seqlType;
  }

  public String getHttpStatus() {
    return httpStatus;
  }

  public void setHttpStatus(String httpStatus) {
    this.httpStatus = httpStatus;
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

  public String getVerificationReportOutputPath() {
    return verificationReportOutputPath;
  }

  public void setVerificationReportOutputPath(String verificationReportOutputPath) {
    this.verificationReportOutputPath = verificationReportOutputPath;
  }

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public Long getElapsedTime() {
    return elapsedTime;
  }

  public void setElapsedTime(Long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public int getTotalWarningQuantity() {
    return totalWarningQuantity;
  }

  public void setTotalWarningQuantity(int totalWarningQuantity) {
    this.totalWarningQuantity = totalWarningQuantity;
  }

  public int getTotalErrorQuantity() {
    return totalErrorQuantity;
  }

  public void setTotalErrorQuantity(int totalErrorQuantity) {
    this.totalErrorQuantity = totalErrorQuantity;
  }

  public int getSeqInputQuantity() {
    return seqInputQuantity;
  }

  public void setSeqInputQuantity(int seqInputQuantity) {
    this.seqInputQuantity = seqInputQuantity;
  }

  public int getSeqIDQuantity() {
    return seqIDQuantity;
  }

  public void setSeqIDQuantity(int seqIDQuantity) {
    this.seqIDQuantity = seqIDQuantity;
  }

  /**
   * Returns the live list, so appending to the result changes this request.
   */
  public List<VerificationMessage> getErrorSummary() {
    return errorSummary;
  }

  public String getSeqlInputLocation() {
    return seqlInputLocation;
  }

  public void setSeqlInputLocation(String seqlInputLocation) {
    this.seqlInputLocation = seqlInputLocation;
  }

  /**
   * Replaces the list by reference; passing null undoes the non-null default set by the
   * constructor.
   */
  public void setErrorSummary(List<VerificationMessage> errorSummary) {
    this.errorSummary = errorSummary;
  }
}
