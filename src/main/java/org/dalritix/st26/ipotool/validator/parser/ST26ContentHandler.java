/*
 * First SAX handler for a sequence listing. It checks the XML declaration's encoding and the
 * doctype, and at the first element it hands the rest of the parse to a Schematron handler chosen
 * by validation type. The declaration callback sets hasXmlDeclaration, so that callback must
 * arrive before the first element for the declaration check to pass. setReader must be called
 * before parsing, because startElement replaces the reader's content handler and lexical handler.
 * Messages collected here stay in this object and are kept apart from those of the handler it
 * delegates to.
 */
package org.dalritix.st26.ipotool.validator.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dalritix.st26.ipotool.validator.error.ValidatorException;
import org.dalritix.st26.ipotool.validator.utils.I18nUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This class parses the xml document and sends the events to a content handler depending on the validation type
 */
public class ST26ContentHandler extends DefaultHandler2 {
	private static final String SEQUENCE_LISTING_TAG = "ST26SequenceListing";
	private boolean hasXmlDeclaration = false;
	private boolean hasDoctypeDeclaration = false;
	private XMLReader reader;


	public void setReader(XMLReader reader) {
		this.reader = reader;
	}

	/**
	 * Returned as is by getVerificationMessages, so a caller holding the list also sees messages
	 * added later.
	 */
	private List<VerificationMessage> verificationMessages = new ArrayList<>();

	private final String language;
	private final Boolean isOptionalEnglishQualifierValue;
	private final String validationType ;
	private final String alternativeResourceBasePath;

	/**
	 * Compared case-sensitively with validationType, so only this lowercase string selects the DTD
	 * handler; any other value goes to the full Schematron handler.
	 */
	final static String FORMALITY="formality";

    public ST26ContentHandler(final String validationType, final String language, final Boolean isOptionalEnglishQualifierValue, final String alternativeResourceBasePath) {
        this.validationType = validationType;
        this.language = language;
        this.isOptionalEnglishQualifierValue = isOptionalEnglishQualifierValue;
		this.alternativeResourceBasePath = alternativeResourceBasePath;
    }

    @Override
    public void declaration(final String version, final String encoding, final String standalone) throws SAXException {
        hasXmlDeclaration = true;
        // Any encoding other than the exact string UTF-8 adds an error, including lowercase utf-8
        // or a null encoding. Parsing still continues after the error is added.
        if (!"UTF-8".equals(encoding)) {
			VerificationMessage verificationMessage = createMessage("ENCODING_ERROR", "ERROR");
			verificationMessages.add(verificationMessage);
        }
    }
    @Override
	public void startDTD(final String name, final String publicId, final String systemId) throws SAXException {
	    // The doctype is checked unless name, public id or system id is empty; a missing (null) id
	    // fails the check.
	    if (!name.isEmpty() && !"".equals(publicId) && !"".equals(systemId)){
			StringBuilder doctypeBuilder = new StringBuilder();
	        doctypeBuilder.append(name).append(" PUBLIC \"").append(publicId).append("\" \"").append(systemId).append("\"");
	        String doctypefinal = doctypeBuilder.toString();
	        // The doctype must read ST26SequenceListing PUBLIC "-//WIPO//DTD Sequence Listing
	        // N.N//EN" "ST26SequenceListing_VN_N.dtd" with any digits in place of N. For example,
	        // 1.3 with V1_3 matches, and the escaped slashes in the pattern stand for literal
	        // slashes.
	        String validatedValueRegExp = "ST26SequenceListing PUBLIC \"-\\/\\/WIPO\\/\\/DTD Sequence Listing \\d+\\.\\d+\\/\\/EN\" \"ST26SequenceListing_V\\d+_\\d+\\.dtd\"";
			Pattern pattern = Pattern.compile(validatedValueRegExp);
	        Matcher matcher = pattern.matcher(doctypefinal);
	        if (matcher.matches()){
	        	   hasDoctypeDeclaration=true;
	        } else {
	        	if (!hasDoctypeDeclaration){
		        	 if (this.verificationMessages == null){
		        		 this.verificationMessages = new ArrayList<>();
		        	 }
	        		 VerificationMessage verificationMessage = createMessage("XML_DOCTYPE_ERROR", "ERROR");
	        		 verificationMessages.add(verificationMessage);
	        		 // The error message is stored before the throw, so a caller that reads
	        		 // getVerificationMessages after catching the exception still finds
	        		 // XML_DOCTYPE_ERROR.
	        		 throw new ValidatorException("Only valid Doctype files are accepted", 400);
	        	}
	        }
	  }
	}

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        // Because this method replaces itself as the content handler, the check runs only for the
        // first element.
        if (!hasXmlDeclaration) {
			VerificationMessage verificationMessage = createMessage("XML_DECLARATION_ERROR", "ERROR");
			verificationMessages.add(verificationMessage);
        }

		// Hand the rest of the document over to the handler for the requested validation type
		if (validationType.equals(FORMALITY)) {
			// The root element's qName and attributes are passed in directly, because the reader
			// has already delivered that event here. The new handler is also registered as the
			// lexical handler so those callbacks follow it.
			final SchematronST26DTDContentHandler dtdHandler=new SchematronST26DTDContentHandler(qName, attributes, language, alternativeResourceBasePath);
			reader.setContentHandler(dtdHandler);
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", dtdHandler);
		} else {
			final SchematronST26ContentHandler schematronHandler=new SchematronST26ContentHandler(qName, attributes, language, isOptionalEnglishQualifierValue, alternativeResourceBasePath);
			reader.setContentHandler(schematronHandler);
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", schematronHandler);
		}
    }

	/**
	 * Looks up the message text and data element by key in the handler's language. A null type or
	 * key becomes an empty string, and the detected sequence is always empty.
	 */
	private VerificationMessage createMessage(String messageKey, String type) {
		VerificationMessage verificationMessage = new VerificationMessage();
		verificationMessage.setLocmessage(I18nUtils.getInstance().getLocMessage(messageKey, language));
		verificationMessage.setType(type != null ? type : "");
		verificationMessage.setDataElement(I18nUtils.getInstance().getPropertyName(messageKey, language));
		verificationMessage.setKey(messageKey != null ? messageKey : "");
		verificationMessage.setDetectedSequence("");
		return verificationMessage;
	}

    public List<VerificationMessage> getVerificationMessages() {
		return verificationMessages;
	}


}
