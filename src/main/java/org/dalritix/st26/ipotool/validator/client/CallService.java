package org.dalritix.st26.ipotool.validator.client;

import org.dalritix.st26.ipotool.validator.model.ServiceRequest;

/**
 * Tells the caller's callback endpoint that a validation has finished.
 */
public interface CallService {

	/**
	 * The whole serviceRequest is the body of the notification.
	 */
	void callback(ServiceRequest serviceRequest);
}
