/*
 * Validates edited copies of valid.xml with type full and checks the coding-sequence translation
 * and organism rules through the keys in the report.
 */
package org.dalritix.st26.ipotool.validator.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class CodingSequenceRulesTest extends ValidationTestSupport {

	@Test
	void codonWithATwoWaySymbolTranslatesToTheAmbiguousAminoAcid() throws Exception {
		// rac is aac (N) or gac (D), which together are B; the CDS leaves out the stop codon
		String xml = resource("valid.xml").replace("atggcgaaaggctaa", "atgracaaaggctaa")
				.replaceFirst("CDS</INSDFeature_key>(\\s*)<INSDFeature_location>1\\.\\.15", "CDS</INSDFeature_key>$1<INSDFeature_location>1..12")
				.replace("MAKG</INSDQualifier_value>", "MBKG</INSDQualifier_value>");
		// An empty message list shows that the ambiguous codon and the shortened CDS are both
		// accepted.
		assertEquals("[]", keys(validateXml(xml, "full")).toString());
	}

	@Test
	void organismMismatchInTheLastSequence() throws Exception {
		String valid = resource("valid.xml");
		int first = valid.indexOf("<SequenceData sequenceIDNumber=\"1\">");
		int second = valid.indexOf("<SequenceData sequenceIDNumber=\"2\">");
		// The first sequence is copied, renumbered 2, given organism Mus musculus and a protein_id
		// qualifier after the MAKG translation.
		String last = valid.substring(first, second).replace("\"1\"", "\"2\"").replace("Homo sapiens", "Mus musculus")
				.replace("MAKG</INSDQualifier_value>", "MAKG</INSDQualifier_value></INSDQualifier><INSDQualifier>"
						+ "<INSDQualifier_name>protein_id</INSDQualifier_name><INSDQualifier_value>1</INSDQualifier_value>");
		// Cutting at the original second sequence and appending the root end tag makes the copy
		// the last sequence.
		Document report = validateXml(valid.substring(0, second) + last + "</ST26SequenceListing>\n", "full");
		List<String> found = new ArrayList<>();
		for (Element message : messages(report)) {
			// Pairing each key with DetectedSequence checks that the mismatch is reported for
			// sequence 2.
			found.add(text(message, "MessageKey") + "|" + text(message, "DetectedSequence"));
		}
		assertTrue(found.contains("X_QUALIFIER_ORGANISM_MISMATCH|2"), found.toString());
	}
}
