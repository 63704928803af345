/*
 * Implements CallService by posting the request as JSON to the configured callback URL, with no
 * response body read.
 */
package org.dalritix.st26.ipotool.validator.client;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.dalritix.st26.ipotool.validator.model.ServiceRequest;

/**
 * Posts the service request as JSON to server.callBack-url.
 */
@Service
public class CallServiceImpl implements CallService {

	@Value("${server.callBack-url}")
	private String url;

	@Override
	public void callback(ServiceRequest serviceRequest) {
		// A new RestClient is built on every call, and toBodilessEntity performs the exchange
		// while ignoring any body.
		RestClient.create().post().uri(url).contentType(MediaType.APPLICATION_JSON).body(serviceRequest).retrieve().toBodilessEntity();
	}
}
