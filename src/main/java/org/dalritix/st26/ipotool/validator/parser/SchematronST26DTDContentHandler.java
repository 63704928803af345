package org.dalritix.st26.ipotool.validator.parser;

import org.xml.sax.Attributes;

/**
 * This class parses the xml document for the formality validation: only the DTD and the XML
 * structure are checked, no functional rules are applied.
 */
public class SchematronST26DTDContentHandler extends SchematronST26ContentHandlerCommon {

    /**
     * Replays the root start tag like the common handler; this class adds no rules of its own.
     */
    public SchematronST26DTDContentHandler(final String qName, final Attributes attributes, final String language, final String alternativeResourceBasePath) {
        super(qName, attributes, language, alternativeResourceBasePath);
    }
}
