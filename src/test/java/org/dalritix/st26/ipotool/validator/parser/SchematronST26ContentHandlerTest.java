package org.dalritix.st26.ipotool.validator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class SchematronST26ContentHandlerTest extends ValidationTestSupport {

	@Test
	void validListingGivesNoMessagesAndTheHeaderValues() throws Exception {
		for (String type : List.of("full", "formality")) {
			Document report = validate("valid.xml", type);
			assertEquals(List.of(), keys(report), type);
			assertEquals("EP20260001234", text(report, "ApplicationNumberText"), type);
			assertEquals("2026-01-10", text(report, "FilingDate"), type);
			assertEquals("2.3.0", text(report, "SoftwareVersion"), type);
			assertEquals("2", text(report, "SequenceTotalQuantity"), type);
		}
	}

	@Test
	void listingBreakingTheDtdGivesDtdErrors() throws Exception {
		String valid = resource("valid.xml");
		String undeclared = valid.replace("<ApplicantFileReference>", "<Unknown/><ApplicantFileReference>");
		String missing = valid.replace("<SequenceTotalQuantity>2</SequenceTotalQuantity>", "");
		for (String xml : List.of(undeclared, missing)) {
			assertTrue(keys(validateXml(xml, "formality")).contains("DTD_VALIDATION_ERROR"));
		}
	}

	@Test
	void otherDoctypeIsRefused() throws Exception {
		String valid = resource("valid.xml");
		String other = valid.replace("-//WIPO//DTD Sequence Listing 1.3//EN", "-//W3C//DTD XHTML 1.0 Strict//EN");
		String systemOnly = valid.replace("PUBLIC \"-//WIPO//DTD Sequence Listing 1.3//EN\"", "SYSTEM");
		for (String xml : List.of(other, systemOnly)) {
			assertEquals(List.of("XML_DOCTYPE_ERROR"), keys(validateXml(xml, "formality")));
		}
	}

	@Test
	void escapedBracketInLocationIsKeptApartFromRawOne() throws Exception {
		String valid = resource("valid.xml");
		// The Schematron reads the re-serialised whole listing: the wrong total shows it got through.
		String escaped = valid.replace("<INSDFeature_location>1..4<", "<INSDFeature_location>&lt;1..4<")
				.replace("<SequenceTotalQuantity>2<", "<SequenceTotalQuantity>3<");
		List<String> escapedKeys = keys(validateXml(escaped, "full"));
		assertTrue(escapedKeys.contains("SEQUENCE_TOTAL_QUANTITY_MISMATCH"));
		assertFalse(escapedKeys.contains("X_FEATURE_LOC_INVALID_CHAR"));
		String raw = valid.replace("<INSDFeature_location>1..4<", "<INSDFeature_location>1..>4<");
		assertTrue(keys(validateXml(raw, "full")).contains("X_FEATURE_LOC_INVALID_CHAR"));
	}

	@Test
	void invalidCharacterInTitleIsReportedForTheTitle() throws Exception {
		String xml = resource("valid.xml").replace("Sample sequences", "Sample\u0001sequences");
		assertTrue(keys(validateXml(xml, "full")).contains("X_CHAR1_INVALID_INVENTION_TITLE"));
	}
}
