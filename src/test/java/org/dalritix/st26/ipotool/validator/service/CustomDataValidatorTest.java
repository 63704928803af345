/*
 * Checks the custom data rules under full validation: exact message counts and texts for
 * invalid.xml, and organism lists extended from the alternative folder. It also covers qualifiers
 * allowed per feature key, anticodon and PCR primer values, and translations. quals builds one
 * extra feature, and keysWith inserts it into valid.xml and returns the keys of the report.
 */
package org.dalritix.st26.ipotool.validator.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CustomDataValidatorTest extends ValidationTestSupport {

	@Test
	void invalidListingGivesEachFaultOnceWithItsText() throws Exception {
		Document report = validate("invalid.xml", "full");
		List<String> keys = keys(report);
		for (String key : List.of("INSD_SEQ_LENGTH_MISMATCH", "X_QUALIFIER_VALUE_UNRECOGNISED_ORGANISM",
				"X_MANDATORY_QUALIFIER_MISSING", "X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED")) {
			// Each expected fault must appear exactly once, and the size check below rules out any
			// other message.
			assertEquals(1, Collections.frequency(keys, key), key + " in " + keys);
		}
		assertEquals(4, keys.size(), keys.toString());
		for (Element message : messages(report)) {
			// Every message must carry a non-blank localized text and data element; the key is the
			// failure message.
			assertFalse(text(message, "LocalizedMessage").isBlank(), text(message, "MessageKey"));
			assertFalse(text(message, "DataElement").isBlank(), text(message, "MessageKey"));
		}
	}

	@Test
	void organismListedInTheAlternativeFolderIsRecognised() throws Exception {
		// A JSON list in BASE/alternative adds Imaginaria fictiva to the known organisms for the
		// next validation.
		Path file = Files.createDirectories(BASE.resolve("alternative")).resolve("extra.json");
		Files.writeString(file, "[{\"value\": \"Imaginaria fictiva\"}]");
		try {
			assertFalse(keys(validate("invalid.xml", "full")).contains("X_QUALIFIER_VALUE_UNRECOGNISED_ORGANISM"));
		} finally {
			// Deleted in finally, because BASE is shared by every test class and the extra
			// organism would hide faults elsewhere.
			Files.delete(file);
		}
	}

	@Test
	void qualifiersAreCheckedAgainstTheFeatureKeyAndTheLanguageDependentList() throws Exception {
		// Adds a satellite and an empty note after the MAKG qualifier, and a note "tag" after the
		// "protein" value; the expected messages place the first two in sequence 1's CDS and the
		// third in sequence 2's source.
		String xml = resource("valid.xml")
				.replace("MAKG</INSDQualifier_value>", "MAKG</INSDQualifier_value></INSDQualifier>"
						+ "<INSDQualifier><INSDQualifier_name>satellite</INSDQualifier_name><INSDQualifier_value>x</INSDQualifier_value></INSDQualifier>"
						+ "<INSDQualifier><INSDQualifier_name>note</INSDQualifier_name><INSDQualifier_value></INSDQualifier_value>")
				.replace("protein</INSDQualifier_value>", "protein</INSDQualifier_value></INSDQualifier>"
						+ "<INSDQualifier><INSDQualifier_name>note</INSDQualifier_name><INSDQualifier_value>tag</INSDQualifier_value>");
		List<String> found = new ArrayList<>();
		for (Element message : messages(validateXml(xml, "full"))) {
			found.add(text(message, "MessageKey") + "|" + text(message, "DetectedSequence") + "|" + text(message, "LocalizedMessage"));
		}
		// Sorted in natural order, so the assertion does not depend on the order of the messages.
		found.sort(null);
		assertEquals(List.of(
				"X_QUALIFIER_NAME_INVALID_AA|2|Qualifier note is not allowed for feature key SOURCE in an amino acid sequence.",
				"X_QUALIFIER_NAME_INVALID_NUC|1|Qualifier satellite is not allowed for feature key CDS in a nucleotide sequence.",
				"X_QUALIFIER_VALUE_ENGLISH_MISSING|1|The English value of qualifier note is missing."), found);
	}

	/**
	 * Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException when
	 * the last name looks for its value.
	 */
	private static String quals(String feature, String... nameValues) {
		StringBuilder quals = new StringBuilder("<INSDFeature><INSDFeature_key>" + feature
				+ "</INSDFeature_key><INSDFeature_location>1..15</INSDFeature_location><INSDFeature_quals>");
		for (int i = 0; i < nameValues.length; i += 2) {
			quals.append("<INSDQualifier><INSDQualifier_name>").append(nameValues[i])
					.append("</INSDQualifier_name><INSDQualifier_value>").append(nameValues[i + 1])
					.append("</INSDQualifier_value></INSDQualifier>");
		}
		return quals + "</INSDFeature_quals></INSDFeature>";
	}

	private List<String> keysWith(String feature) throws Exception {
		// replaceFirst adds the feature at the end of the first feature table only.
		return keys(validateXml(resource("valid.xml").replaceFirst("</INSDSeq_feature-table>", feature + "</INSDSeq_feature-table>"), "full"));
	}

	@Test
	void eachAnticodonIsCheckedAgainstItsOwnSequence() throws Exception {
		List<String> keys = keysWith(quals("tRNA", "anticodon", "(pos:4..6,aa:Ala,seq:cgc)", "anticodon", "(pos:34..36,aa:Phe,seq:gaa)"));
		// Exactly one location message is expected, which shows each anticodon is checked on its
		// own.
		assertEquals(List.of("X_QUALIFIER_VALUE_INVALID_ANTICODON_LOCATION"), keys);
	}

	@Test
	void qualifierValuesMissingAPartGetMessages() throws Exception {
		// An anticodon without its seq part gives INVALID_ANTICODON, and an empty fwd_seq gives
		// the PCR primer subelement message.
		assertTrue(keysWith(quals("tRNA", "anticodon", "(pos:7..9,aa:Lys)")).contains("X_QUALIFIER_VALUE_INVALID_ANTICODON"));
		assertTrue(keysWith(quals("source", "mol_type", "genomic DNA", "organism", "Homo sapiens", "PCR_primers", "fwd_seq:, rev_seq:acgt"))
				.contains("X_QUALIFIER_VALUE_PCR_PRIMERS_SUBELEMENT_FWD_REV_SEQ"));
	}

	@Test
	void translationUsesTheTableTheAmbiguitySymbolsAndTheExceptions() throws Exception {
		List<String> found = new ArrayList<>();
		for (Element message : messages(validate("translations.xml", "full"))) {
			found.add(text(message, "MessageKey") + "|" + text(message, "DetectedValue"));
		}
		found.sort(null);
		// translations.xml gives three mismatches, each with detected value MAK and expected
		// values MUK, MWK and MXK.
		assertEquals(List.of(
				"X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED|{'DetectedValue':MAK,'expectedValue':MUK}",
				"X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED|{'DetectedValue':MAK,'expectedValue':MWK}",
				"X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED|{'DetectedValue':MAK,'expectedValue':MXK}"), found);
	}
}
