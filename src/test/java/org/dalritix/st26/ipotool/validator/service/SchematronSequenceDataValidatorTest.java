/*
 * Runs the sequence-level Schematron checks on a fixture and compares every message they produce.
 * It also checks that setup and parsing failures are thrown as exceptions rather than returned as
 * an empty result. Each message is flattened to key, sequence, value and text joined by pipes, so
 * one list comparison covers all four fields.
 */
package org.dalritix.st26.ipotool.validator.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.dalritix.st26.ipotool.validator.ValidationTestSupport;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SchematronSequenceDataValidatorTest extends ValidationTestSupport {

	@Test
	void quantityIdOrderAndSymbolsAreCheckedButSkippedSequenceIsLeftAlone() throws Exception {
		Document report = validate("sequenceRules.xml", "full");
		List<String> found = new ArrayList<>();
		for (Element message : messages(report)) {
			found.add(text(message, "MessageKey") + "|" + text(message, "DetectedSequence") + "|"
					+ text(message, "DetectedValue") + "|" + text(message, "LocalizedMessage"));
		}
		// Sorting in natural order makes the comparison independent of the order in which the
		// report lists its messages.
		found.sort(null);
		assertEquals(List.of(
				"INSD_SEQ_SEQUENCE_INVALID_SYMBOL|1|x|The sequence contains a symbol that is not valid for molecule type DNA.",
				"INSD_SEQ_SEQUENCE_INVALID_SYMBOL|2|*|The sequence contains a symbol that is not valid for molecule type AA.",
				"INTENTIONALLY_SKIPPED_SEQUENCE_VALUE|Sequence 4|000|The sequence is intentionally skipped (residues \"000\").",
				"SEQUENCE_ID_NUMBER_NOT_CONSECUTIVE|4|4|The sequenceIDNumber is not consecutive; 3 was expected.",
				"SEQUENCE_TOTAL_QUANTITY_MISMATCH||4|The SequenceTotalQuantity 4 differs from the number of sequences, 3."),
				found);
	}

	@Test
	void failureIsNotAnEmptyResult() {
		// An unsupported language code fails in the constructor, before any document is read.
		assertThrows(IllegalStateException.class, () -> new SchematronSequenceDataValidator("xx"));
		// Malformed XML must throw rather than yield a report with no messages.
		assertThrows(IllegalStateException.class, () -> new SchematronSequenceDataValidator("en").validate("<unclosed>", null));
	}
}
