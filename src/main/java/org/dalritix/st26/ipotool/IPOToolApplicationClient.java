/*
 * Validates one file from the command line without starting a web server. main checks that exactly
 * six arguments are given, starts a non-web Spring context, fetches this class as a bean from it
 * so the service field is injected, fills a ValidationRequest from the arguments and hands it to
 * run. run reports a returned error code and message on standard error, and main then closes the
 * context.
 */
package org.dalritix.st26.ipotool;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.ResponseEntity;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.service.ValidatiorService;

@SpringBootApplication
public class IPOToolApplicationClient {

	/**
	 * Injected by Spring, so run only works on the instance taken from the application context,
	 * not on one created with new.
	 */
	@Autowired
	ValidatiorService validationService;

	@Value("${validator.alternativeResourceBasePath}")
	protected String alternativeResourceBasePath;

	/**
	 * Entry point in command line mode
	 */
	public static void main(String[] args) throws IOException, InterruptedException {

		// Arguments in order: input file path, file name, report output path, language, type, and
		// the English qualifier flag.
		int length = args.length;
		System.out.println("Number of Command Line Argument = " + length);
		int numberOfArgumentsExpected = 6;

		if (length != numberOfArgumentsExpected) {
			System.err.println("Wrong number of arguments: " + length + " the correct one must be " + numberOfArgumentsExpected);
			// Thrown before any context is started, so a wrong count ends the run with nothing
			// loaded.
			throw new Error("Wrong number of arguments: " + length + " the correct one must be " + numberOfArgumentsExpected);
		}

		String filePath = args[0];
		String fileName = args[1];
		String verificationReportOutputPath = args[2];
		String language = args[3];
		String type = args[4];
		// Boolean.valueOf gives true only for the text "true" in any letter case; "yes" or "1"
		// become false.
		boolean optionalEnglishQualifierValue = Boolean.valueOf(args[5]);

		// WebApplicationType.NONE keeps the embedded server from starting; the same arguments are
		// also handed to Spring as application arguments.
		ConfigurableApplicationContext applicationContext = new SpringApplicationBuilder(IPOToolApplicationClient.class).web(WebApplicationType.NONE).run(args);

		IPOToolApplicationClient validator = applicationContext.getBean(IPOToolApplicationClient.class);

		ValidationRequest request = new ValidationRequest();
		request.setNameFile(fileName);
		request.setSeqlInputLocation(filePath);
		request.setType(type);

		request.setVerificationReportOutputPath(verificationReportOutputPath);
		validator.run(request, language, optionalEnglishQualifierValue);

		// Closes the context so its beans are shut down once the single validation is done.
		SpringApplication.exit(applicationContext);

	}

	/**
	 * Runs the validation service
	 *
	 * @param request validationRequest containing the file name to be processed
	 * @throws IOException 
	 * 
	 */
	public void run(ValidationRequest request, String language, boolean optionalEnglishQualifierValue) throws IOException {
		// Calls the client-specific service method with true as its second argument, unlike the
		// controller, which calls processValidationRequest with false.
		ResponseEntity<ValidationResponse> response = validationService.processValidationRequestClient(request, true, language, optionalEnglishQualifierValue);
		// The body is checked for null first, since a response may carry no body; only a present
		// error is printed.
		if (response.getBody() != null && response.getBody().getError() != null) {
			System.err.println(response.getBody().getError().getCode() + ": " + response.getBody().getError().getMessage());
		}
	}

}
