/*
 * Serves both validator operations under /api/v2.0 by passing each request straight to the
 * validation service, which builds the bodies and status codes. At startup Spring also copies the
 * configured report URL prefix into a static field.
 */
package org.dalritix.st26.ipotool.validator.controller;

import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusResponse;
import org.dalritix.st26.ipotool.validator.service.ValidatiorService;

@RestController
@RequestMapping(value = {"/api/v2.0"})
@Tag(name = "validation-controller", description = "Validation Controller")
public class ValidationControllerImpl implements ValidationController {

	private static final Logger log = LoggerFactory.getLogger(ValidationControllerImpl.class);
	// Static so that code without this bean can read the prefix; it stays null until Spring calls
	// the setter below.
	public static String urlLocation;

	@Autowired
	ValidatiorService validationService;

	@Value("${validator.home}")
	private String validatorHome;

	// Spring calls this setter when the bean is created, and the default URL is used when the
	// property is not set.
	@Value("${validator.urlLocator:http://localhost:8080/api/v2.0/report/}")
	public void setUrlLocation(String urlLocation) {
		ValidationControllerImpl.urlLocation = urlLocation;
	}

	@Override
	public ValidationStatusResponse getValidationStatus(ValidationStatusRequest validationId) throws IOException {
		// Only the verification ID is taken from the request body and passed on.
		return validationService.getValidationStatus(validationId.getVerificationID());
	}

	/**
	 * Starts the validation of a file
	 */
	@Override
	public ResponseEntity<ValidationResponse> validationFile(ValidationRequest request) throws IOException {
		// Passes false as the second argument; the command-line client instead calls a separate
		// client method of the service with true.
		return validationService.processValidationRequest(request, false);
	}

}
