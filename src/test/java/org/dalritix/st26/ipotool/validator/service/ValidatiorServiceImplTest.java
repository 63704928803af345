/*
 * Drives the validation service through the shared support helpers: XML text goes in, and the
 * tests read message keys, detected sequences and header values back out of the report document.
 * One test uses the request path instead, writing an input file, starting a request and then
 * looking up its status by verification ID.
 */
package org.dalritix.st26.ipotool.validator.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusResponse;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class ValidatiorServiceImplTest extends ValidationTestSupport {

	@Test
	void encodingOtherThanUtf8IsReported() throws Exception {
		String valid = resource("valid.xml");
		// Declaring ISO-8859-1 instead of UTF-8 must give only ENCODING_ERROR, with no other
		// messages.
		Document latin = validateXml(valid.replace("encoding=\"UTF-8\"", "encoding=\"ISO-8859-1\""), "formality");
		assertEquals("[ENCODING_ERROR]", keys(latin).toString());
		// Dropping the encoding declaration altogether is reported the same way, and the report
		// still carries the application number read from the file.
		Document none = validateXml(valid.replace(" encoding=\"UTF-8\"", ""), "formality");
		assertEquals("[ENCODING_ERROR]", keys(none).toString());
		assertEquals("EP20260001234", text(none, "ApplicationNumberText"));
	}

	@Test
	void statusGivesTheReportWrittenToTheRequestedFolder() throws Exception {
		Path inbox = Files.createDirectories(BASE.resolve("inbox"));
		Files.writeString(inbox.resolve("status.xml"), resource("valid.xml"), StandardCharsets.UTF_8);
		ValidationRequest request = new ValidationRequest();
		request.setNameFile("status.xml");
		request.setType("full");
		// The folder path ends with a separator, and the report is expected under a subfolder
		// named after the verification ID, as report_ plus the input file name.
		request.setVerificationReportOutputPath(Files.createDirectories(BASE.resolve("requested")) + File.separator);
		String id = validatiorService.processValidationRequest(request, false).getBody().getVerificationID();

		ValidationStatusResponse status = validatiorService.getValidationStatus(id);
		assertEquals("FINISHED-VALID", status.getStatus());
		assertEquals(BASE.resolve("requested").resolve(id).resolve("report_status.xml").toString(), status.getReportPath());
		assertTrue(new File(status.getReportPath()).isFile());
	}

	@Test
	void unescapedLessThanInFeatureLocation() throws Exception {
		// The dots are escaped because replaceFirst takes a regex. Only the first feature location
		// gets a raw less-than sign, which must come back as one invalid-character message tied to
		// sequence 1.
		String xml = resource("valid.xml").replaceFirst("<INSDFeature_location>1\\.\\.15", "<INSDFeature_location><1..15");
		Document report = validateXml(xml, "full");
		assertEquals("[X_FEATURE_LOC_INVALID_CHAR]", keys(report).toString());
		assertEquals("1", text(messages(report).get(0), "DetectedSequence"));
	}
}
