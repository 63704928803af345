/*
 * Round-trips a VerificationMessage through JAXB marshalling and unmarshalling. It checks that the
 * params map is written as Parameter elements with Key and Value, and is read back equal.
 */
package org.dalritix.st26.ipotool.validator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jakarta.xml.bind.JAXBContext;

class VerificationMessageTest {

	@Test
	void parametersSurviveTheXmlBinding() throws Exception {
		JAXBContext context = JAXBContext.newInstance(VerificationMessage.class);
		VerificationMessage message = new VerificationMessage("DTD_VALIDATION_ERROR", "ERROR", "foo", "1", "DTD Format",
				"text", Map.of("line", "7"));
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(message, xml);
		// The marshalled XML is given as the failure message so a mismatch can be inspected.
		assertTrue(xml.toString().contains("<Parameter><Key>line</Key><Value>7</Value></Parameter>"), xml.toString());

		VerificationMessage read = (VerificationMessage) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals(Map.of("line", "7"), read.getParams());
	}
}
