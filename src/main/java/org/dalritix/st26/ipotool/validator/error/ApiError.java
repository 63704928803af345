/*
 * Error response body with the status, the message and the localized message of the causing
 * exception; Lombok @Data adds the getters, equals, hashCode and toString.
 */
package org.dalritix.st26.ipotool.validator.error;

import org.springframework.http.HttpStatus;

import lombok.Data;

/**
 * JSON body of an error response built by ValidatorRestExceptionHandler.
 */
@Data
public class ApiError {

	private final HttpStatus status;
	private final String message;
	private final String debugMessage;

	public ApiError(final HttpStatus status, final String message, final Throwable ex) {
		this.status = status;
		this.message = message;
		// ex must be non-null, because its message is read here at construction.
		this.debugMessage = ex.getLocalizedMessage();
	}
}
