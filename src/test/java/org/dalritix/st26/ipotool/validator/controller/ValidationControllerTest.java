/*
 * Posts to the REST controller on the random port and checks the error codes returned for bad
 * requests. It also checks that the generated OpenAPI description declares a required Content-Type
 * header on both operations.
 */
package org.dalritix.st26.ipotool.validator.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class ValidationControllerTest extends ValidationTestSupport {

	@Autowired
	private TestRestTemplate rest;

	/**
	 * Sends nameFile and type as a JSON map; the body is read as a raw map, so error.code can be
	 * reached without a model class.
	 */
	private ResponseEntity<Map> post(String nameFile, String type) {
		return rest.postForEntity("/api/v2.0/validate", Map.of("nameFile", nameFile, "type", type), Map.class);
	}

	@Test
	void refusesBadRequests() {
		// An empty name gives 400 VOID_FILENAME, type "quick" gives 400 INVALID_VALIDATION_TYPE,
		// and an absent file gives 404.
		ResponseEntity<Map> empty = post("", "full");
		assertEquals(HttpStatus.BAD_REQUEST, empty.getStatusCode());
		assertEquals("VOID_FILENAME", ((Map<?, ?>) empty.getBody().get("error")).get("code"));

		ResponseEntity<Map> type = post("valid.xml", "quick");
		assertEquals(HttpStatus.BAD_REQUEST, type.getStatusCode());
		assertEquals("INVALID_VALIDATION_TYPE", ((Map<?, ?>) type.getBody().get("error")).get("code"));

		ResponseEntity<Map> missing = post("absent.xml", "full");
		assertEquals(HttpStatus.NOT_FOUND, missing.getStatusCode());
		assertEquals("FILE_NOT_FOUND", ((Map<?, ?>) missing.getBody().get("error")).get("code"));
	}

	@Test
	void documentsBothOperationsWithTheContentTypeHeader() {
		// The paths section comes from the validatorAPI group of the springdoc endpoint
		// /v3/api-docs.
		Map<?, ?> paths = (Map<?, ?>) rest.getForObject("/v3/api-docs/validatorAPI", Map.class).get("paths");
		for (String path : List.of("/api/v2.0/validate", "/api/v2.0/status")) {
			Map<?, ?> post = (Map<?, ?>) ((Map<?, ?>) paths.get(path)).get("post");
			List<?> parameters = (List<?>) post.get("parameters");
			// The post operation of each path must list a Content-Type parameter in the header
			// with required set to true; the path is the failure message.
			assertTrue(parameters != null && parameters.stream().map(p -> (Map<?, ?>) p).anyMatch(p ->
					"Content-Type".equals(p.get("name")) && "header".equals(p.get("in"))
							&& Boolean.TRUE.equals(p.get("required"))), path);
		}
	}
}
