/*
 * Calls the static location and qualifier checks directly, with no report or service involved.
 */
package org.dalritix.st26.ipotool.validator.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonUtilsTest {

	@Test
	void anticodonLocationSpansThreeBases() {
		// 34..36 covers 36 - 34 + 1 = 3 bases, so it passes with or without complement, while
		// 34..37 covers four bases and fails.
		assertTrue(CommonUtils.validateAnticodonLocation("34..36"));
		assertTrue(CommonUtils.validateAnticodonLocation("complement(34..36)"));
		assertFalse(CommonUtils.validateAnticodonLocation("34..37"));
		assertFalse(CommonUtils.validateAnticodonLocation("complement(34..37)"));
	}

	@Test
	void translExceptAndRangeQualifierLocations() {
		assertTrue(CommonUtils.isValidQualifier("10..12"));
		// A range whose start exceeds its end is rejected.
		assertFalse(CommonUtils.isValidQualifier("12..10"));
		// Fifteen bases, so positions 4..6 fall exactly on the second codon.
		String sequence = "atggcgaaaggctaa";
		assertTrue(CommonUtils.isValidTranslExceptQualifier("transl_except", "(pos:4..6,aa:Trp)", sequence).isEmpty());
		// The test only checks that a single-base position with TERM does not throw; it does not
		// inspect the result.
		assertDoesNotThrow(() -> CommonUtils.isValidTranslExceptQualifier("transl_except", "(pos:5,aa:TERM)", sequence));
		assertEquals("X_QUALIFIER_VALUE_TRANSL_EXCEPT_LOCATION",
				CommonUtils.isValidTranslExceptQualifier("transl_except", "(pos:complement(4..9),aa:Trp)", sequence).get(0).messageKey());
	}
}
