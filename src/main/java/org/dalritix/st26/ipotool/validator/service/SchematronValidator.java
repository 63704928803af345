package org.dalritix.st26.ipotool.validator.service;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;

public interface SchematronValidator {

    /**
     * This method validates seqComponent through validation tool SVRL (Schematron Validation Report Language).
     *
     * @param content of seqComponent to be verified
     * @param doc     XML document with metadata used by some schematron rules that requires more information then the actual content
     * @return List of VerificationMessage regarding errors and warnings. This list can be empty.
     */
    List<VerificationMessage> validate(final String content, final Document doc);

    /**
     * This method obtains a map with value list information for each ID error.
     *
     * @return Map with value list information for each ID error.
     */
    Map<String, List<String>> getMapOfResults();

}
