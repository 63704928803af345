package org.dalritix.st26.ipotool.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dalritix.st26.ipotool.IPOToolApplication;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.service.ValidatiorService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs the validator in its Spring context under a fresh base folder and reads the XML report it writes.
 */
@SpringBootTest(classes = IPOToolApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ValidationTestSupport {

	/**
	 * One temporary folder for the whole run, shared by every subclass and not deleted here.
	 */
	protected static final Path BASE = createBase();

	@Autowired
	protected ValidatiorService validatiorService;

	private static Path createBase() {
		try {
			return Files.createTempDirectory("st26test");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@DynamicPropertySource
	static void baseFolder(DynamicPropertyRegistry registry) {
		// Points validator.base at BASE, with a trailing slash, before the context starts.
		registry.add("validator.base", () -> BASE + "/");
	}

	public static String resource(String name) throws IOException {
		// A missing resource makes in null, and readAllBytes then throws NullPointerException.
		try (InputStream in = ValidationTestSupport.class.getResourceAsStream("/st26/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Validates the test file st26/NAME as a REST call does and returns its XML report. */
	protected Document validate(String name, String type) throws Exception {
		return validateXml(resource(name), type);
	}

	/** Puts the XML text in the inbox, validates it as a REST call does and returns its XML report. */
	protected Document validateXml(String xml, String type) throws Exception {
		Path inbox = Files.createDirectories(BASE.resolve("inbox"));
		// nanoTime gives each call its own file, so earlier reports in the shared folder are not
		// overwritten.
		String name = "listing" + System.nanoTime() + ".xml";
		Files.writeString(inbox.resolve(name), xml, StandardCharsets.UTF_8);
		ValidationRequest request = new ValidationRequest();
		request.setNameFile(name);
		request.setType(type);
		ResponseEntity<ValidationResponse> response = validatiorService.processValidationRequest(request, false);
		// The report is read as soon as the call returns, so it must already be written by then.
		assertEquals(HttpStatus.ACCEPTED, response.getStatusCode());
		Path report = BASE.resolve("reports").resolve(response.getBody().getVerificationID())
				.resolve("report_" + name);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report.toFile());
	}

	/** The MessageKey of each message of the report, in order. */
	public static List<String> keys(Document report) {
		List<String> keys = new ArrayList<>();
		// getElementsByTagName walks document order, so the keys keep report order.
		NodeList nodes = report.getElementsByTagName("MessageKey");
		for (int i = 0; i < nodes.getLength(); i++) {
			keys.add(nodes.item(i).getTextContent());
		}
		return keys;
	}

	/** The VerificationMessage elements of the report, in order. */
	public static List<Element> messages(Document report) {
		List<Element> messages = new ArrayList<>();
		NodeList nodes = report.getElementsByTagName("VerificationMessage");
		for (int i = 0; i < nodes.getLength(); i++) {
			messages.add((Element) nodes.item(i));
		}
		return messages;
	}

	/** The text of the first element of the report with this name. */
	public static String text(Document report, String element) {
		return text(report.getDocumentElement(), element);
	}

	/** The text of the first element with this name inside the given one. */
	public static String text(Element parent, String element) {
		// item(0) is null when no such element exists, so this throws NullPointerException.
		return parent.getElementsByTagName(element).item(0).getTextContent();
	}
}
