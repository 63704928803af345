/*
 * Runs the command-line client in a Spring context with no web server, under a temporary base
 * folder, and checks the files it writes: the XML and HTML reports and statusResponse.json. It
 * also checks the error it prints to standard error for a missing input file.
 */
package org.dalritix.st26.ipotool;

import static org.dalritix.st26.ipotool.validator.ValidationTestSupport.keys;
import static org.dalritix.st26.ipotool.validator.ValidationTestSupport.resource;
import static org.dalritix.st26.ipotool.validator.ValidationTestSupport.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.w3c.dom.Document;

@SpringBootTest(classes = IPOToolApplicationClient.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
class IPOToolApplicationClientTest {

	/**
	 * Static and shared by every test; baseFolder's supplier reads it only when the context
	 * resolves validator.base.
	 */
	@TempDir
	static Path base;

	@Autowired
	private IPOToolApplicationClient client;

	@DynamicPropertySource
	static void baseFolder(DynamicPropertyRegistry registry) {
		registry.add("validator.base", () -> base + "/");
	}

	private ValidationRequest request(Path input, Path out) {
		ValidationRequest request = new ValidationRequest();
		request.setNameFile(input.getFileName().toString());
		request.setSeqlInputLocation(input.toString());
		request.setType("formality");
		request.setVerificationReportOutputPath(out + "/");
		return request;
	}

	@Test
	void languageArgumentPicksTheReportTexts() throws Exception {
		Path input = base.resolve("nodeclaration.xml");
		// Removing the XML declaration from an otherwise valid listing provokes
		// XML_DECLARATION_ERROR.
		Files.writeString(input, resource("valid.xml").replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", ""));
		Path out = Files.createDirectories(base.resolve("out"));

		// Language "zz" selects the report texts asserted below, such as "zz: declaration
		// missing".
		client.run(request(input, out), "zz", false);

		Path xml;
		try (Stream<Path> files = Files.walk(out)) {
			// The report is searched by file-name suffix across the whole output tree, since it
			// may sit in a subfolder.
			xml = files.filter(p -> p.toString().endsWith("report_nodeclaration.xml")).findFirst().orElseThrow();
		}
		Document report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile());
		assertEquals("[XML_DECLARATION_ERROR]", keys(report).toString());
		assertEquals("zz: declaration missing", text(report, "LocalizedMessage"));
		String html = Files.readString(Path.of(xml.toString().replace(".xml", ".html")));
		assertTrue(html.contains("<h1>zz: report</h1>") && html.contains("<th>Application number</th>"), html);
		// The status file is written directly in the requested output folder.
		assertTrue(Files.readString(out.resolve("statusResponse.json")).contains("\"status\":\"invalid\""));
	}

	@Test
	void withoutAnOutputPathTheStatusGoesBesideTheReports() throws Exception {
		Path input = base.resolve("nooutput.xml");
		Files.writeString(input, resource("valid.xml"));
		ValidationRequest request = request(input, base);
		// With no output path, the status file is expected under base/reports instead.
		request.setVerificationReportOutputPath(null);

		client.run(request, "en", false);

		assertTrue(Files.readString(base.resolve("reports").resolve("statusResponse.json")).contains("\"status\":\"valid\""));
	}

	@Test
	void errorsArePrinted() throws Exception {
		// Standard error is redirected to a buffer and restored in finally, so that later tests
		// print normally even if run throws.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			client.run(request(base.resolve("absent.xml"), base), "en", false);
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("FILE_NOT_FOUND: The file"), printed.toString());
	}
}
