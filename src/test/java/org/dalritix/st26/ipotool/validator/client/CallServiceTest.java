/*
 * Starts a JDK HTTP server on a free local port and points server.callBack-url at it. It then
 * validates a listing and checks the JSON body the validator posted to that server.
 */
package org.dalritix.st26.ipotool.validator.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.w3c.dom.Document;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

class CallServiceTest extends ValidationTestSupport {

	/**
	 * The server thread adds received bodies here, and the test takes them with a timeout.
	 */
	private static final BlockingQueue<String> BODIES = new ArrayBlockingQueue<>(4);
	/**
	 * Started during static initialisation, so the port is known before Spring resolves the
	 * callback URL property.
	 */
	private static final HttpServer SERVER = startServer();

	private static HttpServer startServer() {
		try {
			// Port 0 lets the system choose a free port, which is read back through getAddress.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/callback", exchange -> {
				BODIES.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				// A length of -1 sends status 200 with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			server.start();
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@DynamicPropertySource
	static void callbackUrl(DynamicPropertyRegistry registry) {
		registry.add("server.callBack-url", () -> "http://127.0.0.1:" + SERVER.getAddress().getPort() + "/callback");
	}

	@AfterAll
	static void stop() {
		SERVER.stop(0);
	}

	@Test
	void finishedValidationIsPostedToTheCallback() throws Exception {
		Document report = validate("valid.xml", "formality");
		// Waits up to ten seconds, because the callback can arrive after validate has returned.
		String body = BODIES.poll(10, TimeUnit.SECONDS);
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		assertEquals("ST.26", request.get("seqlType").getAsString());
		assertTrue(request.get("processID").getAsString().length() > 4);
		// The posted quantity must equal the SequenceTotalQuantity shown in the report.
		assertEquals(text(report, "SequenceTotalQuantity"), request.get("seqIDQuantity").getAsString());
	}
}
