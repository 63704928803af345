/*
 * Full-validation SAX handler. The common base processes each element, and when the
 * ST26SequenceListing element closes this class gathers the base's messages and then runs the
 * sequence data checks on the collected content and document. Last come the custom checks, which
 * also take the results map from that same SchematronSequenceDataValidator instance, so they must
 * run after its validate call.
 */
package org.dalritix.st26.ipotool.validator.parser;

import java.util.ArrayList;
import java.util.List;

import org.dalritix.st26.ipotool.validator.service.CustomDataValidator;
import org.dalritix.st26.ipotool.validator.service.SchematronSequenceDataValidator;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class parses the xml document and applies functional rules
 */
public class SchematronST26ContentHandler extends SchematronST26ContentHandlerCommon {
	private final List<VerificationMessage> validationMessages = new ArrayList<>();

    private Boolean isOptionalEnglishQualifierValue;

    /**
     * Leaves isOptionalEnglishQualifierValue null.
     */
    public SchematronST26ContentHandler() {
    }


    public SchematronST26ContentHandler(final String qName, final Attributes attributes, final String language, final Boolean isOptionalEnglishQualifierValue, final String alternativeResourceBasePath) {
        super(qName, attributes, language, alternativeResourceBasePath);
        this.isOptionalEnglishQualifierValue = isOptionalEnglishQualifierValue;
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Checks run only once, when the root element ends, so no messages accumulate for inner
        // elements.
        if (qName.equals("ST26SequenceListing")) {
            validationMessages.addAll(super.getValidationMessages());

            final SchematronSequenceDataValidator schematronSequenceDataValidator = new SchematronSequenceDataValidator(language);
			validationMessages.addAll(schematronSequenceDataValidator.validate(content, doc));
			validationMessages.addAll(new CustomDataValidator(language, isOptionalEnglishQualifierValue, alternativeResourceBasePath).validate(doc,schematronSequenceDataValidator.getMapOfResults()));
        }
    }

    /**
     * Returns this class's own list, which stays empty until the root element has closed and then
     * holds the base's messages together with the results of both validators.
     */
    @Override
    public List<VerificationMessage> getValidationMessages() {
        return validationMessages;
    }
}
