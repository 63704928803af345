/*
 * Turns every ValidatorException thrown from a RestController into an HTTP response whose body is
 * an ApiError. The status comes from the exception's own HTTP code, or is 500 when it carries
 * none. The response is built through the inherited handleExceptionInternal so that it goes
 * through the same path as Spring's built-in MVC exception responses.
 */
package org.dalritix.st26.ipotool.validator.error;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Limiting the advice to RestController-annotated beans keeps this handler out of plain Controller
 * endpoints.
 */
@ControllerAdvice(annotations = RestController.class)
public class ValidatorRestExceptionHandler extends ResponseEntityExceptionHandler {

    @ExceptionHandler(ValidatorException.class)
    private final ResponseEntity<Object> handleValidatorException(final ValidatorException ex, final WebRequest request) {
        // The default of 500 applies whenever the exception has no code.
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        if (ex.getHttpCode() != null) {
            // A code with no matching HttpStatus constant, such as 799, makes valueOf throw
            // IllegalArgumentException instead of producing a response.
            httpStatus = HttpStatus.valueOf(ex.getHttpCode().intValue());
        }
        // The exception and a fresh, empty header set are passed along, so the response carries no
        // custom headers.
        return this.handleExceptionInternal(ex,
                new ApiError(httpStatus,
                        "Exception during request processing",
                        ex),
                new HttpHeaders(),
                httpStatus,
                request
        );
    }
}
