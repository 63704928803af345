/*
 * SAX handler that rebuilds the listing in two forms at once: escaped XML text in buffer, copied
 * to content when the root closes, and a DOM in doc. startElement attaches any pending non-blank
 * text, opens the element in both forms and pushes it onto the elements stack. characters collects
 * text in two versions, where startEntity marks built-in references so they stay literal in one of
 * them. endElement attaches the text, stores header values matched by exact path from the root,
 * and pops the stack. Per-thread statics keep the last element, language and sequence seen, so
 * they can be read after a failed parse.
 */
package org.dalritix.st26.ipotool.validator.parser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This class takes over the parse at the root element. It rebuilds the whole document as text
 * (content) and as DOM (doc), and keeps the report header values.
 */
public abstract class SchematronST26ContentHandlerCommon extends DefaultHandler2 {
	private static final String SEQUENCE_LISTING_TAG = "ST26SequenceListing";
	/**
	 * Only these five predefined entities are written back as references; the replacement text of
	 * any other entity is copied as plain characters.
	 */
	private static final List<String> BUILT_IN_ENTITIES = List.of("lt", "gt", "amp", "quot", "apos");

	// Read by the service after a failed parse, on the same thread.
	private static final ThreadLocal<String> lastProcessedElement = ThreadLocal.withInitial(() -> "");
	private static final ThreadLocal<String> lastLanguage = ThreadLocal.withInitial(() -> "en");
	/**
	 * Reset for each new handler, then set to the sequenceIDNumber of the latest SequenceData, or
	 * empty when the attribute is absent.
	 */
	private static final ThreadLocal<String> lastProcessedSequence = ThreadLocal.withInitial(() -> "");

	protected String language;
	protected String content;
	protected Document doc;
	protected String alternativeResourceBasePath;

	/**
	 * getValidationMessages returns this list itself, not a copy.
	 */
	private final List<VerificationMessage> validationMessages = new ArrayList<>();

	// Open elements, root first
	private final List<Element> elements = new ArrayList<>();
	/**
	 * Holds the declaration, start tags with escaped attributes, escaped text and end tags; it
	 * becomes content once the root element closes.
	 */
	private final StringBuilder buffer = new StringBuilder();
	// Text of the current element: as kept in the DOM (built-in references literal) and decoded
	private final StringBuilder text = new StringBuilder();
	private final StringBuilder plainText = new StringBuilder();
	/**
	 * Name of the built-in entity currently open, between startEntity and endEntity; null
	 * otherwise.
	 */
	private String entity;

	/**
	 * Header values stay empty strings until their element closes at the exact path checked in
	 * endElement.
	 */
	private String applicationNumber = "";
	private String filingDate = "";
	private String softwareVersion = "";
	private String seqIDQuantity = "";

	public SchematronST26ContentHandlerCommon() {
	}

	/**
	 * Runs inside the root startElement, so it replays the root start tag.
	 */
	public SchematronST26ContentHandlerCommon(final String qName, final Attributes attributes, final String language, final String alternativeResourceBasePath) {
		this.language = language;
		this.alternativeResourceBasePath = alternativeResourceBasePath;
		lastLanguage.set(language != null ? language : "en");
		// Cleared so that a sequence ID left by an earlier parse on this thread is not reported
		// for this document.
		lastProcessedSequence.set("");
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
		String version = attributes.getValue("softwareVersion");
		softwareVersion = version != null ? version.trim() : "";
		// buffer always starts with a UTF-8 declaration, whatever the input declared.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The replay makes the root the DOM document element and the first entry of elements.
		startElement("", "", qName, attributes);
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
		// Recorded first, so that a failure inside this element still reports its name.
		lastProcessedElement.set(qName);
		if (qName.equals("SequenceData")) {
			String sequenceID = attributes.getValue("sequenceIDNumber");
			lastProcessedSequence.set(sequenceID != null ? sequenceID : "");
		}
		// Text before a child element is kept only when it is not just whitespace
		if (!text.toString().isBlank()) {
			// Text before a child is attached to the parent as a text node; whitespace-only runs
			// are left out of the DOM, but buffer already holds them.
			elements.get(elements.size() - 1).appendChild(doc.createTextNode(text.toString()));
		}
		text.setLength(0);
		// Both builders are cleared so that the parent's text does not leak into the child's
		// value.
		plainText.setLength(0);

		Element element = createElement(qName);
		buffer.append('<').append(qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			try {
				// A prefixed name such as xml:lang with a null namespace makes setAttributeNS
				// throw, so setAttribute is used instead.
				element.setAttributeNS(null, name, value);
			} catch (DOMException e) {
				element.setAttribute(name, value);
			}
			// Attribute values escape &, < and ", so a<b"c is written as a&lt;b&quot;c.
			buffer.append(' ').append(name).append("=\"").append(escape(value, true)).append('"');
		}
		buffer.append('>');
		// An empty stack means this element is the root.
		if (elements.isEmpty()) {
			doc.appendChild(element);
		} else {
			elements.get(elements.size() - 1).appendChild(element);
		}
		elements.add(element);
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		Element element = elements.get(elements.size() - 1);
		boolean hasChildElements = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			hasChildElements |= child.getNodeType() == Node.ELEMENT_NODE;
		}
		// Whitespace-only text is dropped only when the element also has child elements: in
		// <A>\n<B/>\n</A> the trailing "\n" is dropped, while <C>  </C> keeps its two spaces.
		if (text.length() > 0 && !(hasChildElements && text.toString().isBlank())) {
			element.appendChild(doc.createTextNode(text.toString()));
		}
		// plainText holds decoded text since the last start or end tag, so for a leaf element it
		// is the whole value, trimmed here.
		String value = plainText.toString().trim();
		if (isAt(SEQUENCE_LISTING_TAG, "ApplicationIdentification", "ApplicationNumberText")) {
			applicationNumber = value;
		} else if (isAt(SEQUENCE_LISTING_TAG, "ApplicationIdentification", "FilingDate")) {
			filingDate = value;
		} else if (isAt(SEQUENCE_LISTING_TAG, "SequenceTotalQuantity")) {
			// The value " 2 " is trimmed to "2" and kept, while "two" or "-1" fail the digits-only
			// match and give "".
			seqIDQuantity = value.matches("\\d+") ? value : "";
		}
		text.setLength(0);
		plainText.setLength(0);
		buffer.append("</").append(qName).append('>');
		elements.remove(elements.size() - 1);
		// Closing the root element is the only point where content is set.
		if (elements.isEmpty()) {
			content = buffer.toString();
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		String chars = new String(ch, start, length);
		plainText.append(chars);
		// While a built-in entity is open, the reference is written in place of the decoded
		// character, so text and buffer keep "&lt;" while plainText gets "<".
		if (entity != null) {
			// Built-in references stay literal, e.g. "&lt;5..10" in INSDFeature_location
			text.append('&').append(entity).append(';');
			buffer.append('&').append(entity).append(';');
		} else {
			text.append(chars);
			// Text escapes &, < and > but not quotes, so a>b becomes a&gt;b.
			buffer.append(escape(chars, false));
		}
	}

	/**
	 * Whitespace reported as ignorable is left out of the text builders and buffer alike.
	 */
	@Override
	public void ignorableWhitespace(final char[] ch, final int start, final int length) {
	}

	@Override
	public void startEntity(final String name) {
		// An entity that is not built-in resets the marker, so its characters are copied as
		// decoded.
		entity = BUILT_IN_ENTITIES.contains(name) ? name : null;
	}

	@Override
	public void endEntity(final String name) {
		entity = null;
	}

	private Element createElement(String qName) {
		try {
			return doc.createElementNS(null, qName);
		} catch (DOMException e) {
			// prefixed names
			return doc.createElement(qName);
		}
	}

	/**
	 * Matches only when the open-element stack equals path exactly, root first, so deeper
	 * descendants never match.
	 */
	private boolean isAt(String... path) {
		if (elements.size() != path.length) {
			return false;
		}
		for (int i = 0; i < path.length; i++) {
			if (!elements.get(i).getNodeName().equals(path[i])) {
				return false;
			}
		}
		return true;
	}

	private static String escape(String value, boolean attribute) {
		// & is replaced first, so that the ampersands added by the later replacements are not
		// escaped again.
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;");
		return attribute ? escaped.replace("\"", "&quot;") : escaped.replace(">", "&gt;");
	}

	public List<VerificationMessage> getValidationMessages() {
		return validationMessages;
	}

	public String getApplicationNumber() {
		return applicationNumber;
	}

	public String getFilingDate() {
		return filingDate;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public String getSeqIDQuantity() {
		return seqIDQuantity;
	}

	public static String getLastProcessedElement() {
		return lastProcessedElement.get();
	}

	public static String getLastLanguage() {
		return lastLanguage.get();
	}

	public static String getLastProcessedSequence() {
		return lastProcessedSequence.get();
	}
}
