package org.dalritix.st26.ipotool.validator.service;

import java.io.IOException;

import org.springframework.http.ResponseEntity;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusResponse;

/**
 * Entry point for validation requests; FORMALITY and FULL name the two validation modes.
 */
public interface ValidatiorService {
	public static final String FORMALITY = "formality";
	public static final String FULL = "full";

	/**
	 * This service gets the validation status given a process ID.
	 * 
	 * @param processId Unique process ID to get related status.
	 * @return Response containing the validation status of the process.
	 * @throws IOException If an I/O error occurs while processing the request.
	 */
	public ValidationStatusResponse getValidationStatus(String processId) throws IOException;

	/**
	 * Process a validation request based on the provided validation request and full validation flag.
	 *
	 * @param validationRequest The validation request containing the information to be validated.
	 * @param fullValidation    Specifies whether it's a full validation or not.
	 * @return ResponseEntity containing the ValidationResponse indicating the status of the validation request processing.
	 * @throws IOException If an I/O error occurs while processing the request.
	 */
	public ResponseEntity<ValidationResponse> processValidationRequest(ValidationRequest validationRequest,
			final Boolean fullValidation) throws IOException;

	/**
	 * Process a validation request for a client based on the provided validation request and full validation flag.
	 *
	 * @param validationRequest The validation request containing the information to be validated.
	 * @param fullValidation    Specifies whether it's a full validation or not.
	 * @param jobId             Identifier of the job associated with the validation request.
	 * @param asyncValidation   Specifies whether the validation should be performed asynchronously.
	 * @return ResponseEntity containing the ValidationResponse indicating the status of the validation request processing.
	 * @throws IOException If an I/O error occurs while processing the request.
	 */
	public ResponseEntity<ValidationResponse> processValidationRequestClient(ValidationRequest validationRequest,
			final Boolean fullValidation, String jobId, boolean asyncValidation) throws IOException;
}
