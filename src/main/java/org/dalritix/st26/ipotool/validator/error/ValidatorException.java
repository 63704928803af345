package org.dalritix.st26.ipotool.validator.error;

/**
 * Unchecked exception carrying the HTTP status that ValidatorRestExceptionHandler answers with.
 */
public class ValidatorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, but never null, because the constructor takes an int.
	 */
	private final Integer httpCode;

	/**
	 * The code is not checked, so any int is passed on as the status.
	 */
	public ValidatorException(final String message, final int httpCode) {
		super(message);
		this.httpCode = httpCode;
	}

	public Integer getHttpCode() {
		return httpCode;
	}
}
