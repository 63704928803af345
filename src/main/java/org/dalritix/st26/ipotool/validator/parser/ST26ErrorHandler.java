/*
 * Collects SAX parser errors and warnings as localized VerificationMessage objects in
 * parsingErrorMessages. The constructor loads i18n/<language>.json through the context class
 * loader and flattens it into dot-joined keys. Each message is then looked up as
 * UI.MESSAGE.VERIFICATION.<key>, and its {{tagName}} and {{line}} placeholders are filled from the
 * parse exception. Recoverable errors become DTD_VALIDATION_ERROR entries and warnings become
 * XML_WARNING entries, while fatalError records nothing.
 */
package org.dalritix.st26.ipotool.validator.parser;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@Data
public class ST26ErrorHandler implements ErrorHandler{

	private Map<String, Object> flattenJson;
	private String language="en";
	List<VerificationMessage> parsingErrorMessages = new ArrayList<>();
	
	public ST26ErrorHandler (String language) {
		this.language = language;
		// The language must name a JSON file bundled under i18n, because the messages file is read
		// here once and reused for every message.
		loadMessagesFile();
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		VerificationMessage msg = generateMsg(e, "ERROR", "DTD_VALIDATION_ERROR", "DTD Format");
		parsingErrorMessages.add(msg);
	}
	
	private VerificationMessage generateMsg(SAXParseException e, String type, String key, String dataElement) {
		VerificationMessage msg = new VerificationMessage ();
		msg.setKey(key);
		msg.setType(type);
		msg.setDetectedSequence("");
		msg.setDataElement(dataElement);
		HashMap<String, String> mapErrorMsg = new HashMap<>();
		// The tag name is the text between the first two double quotes of the parser message, so a
		// message containing "Seq" yields Seq. A message without quotes yields an empty string.
		mapErrorMsg.put("tagName", getTagName(e.getMessage()));
		mapErrorMsg.put("line", String.valueOf(e.getLineNumber()));
		msg.setReportValue(mapErrorMsg.get("tagName"));
		// The parser's no-grammar message contains no quoted name, so the report value is replaced
		// with a fixed text instead.
		if (e.getMessage().equals("Document is invalid: no grammar found.")) {
			msg.setReportValue("missing DTD");
		}
		
		msg.setLocmessage(getLocMessage(key, mapErrorMsg));
		msg.setParams(mapErrorMsg);
		
		return msg;
	}
	
	/**
	 * Each {{name}} in the template is replaced literally. With tagName=Seq and line=12, the
	 * template "Tag {{tagName}} at {{line}}" becomes "Tag Seq at 12".
	 */
	private String getLocMessage(String langKey, HashMap<String, String> params) {
		String msg = (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String placeholder = "{{" + entry.getKey() + "}}";
			msg = msg.replace(placeholder, entry.getValue());
		}
		return msg;
	}

	
	private void loadMessagesFile() {
		InputStream inputStream = Thread.currentThread()
				.getContextClassLoader()
				.getResourceAsStream("i18n/" +language + ".json");
		Gson gson = new Gson();
		try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
			// The object is turned back into a JSON string because JsonFlattener takes text.
			// Nested objects come out as dot-joined keys such as
			// UI.MESSAGE.VERIFICATION.XML_WARNING.
			this.flattenJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String getTagName (String message) {
		if (message.contains("\"")) {
			int startIndex = message.indexOf("\"") + 1;
			int endIndex = message.indexOf("\"", startIndex);
			return message.substring(startIndex, endIndex);
		}
		return "";
	}
	
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		// Do nothing
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		VerificationMessage msg = generateMsg(e, "XML_PARSER_WARNING", "XML_WARNING", "XML Format");
		parsingErrorMessages.add(msg);
	}
}
