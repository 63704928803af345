package org.dalritix.st26.ipotool.validator.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonUtilsTest {

	@Test
	void anticodonLocationSpansThreeBases() {
		assertTrue(CommonUtils.validateAnticodonLocation("34..36"));
		assertTrue(CommonUtils.validateAnticodonLocation("complement(34..36)"));
		assertFalse(CommonUtils.validateAnticodonLocation("34..37"));
		assertFalse(CommonUtils.validateAnticodonLocation("complement(34..37)"));
	}
}
