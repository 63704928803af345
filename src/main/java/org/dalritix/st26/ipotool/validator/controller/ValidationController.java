/*
 * Declares the two POST operations of the validator API and their OpenAPI documentation, and
 * implementing classes inherit these mappings, so the paths, JSON body binding and status codes
 * are set here. The status operation takes a JSON body holding a verification ID and returns the
 * current state of that validation. The validate operation takes a request naming a file and
 * returns a response with the verification ID to use later with status. Because validate returns a
 * ResponseEntity, the status set on that entity is what the client receives, so the ACCEPTED
 * annotation only applies as documented intent. ValidationControllerImpl supplies the /api/v2.0
 * prefix.
 */
package org.dalritix.st26.ipotool.validator.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusResponse;

/**
 * Validation controller interface
 */
public interface ValidationController {

	/**
	 * The ApiResponse entries only feed the generated documentation and do not change behaviour.
	 * Since the status method returns a plain object, a normal return always yields 200 from the
	 * ResponseStatus annotation, and other codes arise only from exceptions. The parameter named
	 * validationId is the whole request body, from which the implementation reads the verification
	 * ID.
	 */
	@Operation(summary = "Request the validation status for a specific ST26 File", operationId = "status", description = "<p>ST26 File name Object for validation status</p>", responses = { 
	@ApiResponse(responseCode = "200", description = "This code will be complemented with a response message indicating the Status of the verification process: " + 
								"RUNNING (the file is being processed) " + 
								"FINISHED-VALID (the file passed the validation) " + 
								"FINISHED-INVALID (the file finished the validation and the result of the validation is available in the reports folder)", 
			content = @Content(schema = @Schema(implementation = ValidationStatusResponse.class), mediaType = "application/json")),
	@ApiResponse(responseCode = "201", description = "Created"),				
	@ApiResponse(responseCode = "400", description = "Bad request. The REST request was not well formed", content = @Content(mediaType = "application/json")),
	@ApiResponse(responseCode = "401", description = "Unauthorized"),
	@ApiResponse(responseCode = "403", description = "Forbidden"),
	@ApiResponse(responseCode = "404", description = "Not Found", content = @Content(mediaType = "application/json")),
	@ApiResponse(responseCode = "500", description = "Server Error. An internal error happened. This code will be complemented with a response message indicating the detail of the error", content = @Content(mediaType = "application/json")), })
	@ResponseStatus(HttpStatus.OK)
	@PostMapping(value = "/status", produces = MediaType.APPLICATION_JSON_VALUE)
	ValidationStatusResponse getValidationStatus(@Parameter(description = "Id provided by validation service when file was imported") @RequestBody ValidationStatusRequest validationId) throws IOException;

	/**
	 * Returns a validationResponse with information about the verification request from Information request
	 * @param validationRequest
	 */
	@Operation(summary = "Request the validation of an existing ST26 file in the inbox folder. Returns a unique verificationID for retrieving the status of the validation request", operationId = "validate", description = "<p>ST26 File name for validation</p>", responses = { 
	@ApiResponse(responseCode = "200", description = "Accepted. The ST26 file passed the formal validation and their verification has started. This code will be complemented with a response message indicating a unique code for retrieving the verification report (verificationID). ST26 file is moved to the “process” folder for processing", 
								content = @Content(schema = @Schema(implementation = ValidationResponse.class), mediaType = "application/json")),
	@ApiResponse(responseCode = "201", description = "Created"),				
	@ApiResponse(responseCode = "202", description = "Accepted. The ST26 file passed the formal validation and their verification has started. This code will be complemented with a response message indicating a unique code for retrieving the verification report (verificationID). ST26 file is moved to the “process” folder for processing"),
	@ApiResponse(responseCode = "400", description = "Bad request. The REST request was not well formed or the ST26 file did not pass the XML validation. This code will be complemented with a response message indicating the detail of the error", content = @Content(mediaType = "application/json")),
	@ApiResponse(responseCode = "401", description = "Unauthorized"),
	@ApiResponse(responseCode = "403", description = "Forbidden"),
	@ApiResponse(responseCode = "500", description = "Server Error. An internal error happened. This code will be complemented with a response message indicating the detail of the error", content = @Content(mediaType = "application/json")), 
	@ApiResponse(responseCode = "404", description = "File not found. The ST26 file was not found in the Inbox Folder") })
	@ResponseStatus(HttpStatus.ACCEPTED) //202
	@PostMapping(value = "/validate", produces = MediaType.APPLICATION_JSON_VALUE)
	ResponseEntity<ValidationResponse> validationFile(@Parameter(description = "ST26 file to be validated") @RequestBody ValidationRequest validationRequest) throws IOException;

}
