/*
 * Serializable bean carrying a validation run's status text and report path, filled either through
 * the two-argument constructor or through the setters. The Swagger annotations describe it for the
 * API documentation, and the @NotBlank constraints reject blank values when the bean is validated.
 */
package org.dalritix.st26.ipotool.validator.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

/**
 * Response with the validation status for a specific verificationID.
 */
@ApiModel(description = "Response with the validation status for a specific verificationID.")
public class ValidationStatusResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty(notes = "Valdation Status File", example = "RUNNING - FINISHED-VALID - FINISHED-INVALID", required = true, position = 1)
	@NotBlank
	private String status;

	@ApiModelProperty(notes = "ReportFilePath", example = "/st26/reports/1552208288697FNc2/report_file.xml", required = false, position = 2)
	@NotBlank
	private String reportPath;

	public ValidationStatusResponse() {
		super();
	}

	/**
	 * The second argument is stored in reportPath, which is the name the field and its accessors
	 * use.
	 */
	public ValidationStatusResponse(String status, String reportFilePath) {
		super();
		this.status = status;
		this.reportPath = reportFilePath;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReportPath() {
		return reportPath;
	}

	public void setReportPath(String reportPath) {
		this.reportPath = reportPath;
	}

}
