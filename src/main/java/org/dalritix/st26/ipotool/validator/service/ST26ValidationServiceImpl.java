/*
 * Runs one SAX pass with DTD validation over a sequence listing and gathers every finding as a
 * list of VerificationMessage. performeValidation builds a content handler and an error handler,
 * wires both into a reader from getXmlReader, and parses. A SAXException that stops the parse
 * becomes messages from CustomDataValidator. The branch is chosen by the exception text and by the
 * last element, language and sequence recorded in SchematronST26ContentHandlerCommon. Afterwards,
 * messages from the error handler, the content handler and a Schematron content handler, when the
 * reader holds one, are appended, and header values from that handler are written into the report.
 */
package org.dalritix.st26.ipotool.validator.service;

import jakarta.annotation.PostConstruct;
import jakarta.validation.ValidationException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xml.resolver.tools.CatalogResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.dalritix.st26.ipotool.validator.error.ValidatorException;
import org.dalritix.st26.ipotool.validator.model.VerificationReport;
import org.dalritix.st26.ipotool.validator.parser.ST26ContentHandler;
import org.dalritix.st26.ipotool.validator.parser.ST26ErrorHandler;
import org.dalritix.st26.ipotool.validator.parser.SchematronST26ContentHandler;
import org.dalritix.st26.ipotool.validator.parser.SchematronST26ContentHandlerCommon;
import org.dalritix.st26.ipotool.validator.parser.SchematronST26DTDContentHandler;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Service
public class ST26ValidationServiceImpl implements ST26ValidatiorService {

	private static final Logger log = LoggerFactory.getLogger(ST26ValidationServiceImpl.class);

	/**
	 * Created in init and reused; every call to getXmlReader draws a new parser from it.
	 */
	protected SAXParserFactory saxParserFactory;

	@Value("${validator.outbox}")
	protected String outboxPath;

	/**
	 * setValidating(true) makes every parser from this factory validate against the DTD the
	 * document declares, reporting validity problems to the error handler.
	 */
	@PostConstruct
	private void init() {
		saxParserFactory = SAXParserFactory.newInstance();
		saxParserFactory.setValidating(true);
	}

	/**
	 * Messages built in the catch blocks come first in the returned list, followed by those from
	 * the error handler, the content handler and any Schematron handler. verificationReport is
	 * filled in place.
	 */
	@Override
	public List<VerificationMessage> performeValidation(InputSource inputSource, String validationType, String language,
			Boolean isOptionalEnglishQualifierValue, String alternativeResourceBasePath,
			VerificationReport verificationReport) {

		log.info("Validation type set to {}", validationType);

		var st26ContentHandler = new ST26ContentHandler(validationType, language, isOptionalEnglishQualifierValue,
				alternativeResourceBasePath);

		final var st26ErrorHandler = new ST26ErrorHandler(language);

		var reader = getXmlReader(st26ContentHandler, st26ErrorHandler);

		// Done before parse so the handler holds the reader for the whole pass.
		st26ContentHandler.setReader(reader);

		List<VerificationMessage> verificationMessages = new ArrayList<>();

		try {
			log.info("Started parsing and validating input XML");
			// Drives the content handler and error handler callbacks. A fatal problem ends the
			// pass with a SAXException that is handled below.
			reader.parse(inputSource);

			log.info(
					"The Sequence listing XML is well-formed and complies with the WIPO ST26SequenceListing_V1_3.dtd");

		} catch (FileNotFoundException e) {
			// The reader's error handler is the same ST26ErrorHandler passed in, so the cast
			// holds. saveError leaves only the file message in its list, which is added below.
			saveError((ST26ErrorHandler) reader.getErrorHandler(),
					"File not found exception: " + e.getMessage(), e);
		} catch (SAXException se) {
			log.error("SAX parser error: {}", se.getMessage(), se);
			System.out.println("Error parsing file");
			// These static values record where parsing was when the exception stopped it.
			String tag = SchematronST26ContentHandlerCommon.getLastProcessedElement();
			String lang = SchematronST26ContentHandlerCommon.getLastLanguage();
			String lastSequence = SchematronST26ContentHandlerCommon.getLastProcessedSequence();
			// Takes the text between the first two double quotes of the message, or "" when it has
			// none.
			String reportedVal = getTagNameFromError(se.getMessage());
			if (se.getMessage().contains("attribute specifications") || se.getMessage().contains("Unicode")) {
				// Name and title elements get XCHAR_1; any other element with a bad character or
				// attribute problem gets XCHAR_2.
				if (("InventorName,ApplicantName,InventorNameLatin,ApplicantNameLatin,InventionTitle,NonEnglishQualifier_value")
						.contains(tag)) {
					verificationMessages.addAll(CustomDataValidator.XCHAR_1(tag, lang));
				} else {
					verificationMessages.addAll(CustomDataValidator.XCHAR_2(tag, lang));
				}
			} else if (tag.equals("INSDFeature_location") && se.getMessage().contains("well-formed")) {
				// A character that breaks the markup inside a feature location, such as an
				// unescaped '<'.
				verificationMessages.addAll(CustomDataValidator.XFL(tag, lang, lastSequence));
			} else {
				/*
				 * Not valid characters are already handled above; everything else is reported
				 * as a DTD validation failure.
				 */

				if (se.getMessage()
						.contains("The markup in the document following the root element must be well-formed.")) {
					// These two well-formedness messages quote no name, so a fixed description
					// replaces the extracted value.
					reportedVal = "Extra content outside root";
				} else if (se.getMessage()
						.contains("XML document structures must start and end within the same entity.")) {
					reportedVal = "Missing closure tag";
				}
				log.error("XML failed dtd validation with error: " + se.getMessage());
				// Uses the language argument, not lang from the last processed element.
				verificationMessages.addAll(CustomDataValidator.XDTD_1(reportedVal, language));
			}
		} catch (IOException ioe) {
			// error reading file
			log.error("IO error: {}", ioe.getMessage(), ioe);
			// the messages collected so far are kept below

			System.out.println("Error in parsing XML file: " + ioe.getMessage());
			log.warn(
					"The provided Sequence listing XML is not either well-formed or it doesn't complies with the WIPO ST26SequenceListing_V1_3.dtd standards.");
		} catch (Exception e) {
			// In case other errors have occurred
			log.error("GENERAL error: {}", e.getMessage(), e);
			System.out.println("Error in parsing XML file: " + e.getMessage());
			log.warn(
					"The provided Sequence listing XML is not either well-formed or it doesn't complies with the WIPO ST26SequenceListing_V1_3.dtd standards.");
		}

		// Runs after every outcome of the parse, so findings collected before a failure are still
		// returned.
		try {
			String applicationNumber = "";
			String filingDate = "";
			String softwareVersion = "";
			String seqIDQuantity = "";
			// The cast holds because getXmlReader registered this ST26ErrorHandler. After a
			// missing file, the list holds only the message stored by saveError.
			verificationMessages.addAll(((ST26ErrorHandler) reader.getErrorHandler()).getParsingErrorMessages());
			verificationMessages.addAll(st26ContentHandler.getVerificationMessages());
			// Tests the reader's current content handler rather than st26ContentHandler. When
			// neither Schematron type is present, the report gets the empty defaults above.
			if (reader.getContentHandler() instanceof SchematronST26ContentHandler) {
				SchematronST26ContentHandler schematronST26ContentHandler = (SchematronST26ContentHandler) reader
						.getContentHandler();
				verificationMessages.addAll(schematronST26ContentHandler.getValidationMessages());
				applicationNumber = schematronST26ContentHandler.getApplicationNumber();
				filingDate = schematronST26ContentHandler.getFilingDate();
				softwareVersion = schematronST26ContentHandler.getSoftwareVersion();
				seqIDQuantity = schematronST26ContentHandler.getSeqIDQuantity();
			}
			else if (reader.getContentHandler() instanceof SchematronST26DTDContentHandler) {
				SchematronST26DTDContentHandler schematronST26DTDContentHandler = (SchematronST26DTDContentHandler) reader
						.getContentHandler();
				verificationMessages.addAll(schematronST26DTDContentHandler.getValidationMessages());
				applicationNumber = schematronST26DTDContentHandler.getApplicationNumber();
				filingDate = schematronST26DTDContentHandler.getFilingDate();
				softwareVersion = schematronST26DTDContentHandler.getSoftwareVersion();
				seqIDQuantity = schematronST26DTDContentHandler.getSeqIDQuantity();
			}

			log.info("Verification completed. Preparing verification report details");
			verificationReport.setApplicationNumberText(applicationNumber);
			verificationReport.setFilingDate(filingDate);
			verificationReport.setSoftwareVersion(softwareVersion);
			verificationReport.setSeqIDQuantity(seqIDQuantity);

		} catch (ValidatorException e) {
			// Reached when a step above throws, so the report setters after that step do not run.
			verificationMessages.addAll(st26ContentHandler.getVerificationMessages());
		}
		return verificationMessages;
	}

	/**
	 * Example: the message Element type "Foo" must be declared. gives Foo.
	 */
	private String getTagNameFromError(String message) {
		String result = "";
		if (message.contains("\"")) {
			int startIndex = message.indexOf("\"") + 1;
			int endIndex = message.indexOf("\"", startIndex);
			result = message.substring(startIndex, endIndex);
		}
		return result;
	}

	/**
	 * Each call builds a new parser. Both handlers are attached before the reader is returned, and
	 * parsing needs them in place.
	 */
	private XMLReader getXmlReader(ST26ContentHandler st26ContentHandler, ErrorHandler st26ErrorHandler) {
		XMLReader reader = null;

		try {
			SAXParser saxParser = saxParserFactory.newSAXParser();

			// An empty value allows no protocol for external DTD or schema access by the parser.
			saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			saxParser.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

			reader = saxParser.getXMLReader();
			// character references are not reported to the handler
			reader.setFeature("http://apache.org/xml/features/scanner/notify-char-refs", false);
			// built-in entity references (e.g. &lt;) are reported to the handler
			reader.setFeature("http://apache.org/xml/features/scanner/notify-builtin-refs", true);
			reader.setContentHandler(st26ContentHandler);

			reader.setErrorHandler(st26ErrorHandler);
			reader.setEntityResolver(new CatalogResolver());

			// Also makes the content handler the lexical handler, which delivers the entity start
			// and end events that notify-builtin-refs turns on.
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", st26ContentHandler);

			return reader;
		} catch (SAXException | ParserConfigurationException e) {
			log.error("Error creating SAXParser", e);
			// Parser setup failure is rethrown unchecked, so performeValidation ends without
			// returning any list.
			throw new ValidationException("Unable te get the reader");
		}
	}

	/**
	 * Clears the error handler's collected messages and keeps only the given one. This takes
	 * effect only if getParsingErrorMessages returns the handler's own list.
	 */
	private void saveError(ST26ErrorHandler st26ErrorHandler, String message, Exception e) {
		/*
		 * Because of this error we go in a separate error management
		 */
		log.error("Error parsing file", e);
		st26ErrorHandler.getParsingErrorMessages().clear();
		// Only locmessage is set; key, severity, value, sequence, data element and params stay
		// null.
		st26ErrorHandler.getParsingErrorMessages().add(new VerificationMessage(null, null, null, null, null, message, null));
	}

}
