/*
 * Declares one validation operation: it takes an XML InputSource, type, language, resource options
 * and a VerificationReport, and returns a list of VerificationMessage.
 */
package org.dalritix.st26.ipotool.validator.service;

import java.util.List;

import org.dalritix.st26.ipotool.validator.model.VerificationReport;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;
import org.xml.sax.InputSource;

public interface ST26ValidatiorService {

	List<VerificationMessage> performeValidation(InputSource inputSource, String validationType, String language,
			Boolean isOptionalEnglishQualifierValue, String alternativeResourceBasePath,
			VerificationReport verificationReport) ;

}
