/*
 * Holds one validation finding and maps it to and from XML through JAXB. A finding has a severity,
 * a message key, localized text, the detected value, the sequence and data element it refers to,
 * and a map of string parameters. Only annotated fields and the paramsForXML property are bound,
 * so index and sequenceIDNumber never reach the XML. JAXB cannot bind the Map directly.
 * getParamsForXML turns it into Key/Value entries when writing, and setParamsForXML puts them back
 * into the map when reading. equals and hashCode cover every field, index included.
 */
package org.dalritix.st26.ipotool.validator.parser;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@XmlRootElement(name = "VerificationMessage")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {"type", "dataElement", "detectedSequence", "reportValue", "key", "paramsForXML", "locmessage"})
public class VerificationMessage {

	/*
	 * Message Types
	 */
	public static final String WARN = "WARNING";
	// Severity values stored in type and written as the Severity element.
	public static final String ERROR = "ERROR";

	/*
	 * Keys and types of the messages reported by the XML parser
	 */
	public static final String XML_KEY_WARN = "XML_PARSER_WARNING";
	public static final String XML_KEY_ERROR = "XML_PARSER_ERROR";
	public static final String XML_KEY_FATALERROR = "XML_PARSER_FATALERROR";
	public static final String XML_TYPE_WARN = "XML_WARNING";
	public static final String XML_TYPE_ERROR = "XML_ERROR";
	public static final String XML_TYPE_FATALERROR = "XML_FATALERROR";

	/*
	 * Here there are the allowed error parameter keys
	 */
	public static final String ERROR_PARAMS_EXCEPTION = "EXCEPTION";
	public static final String ERROR_PARAMS_ENTITY = "ENTITY";
	public static final String ERROR_PARAMS_COLUMN = "COLUMN";
	public static final String ERROR_PARAMS_LINE = "LINE";

	// Not bound to XML and left at 0 by both constructors; only setIndex changes it. It still
	// takes part in equals, hashCode and toString, so two messages that differ only in index are
	// unequal.
	private int index;

	@XmlElement(name = "DetectedValue")
	private String reportValue;

	@XmlElement(name = "Severity")
	private String type;

	// Not written to XML. The constructor also stores it in detectedSequence, so the two start
	// equal, but their setters change them independently afterwards.
	private String sequenceIDNumber;

	// Reaches the XML only through the paramsForXML property; the getter and setter hand over this
	// same map object rather than a copy.
	private Map<String, String> params;

	@XmlElement(name = "MessageKey")
	private String key;

	@XmlElement(name = "LocalizedMessage")
	private String locmessage;

	@XmlElement(name = "DetectedSequence")
	private String detectedSequence;

	@XmlElement(name = "DataElement")
	private String dataElement;

	// Key/Value pair written as one Parameter element inside ParameterBag. With FIELD access JAXB
	// reads the private fields directly.
	@XmlRootElement(name = "Parameter")
	@XmlAccessorType(XmlAccessType.FIELD)
	private static class MapEntry {
		@XmlElement(name = "Key")
		private String key;
		@XmlElement(name = "Value")
		private String value;
	}

	// Argument order (key, type, reportValue, sequenceIDNumber, dataElement, locmessage, params)
	// differs from the field order, so check it when calling. The params map is stored by
	// reference, and index stays 0.
	public VerificationMessage(String key, String type, String reportValue, String sequenceIDNumber, String dataElement,
			String locmessage, Map<String, String> params) {
		this.reportValue = reportValue;
		this.type = type;
		this.sequenceIDNumber = sequenceIDNumber;
		this.params = params;
		this.key = key;
		this.detectedSequence = sequenceIDNumber;
		this.dataElement = dataElement;
		this.locmessage = locmessage;
	}

	// JAXB needs a no-argument constructor to unmarshal. Every field starts null or 0 and is
	// filled through the bound fields and setParamsForXML.
	public VerificationMessage() {

	}

	// Copies every field except index, which keeps its own value. The params map is shared, not
	// duplicated, so a later change through either message is seen by both.
	public void setVerificationMessage(VerificationMessage verificationMessage) {

		this.reportValue = verificationMessage.getReportValue();
		this.type = verificationMessage.getType();
		this.sequenceIDNumber = verificationMessage.getSequenceIDNumber();
		this.params = verificationMessage.getParams();
		this.key = verificationMessage.getKey();
		this.detectedSequence = verificationMessage.getDetectedSequence();
		this.dataElement = verificationMessage.getDataElement();
		this.locmessage = verificationMessage.getLocmessage();
	}

	/**
	 * This is used to translate the map to list to generate the XML. Java
	 * supports Map<String,String> but jaxb does not support them so must translate.
	 */
	@XmlElementWrapper(name = "ParameterBag")
	@XmlElement(name = "Parameter")
	public MapEntry[] getParamsForXML() {
		// A new array is built on every call, so changing the returned array does not change
		// params; JAXB hands the read entries to setParamsForXML. When params is null the result
		// is an empty array and an empty ParameterBag.
		List<MapEntry> list = new ArrayList<MapEntry>();

		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				MapEntry mapEntry = new MapEntry();
				mapEntry.key = entry.getKey();
				mapEntry.value = entry.getValue();
				list.add(mapEntry);
			}
		}
		return list.toArray(new MapEntry[0]);
	}

	/**
	 * This is used for xml conversion: puts the given entries into the parameter map.
	 * 
	 * @param arr the parameter entries
	 */
	public void setParamsForXML(MapEntry[] arr) {

		// Entries are merged into any map already present instead of replacing it. For a repeated
		// Key the later entry wins. arr must not be null, because the loop iterates it directly.
		if (params == null) {
			params = new HashMap<>();
		}
		for (MapEntry entry : arr) {
			params.put(entry.key, entry.value);
		}

	}

	// Lists index but omits sequenceIDNumber, even though equals compares both.
	@Override
	public String toString() {
		return "VerificationMessage [index=" + index + ", reportValue=" + reportValue + ", type=" + type + ", params="
				+ params + ", key=" + key + ", detectedSequence=" + detectedSequence + ", dataElement=" + dataElement
				+ ", locmessage=" + locmessage + "]";
	}

	public int getIndex() {
		return this.index;
	}

	public String getReportValue() {
		return this.reportValue;
	}

	public String getType() {
		return this.type;
	}

	public String getSequenceIDNumber() {
		return this.sequenceIDNumber;
	}

	public Map<String, String> getParams() {
		return this.params;
	}

	public String getKey() {
		return this.key;
	}

	public String getLocmessage() {
		return this.locmessage;
	}

	public String getDetectedSequence() {
		return this.detectedSequence;
	}

	public String getDataElement() {
		return this.dataElement;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setReportValue(final String reportValue) {
		this.reportValue = reportValue;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public void setSequenceIDNumber(final String sequenceIDNumber) {
		this.sequenceIDNumber = sequenceIDNumber;
	}

	public void setParams(final Map<String, String> params) {
		this.params = params;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public void setLocmessage(final String locmessage) {
		this.locmessage = locmessage;
	}

	public void setDetectedSequence(final String detectedSequence) {
		this.detectedSequence = detectedSequence;
	}

	public void setDataElement(final String dataElement) {
		this.dataElement = dataElement;
	}

	// Compares index first, then each field null-safely, in the same order hashCode uses. The
	// canEqual call makes equality fail when a subclass that overrides canEqual is compared with a
	// plain VerificationMessage, which keeps the relation symmetric.
	@Override
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof VerificationMessage))
			return false;
		final VerificationMessage other = (VerificationMessage) o;
		if (!other.canEqual(this))
			return false;
		if (this.getIndex() != other.getIndex())
			return false;
		final Object thisReportValue = this.getReportValue();
		final Object otherReportValue = other.getReportValue();
		if (thisReportValue == null ? otherReportValue != null : !thisReportValue.equals(otherReportValue))
			return false;
		final Object thisType = this.getType();
		final Object otherType = other.getType();
		if (thisType == null ? otherType != null : !thisType.equals(otherType))
			return false;
		final Object thisSequenceIDNumber = this.getSequenceIDNumber();
		final Object otherSequenceIDNumber = other.getSequenceIDNumber();
		if (thisSequenceIDNumber == null ? otherSequenceIDNumber != null
				: !thisSequenceIDNumber.equals(otherSequenceIDNumber))
			return false;
		final Object thisParams = this.getParams();
		final Object otherParams = other.getParams();
		if (thisParams == null ? otherParams != null : !thisParams.equals(otherParams))
			return false;
		final Object thisKey = this.getKey();
		final Object otherKey = other.getKey();
		if (thisKey == null ? otherKey != null : !thisKey.equals(otherKey))
			return false;
		final Object thisLocmessage = this.getLocmessage();
		final Object otherLocmessage = other.getLocmessage();
		if (thisLocmessage == null ? otherLocmessage != null : !thisLocmessage.equals(otherLocmessage))
			return false;
		final Object thisDetectedSequence = this.getDetectedSequence();
		final Object otherDetectedSequence = other.getDetectedSequence();
		if (thisDetectedSequence == null ? otherDetectedSequence != null
				: !thisDetectedSequence.equals(otherDetectedSequence))
			return false;
		final Object thisDataElement = this.getDataElement();
		final Object otherDataElement = other.getDataElement();
		if (thisDataElement == null ? otherDataElement != null : !thisDataElement.equals(otherDataElement))
			return false;
		return true;
	}

	// Subclasses that add state override this so that they only equal their own kind.
	protected boolean canEqual(final Object other) {
		return other instanceof VerificationMessage;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 59 and adds the member's hash, or 43 when it is null. Example:
		// index 0 gives 1*59+0 = 59, and a null reportValue then gives 59*59+43 = 3524.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getIndex();
		final Object reportValue = this.getReportValue();
		result = result * PRIME + (reportValue == null ? 43 : reportValue.hashCode());
		final Object type = this.getType();
		result = result * PRIME + (type == null ? 43 : type.hashCode());
		final Object sequenceIDNumber = this.getSequenceIDNumber();
		result = result * PRIME + (sequenceIDNumber == null ? 43 : sequenceIDNumber.hashCode());
		final Object params = this.getParams();
		result = result * PRIME + (params == null ? 43 : params.hashCode());
		final Object key = this.getKey();
		result = result * PRIME + (key == null ? 43 : key.hashCode());
		final Object locmessage = this.getLocmessage();
		result = result * PRIME + (locmessage == null ? 43 : locmessage.hashCode());
		final Object detectedSequence = this.getDetectedSequence();
		result = result * PRIME + (detectedSequence == null ? 43 : detectedSequence.hashCode());
		final Object dataElement = this.getDataElement();
		result = result * PRIME + (dataElement == null ? 43 : dataElement.hashCode());
		return result;
	}

}
