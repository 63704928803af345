/*
 * Checks the feature locations and sequence letter case of an XML document of INSDSeq records, and
 * returns each finding as a VerificationMessage with localized text. The constructor reads a
 * language message file and a property-name file from the classpath and flattens both into maps.
 * It also builds the regex lists that classify location strings. validate hands the document to
 * validateXFLFeatures, which selects INSDSeq elements with XPath, reads each one's molecule type,
 * length, residues, ID and index-aligned lists of feature keys, locations and qualifier names,
 * then runs every feature through a fixed series of xfl* checks that append to one shared list.
 * Letter-case results for XS-5 and XS-6 are gathered across all sequences into two message
 * objects, which are added only after every feature has been checked.
 */
package org.dalritix.st26.ipotool.validator.service;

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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.dalritix.st26.ipotool.validator.model.FeatureLocation;
import org.dalritix.st26.ipotool.validator.model.FeatureLocationTerms;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;
import org.dalritix.st26.ipotool.validator.utils.CommonUtils;

/**
 * Instances hold per-language message text and pattern lists that validate only reads, so one
 * instance can run validate more than once; each run builds its own message list.
 */
public class CustomDataValidatorFeatures {
    private static final Logger log = LoggerFactory.getLogger(CustomDataValidatorFeatures.class);

    /**
     * Keys are the dotted paths JsonFlattener builds from the nested language file, e.g. a value
     * nested under UI, MESSAGE, VERIFICATION, KEY is stored as "UI.MESSAGE.VERIFICATION.KEY",
     * which is the form getLocMessage looks up.
     */
    private Map<String, Object> flattenJson;
    /**
     * Maps a property name such as "featureLocation" to a message key; getPropertyNames then
     * resolves that key to text through flattenJson.
     */
    private Map<String, Object> flattenPropertyNamesJson;
    /**
     * Filled from the preconditions properties resource when the object is built.
     */
    private Properties schematronConditions = new Properties();

    /**
     * Selects which i18n/<language>.json resource is read, so the constructor must assign it
     * before calling loadMessagesFile.
     */
    private String language;

    /**
     * Single-descriptor patterns, tried in order by xfl2_xfl4 until one matches. Local names
     * elsewhere in this class pair the n-th entry with LOC_DESC_FORMAT_n, e.g. xfl29 tests the
     * seventh entry's pattern as checkLOC_DESC_FORMAT_7.
     */
    private List<String> allDescFormatRegExp;

    /**
     * Operator patterns, used by xfl2_xfl4 and xfl27. Entries with [^()]* accept only a flat
     * argument list, so "join(1..5,8..9)" matches the first entry, while "join(complement(1..5))"
     * fails it and matches only the second, whose lookahead requires the word complement inside.
     */
    private List<String> allLocOpFormatRegExp;

    /**
     * Range shapes for FL29: ranges and their "<" and ">" variants, without the single-number or
     * "^" forms.
     */
    private List<String> xfl29FormatsRegExp;


    /**
     * Everything is loaded eagerly, so a missing or unreadable resource makes construction fail
     * instead of surfacing later during validate.
     */
    public CustomDataValidatorFeatures(String language) {
        this.language = language;
        loadMessagesFile();
        loadPropertyNames();
        loadPreconditions();

        //FL2-4 Location Descriptor Formats
        allDescFormatRegExp = new ArrayList<>();
        // Every pattern is anchored with ^ and $, so the whole string must match, e.g. "12"
        // matches this entry, "<12" the third, "3..>9" the sixth and "5^6" the seventh.
        allDescFormatRegExp.add("^\\d+$");
        allDescFormatRegExp.add("^\\d+\\.\\.\\d+$");
        allDescFormatRegExp.add("^<\\d+$");
        allDescFormatRegExp.add("^>\\d+$");
        allDescFormatRegExp.add("^<\\d+\\.\\.\\d+$");
        allDescFormatRegExp.add("^\\d+\\.\\.>\\d+$");
        allDescFormatRegExp.add("^\\d+\\^\\d+$");
        allDescFormatRegExp.add("^\\d+\\^1$");
        allDescFormatRegExp.add("^<\\d+\\.\\.>\\d+$");

        //FL2-4 Location Operator Formats
        allLocOpFormatRegExp = new ArrayList<>();
        allLocOpFormatRegExp.add("^join\\([^()]*\\)$");
        allLocOpFormatRegExp.add("^join\\((?=.*complement).*?\\)$");
        allLocOpFormatRegExp.add("^order\\([^()]*\\)$");
        allLocOpFormatRegExp.add("^complement\\(\\d+\\.\\.\\d+\\)$");
        allLocOpFormatRegExp.add("^complement\\((?=.*join).*?\\)$");
        // Matches a single flat order inside complement, e.g. "complement(order(1..3,5..9))".
        allLocOpFormatRegExp.add("^complement\\((order\\([^)]+\\))\\)$");

        //FL29 Location Formats
        xfl29FormatsRegExp = new ArrayList<>();
        // The same shapes as entries 2 to 6 and 9 of allDescFormatRegExp.
        xfl29FormatsRegExp.add("^\\d+\\.\\.\\d+$");
        xfl29FormatsRegExp.add("^<\\d+$");
        xfl29FormatsRegExp.add("^>\\d+$");
        xfl29FormatsRegExp.add("^<\\d+\\.\\.\\d+$");
        xfl29FormatsRegExp.add("^\\d+\\.\\.>\\d+$");
        xfl29FormatsRegExp.add("^<\\d+\\.\\.>\\d+$");
    }

    /**
     * The resource is looked up through the calling thread's context class loader. An IOException
     * is rethrown unchecked so construction fails, and try-with-resources closes the stream on
     * both paths.
     */
    private void loadPreconditions() {
        try (InputStream inputStream = Thread.currentThread()
                .getContextClassLoader().getResourceAsStream("schematron/schematron-preconditions.properties")) {
            schematronConditions.load(inputStream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the language file into a Gson JsonObject, then serializes it back to JSON text so
     * JsonFlattener can turn the nested objects into one map of dotted keys to leaf values.
     */
    private void loadMessagesFile() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("i18n/" + language + ".json");
        Gson gson = new Gson();

        JsonObject jsonObject;
        // The explicit UTF-8 reader keeps non-ASCII message text intact whatever the platform
        // default charset is; closing the reader also closes the resource stream.
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            // Deserialize JSON into a JsonObject
            jsonObject = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // After flattening, each message lookup is a single map get, e.g. getLocMessage("X") reads
        // the key "UI.MESSAGE.VERIFICATION.X".
        flattenJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
    }

    /**
     * Same load-and-flatten steps as loadMessagesFile, applied to the property-name file, which
     * has no language in its path.
     */
    private void loadPropertyNames() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("propertyNames.json");
        Gson gson = new Gson();

        JsonObject jsonObject;
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            // Deserialize JSON into a JsonObject
            jsonObject = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        flattenPropertyNamesJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
    }

    /**
     * Two-step lookup: the property-name map gives a message key, and getLocMessage turns that key
     * into text in the loaded language. A miss in the message file yields null, which then ends up
     * as the message's data element.
     */
    private String getPropertyNames(String langKey) {
        String propertyNameKey = (String) flattenPropertyNamesJson.get(langKey);
        String propertyNameValue = getLocMessage(propertyNameKey);
        return propertyNameValue;
    }


    /**
     * Runs the custom feature location checks that can't be performed using schematron
     *
     * @param doc                    Document
     * @param mapOfResults           not used by these checks
     */
    public List<VerificationMessage> validate(Document doc, Map<String, List<String>> mapOfResults) {
        // The wall-clock time only feeds the completion log line.
        long startTime = System.currentTimeMillis();

        log.info("Executing custom validation that can't be performed using schematron - features location");
        List<VerificationMessage> verficationMessages = new ArrayList<>();
        // validateXFLFeatures is the only source of messages, so the returned list holds exactly
        // its results, in its order.
        verficationMessages.addAll(validateXFLFeatures(doc));

        long finishTime = System.currentTimeMillis();

        log.info("Custom validation completed successfully " + (finishTime - startTime) + "ms");
        return verficationMessages;
    }

    /**
     * Every message key is read under the UI.MESSAGE.VERIFICATION prefix; a key absent from the
     * language file gives null.
     */
    private String getLocMessage(String langKey) {
        return (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
    }

    /**
     * Fills blank columns so that these two fields never hold null: a null or empty
     * detectedSequence becomes "" and a null or empty reportValue becomes "-". Type, data element,
     * key and text are stored exactly as passed, even when null.
     */
    public VerificationMessage createVerificationMessage(String type, String dataElement, String detectedSequence, String reportValue, String messageKey, String locMessage) {
        VerificationMessage verificationMessage = new VerificationMessage();
        verificationMessage.setType(type);
        verificationMessage.setDataElement(dataElement);
        if (StringUtils.isNotEmpty(detectedSequence)) {
            verificationMessage.setDetectedSequence(detectedSequence);
        } else {
            verificationMessage.setDetectedSequence("");
        }
        if (StringUtils.isNotEmpty(reportValue)) {
            verificationMessage.setReportValue(reportValue);
        } else {
            verificationMessage.setReportValue("-");
        }
        verificationMessage.setKey(messageKey);
        verificationMessage.setLocmessage(locMessage);
        return verificationMessage;
    }

    /**
     * Searches only direct children and returns the full text content of the first one whose node
     * name equals childName. It returns "" when none matches, so callers never receive null.
     */
    private String findInChildren(Node parent, String childName) {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            String nodeName = list.item(i).getNodeName();
            if (childName.equals(nodeName)) {
                return list.item(i).getTextContent();
            }
        }
        return "";
    }

    /**
     * For each child of every INSDSeq_feature-table child, reads the text of that child's second
     * child node as the location. This relies on each feature's children being ordered key,
     * location, qualifiers, with no whitespace text nodes between them. findFeatureKey reads index
     * 0 and findFeatureQuals index 2 of the same layout.
     */
    private List<String> findFeatureLocation(Node parent) {
        List<String> finalList = new ArrayList<>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            String nodeName = list.item(i).getNodeName();
            if (nodeName.equals("INSDSeq_feature-table")) {
                NodeList features = list.item(i).getChildNodes();
                for (int j = 0; j < features.getLength(); j++) {
                    // Values stay in document order, so position k here refers to the same feature
                    // as position k in findFeatureKey.
                    String nodeValue = features.item(j).getChildNodes().item(1).getTextContent();
                    finalList.add(nodeValue);
                }
            }

        }
        return finalList;
    }

    /**
     * Builds one list of qualifier names per feature, kept parallel to the location and key lists.
     * getElementsByTagName searches all descendants and only the first INSDSeq_feature-table found
     * is read, so each sequence is expected to contain one.
     */
    private List<List<String>> findFeatureQuals(Node parent) {
        List<List<String>> finalList = new ArrayList<>();
        Element parentElm = (Element) parent;
        NodeList INSDSeq_feature = parentElm.getElementsByTagName("INSDSeq_feature-table");
        Element featureTableELm = (Element) INSDSeq_feature.item(0);
        NodeList INSDFeature = featureTableELm.getChildNodes();
        for (int i = 0; i < INSDFeature.getLength(); i++) {
            List<String> qualifierNames = new ArrayList<>();
            // A feature with only key and location children has no qualifier element and gets an
            // empty list. Otherwise each element child of the third child node contributes the
            // text of its first INSDQualifier_name.
            if (INSDFeature.item(i).getChildNodes().getLength() > 2) {
                NodeList nodeName = INSDFeature.item(i).getChildNodes().item(2).getChildNodes();
                // Stream.toList gives an unmodifiable list; the caller only reads it, through
                // contains in xfl20.
                qualifierNames = nodeListOfElementToStream(nodeName).map(element -> {
                    return element.getElementsByTagName("INSDQualifier_name").item(0).getTextContent();
                }).toList();
            }
            finalList.add(qualifierNames);
        }
        return finalList;
    }

    /**
     * Keeps only element nodes, dropping text and comment nodes such as whitespace between tags,
     * and casts them so callers can use Element methods.
     */
    private static Stream<Element> nodeListOfElementToStream(NodeList nodeList) {
        return IntStream.range(0, nodeList.getLength())
                .mapToObj(nodeList::item)
                .filter(node -> node.getNodeType() == Node.ELEMENT_NODE)
                .map(node -> (Element) node);
    }

    /**
     * Same walk as findFeatureLocation, but reads child index 0, the feature key (e.g. "CDS" or
     * "source"), for each feature.
     */
    private List<String> findFeatureKey(Node parent) {
        List<String> finalList = new ArrayList<>();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) != null) {
                String nodeName = list.item(i).getNodeName();
                if (nodeName.equals("INSDSeq_feature-table")) {
                    NodeList features = list.item(i).getChildNodes();
                    for (int j = 0; j < features.getLength(); j++) {
                        String nodeValue = features.item(j).getChildNodes().item(0).getTextContent();
                        finalList.add(nodeValue);
                    }
                }
            }
        }
        return finalList;
    }


    /**
     * Walks up from the node's parent toward the document root. At an ancestor named element it
     * returns that ancestor's attribute. Otherwise, if the ancestor has a direct child named
     * element with non-empty text, it returns that text. Example: an INSDSeq directly under
     * <SequenceData sequenceIDNumber="3"> yields "3" at the first step. If the walk passes the
     * root without a match, the result is "".
     */
    private String getAttribute(Node node, String element, String attribute) {
        Node parent = node.getParentNode();
        while (parent != null) {
            String parentName = parent.getNodeName();
            if (parentName.equals(element)) {
                // getNamedItem returns null when the attribute is absent, so a matching ancestor
                // is expected to carry it.
                return parent.getAttributes().getNamedItem(attribute).getTextContent();
            } else {
                String elementFound = findInChildren(parent, element);
                if (StringUtils.isNotEmpty(elementFound)) {
                    return elementFound;
                }
            }
            parent = parent.getParentNode();
        }
        return "";
    }

    /**
     * Performs the feature location checks and the XS-5 and XS-6 checks for every sequence
     *
     * @param doc Document
     * @return List<VerificationMessage> verificationMessages
     */
    private List<VerificationMessage> validateXFLFeatures(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            // These two messages are shared by every sequence. The first offending sequence fills
            // each one and later offenders only append their IDs, so the document gets at most one
            // XS-5 and one XS-6 message.
            VerificationMessage verificationMessages_XS_5 = new VerificationMessage();
            VerificationMessage verificationMessages_XS_6 = new VerificationMessage();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();

            String sequenceSkipIndicator = "000";
            // XPath 1.0 reads the unquoted 000 as the number 0 and compares it with the numeric
            // value of the sequence text. Letter sequences convert to NaN, which differs from 0,
            // so they are kept. Text that converts to zero is skipped, and so is an INSDSeq
            // without an INSDSeq_sequence child, because comparing an empty node-set gives false.
            XPathExpression expr = xpath.compile("//INSDSeq[INSDSeq_sequence != " + sequenceSkipIndicator + "]");

            // Evaluate the query on the XML document
            NodeList sequenceNodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            log.info("Total XML sequences found for validation: {}", sequenceNodes.getLength());

            // Sequences are processed independently, apart from the two shared XS messages.
            for (int i = 0; i < sequenceNodes.getLength(); i++) {

                Node sequenceNode = sequenceNodes.item(i);
                String molType = findInChildren(sequenceNode, "INSDSeq_moltype");
                String sequenceLength = findInChildren(sequenceNode, "INSDSeq_length");
                String sequence = findInChildren(sequenceNode, "INSDSeq_sequence");
                // The ID comes from the nearest SequenceData ancestor, or from a SequenceData
                // child of an ancestor. Every message for this sequence reports it as the detected
                // sequence.
                String sequenceIdNumber = getAttribute(sequenceNodes.item(i), "SequenceData", "sequenceIDNumber");
                // The location, key and qualifier lists are read as index-aligned per feature, so
                // index k in each list describes the same feature.
                List<String> featureLocationNodes = findFeatureLocation(sequenceNode);
                List<String> featureKeyNodes = findFeatureKey(sequenceNode);
                List<List<String>> featureQualsbyFeatureNodes = findFeatureQuals(sequenceNode);

                //XS-5 and XS-6
                validate_XS_5_XS_6(verificationMessages_XS_5, verificationMessages_XS_6, molType, sequence, sequenceIdNumber);

                // The checks run in a fixed order and each appends its own messages, so one
                // feature can produce several messages, and their order follows the order of the
                // calls below. FL6 sees the location text as read; every later check sees the
                // entity-replaced text or the FeatureLocation parsed from it.
                for (int k = 0; k < featureLocationNodes.size(); k++) {

                    String featureLocation = featureLocationNodes.get(k);
                    // findFeatureKey walks the same feature nodes as findFeatureLocation, so
                    // whenever this loop runs the key list has an entry at index k.
                    String featureKey = featureKeyNodes.isEmpty() ? null : featureKeyNodes.get(k);
                    // Qualifier lists are used only when there are no more of them than locations;
                    // otherwise every feature gets an empty list, and the trans_splicing exemption
                    // in xfl20 never applies.
                    List<String> featureQual = featureQualsbyFeatureNodes.isEmpty() ? new ArrayList<>() : (
                            featureQualsbyFeatureNodes.size() <= featureLocationNodes.size() ? featureQualsbyFeatureNodes.get(k) : new ArrayList<>()
                    );

                    //FL6
                    xfl06(verificationMessages, featureLocation, sequenceIdNumber);

                    // Entity text is turned back into "<" and ">", e.g. "&lt;5..10" becomes
                    // "<5..10", so that the descriptor regexes see the real symbols.
                    featureLocation = featureLocation.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    // Parsed once and shared by the checks that take a FeatureLocation. The
                    // string-based checks match the text themselves, and xfl12_fl13 parses it
                    // again on its own.
                    FeatureLocation location = CommonUtils.extractRangeTerms(featureLocation);

                    //FL2 FL4
                    xfl2_xfl4(verificationMessages, featureLocation, sequenceIdNumber);

                    //FL10
                    xfl10(verificationMessages, location, sequenceIdNumber);

                    //FL11
                    xfl11(verificationMessages, featureKey, location, sequenceLength, sequenceIdNumber);

                    //FL12 FL13
                    xfl12_fl13(verificationMessages, featureKey, featureLocation, sequenceLength, sequenceIdNumber);

                    //FL17
                    xfl17(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL18
                    xfl18(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL19
                    xfl19(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL20
                    xfl20(verificationMessages, featureKey, featureLocation, sequenceIdNumber, featureQual);

                    //FL21 FL22
                    xfl21_xfl22(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL23
                    xfl23(verificationMessages, featureKey, featureLocation, sequenceIdNumber);

                    //FL23-ter
                    xfl23Ter(verificationMessages, featureKey, featureLocation, sequenceIdNumber);

                    //FL23-bis
                    xfl23Bis(verificationMessages, featureKey, featureLocation, sequenceIdNumber);

                    //FL24
                    xfl24(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL25
                    xfl25(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL26
                    xfl26(verificationMessages, featureKey, location, sequenceIdNumber);

                    //FL27
                    xfl27(verificationMessages, featureLocation, molType, sequenceIdNumber);

                    //FL28
                    xfl28(verificationMessages, featureKey, location, sequence, sequenceIdNumber);

                    //FL29
                    xfl29(verificationMessages, featureKey, featureLocation, sequenceIdNumber);

                    //FL30
                    xfl30(verificationMessages, location, sequenceIdNumber);
                }
            }

            // A key is set only after some sequence failed a case rule, so unused placeholders are
            // dropped. Both messages come after all feature messages in the result.
            if (verificationMessages_XS_5.getKey() != null) {
                verificationMessages.add(verificationMessages_XS_5);
            }
            if (verificationMessages_XS_6.getKey() != null) {
                verificationMessages.add(verificationMessages_XS_6);
            }

            return verificationMessages;
        } catch (XPathExpressionException e) {
            // Compile and evaluate errors of the XPath query are rethrown unchecked and end the
            // whole validation.
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts a location that matches any descriptor pattern or, failing that, any operator
     * pattern, and rejects any location that contains a space. Examples: "12..40" passes as a
     * descriptor, "join(1..5,8..9)" passes as an operator, "join(1..5, 8..9)" fails on the space,
     * and "abc" matches nothing and fails. Null or empty text is skipped.
     */
    private void xfl2_xfl4(List<VerificationMessage> verificationMessages, String featureLocation, String sequenceIdNumber) {

        if (featureLocation == null || featureLocation.isEmpty()) {
            return;
        }

        boolean isValidDescFormat = false;
        boolean isValidOpFormat = false;

        for (String regExp : allDescFormatRegExp) {
            boolean match = CommonUtils.validateRegExp(regExp, featureLocation);
            if (match) {
                isValidDescFormat = true;
                break;
            }
        }
        // Location Operator formats
        if (!isValidDescFormat) {
            for (String regExp : allLocOpFormatRegExp) {
                boolean match = CommonUtils.validateRegExp(regExp, featureLocation);
                if (match) {
                    isValidOpFormat = true;
                    break;
                }
            }
        }
        // A match on either kind of format is accepted
        if (isValidDescFormat) {
            isValidOpFormat = true;
        } else if (isValidOpFormat) {
            isValidDescFormat = true;
        }

        if (featureLocation.contains(" ") || !isValidDescFormat || !isValidOpFormat) {
            String keyMessage = "LOC_OPERATOR_FORMAT_INVALID";
            String locMessage = getLocMessage(keyMessage);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, locMessage));
        }
    }

    /**
     * Performs the check for rule FL10
     *
     * @param verificationMessages List<VerificationMessage>
     * @param location             FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl10(List<VerificationMessage> verificationMessages, FeatureLocation location, String sequenceIdNumber) {

        Boolean failedFL10 = false;
        if (location == null || sequenceIdNumber == null) {
            return;
        }
        // A plain descriptor needs a start above zero and an end that is either -1, accepted as
        // is, or above zero. Examples: x = 0 fails; x = 3 with y = -1 passes; x = 3 with y = 0
        // fails.
        if (location.getDescriptor()) {
            boolean xValid = location.getX() > 0;
            boolean yValid = location.getY() == -1 || location.getY() > 0;
            if (!xValid || (location.getY() != -1 && !yValid)) {
                failedFL10 = true;
            }
        } else if (location.getOperator()) {
            for (FeatureLocationTerms terms : location.getTerms()) {
                boolean xValid = terms.getX() > 0;
                boolean yValid = terms.getY() != null && terms.getY() > 0;
                if (!xValid || (terms.getY() != null && !yValid && terms.getY() != -1)) {
                    failedFL10 = true;
                    break;
                }
            }
        }

        if (failedFL10) {
            String keyMessage = "XLOCATION_LESS_THAN_ONE";
            String locMessage = getLocMessage(keyMessage);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, locMessage));
        }

    }

    /**
     * Performs the check for rule FL11
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param location             FeatureLocation
     * @param sequenceLength       String
     * @param sequenceIdNumber     String
     */
    private void xfl11(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation location, String sequenceLength, String sequenceIdNumber) {

        if (location == null || location.getFullLocationValue().isEmpty() || featureKey == null || featureKey.isEmpty() || sequenceLength == null || sequenceLength.isEmpty()) {
            return;
        }

        // Formats 1, 3 and 4 carry one position, so the single number from matchDigits is compared
        // with the declared INSDSeq_length. Example: a number of 150 with length 120 gives
        // XLOCATION_GREATER_THAN_LENGTH, while 120 itself passes.
        boolean match1 = location.getDescriptor() && location.getFormat().equals("LOC_DESC_FORMAT_1");
        boolean match3 = location.getDescriptor() && location.getFormat().equals("LOC_DESC_FORMAT_3");
        boolean match4 = location.getDescriptor() && location.getFormat().equals("LOC_DESC_FORMAT_4");

        if (match1 || match3 || match4) {
            String digit = CommonUtils.matchDigits(location.getFullLocationValue());
            // Integer.parseInt throws NumberFormatException for non-numeric text or values beyond
            // int range; nothing in this class catches it, so it propagates out of validate.
            int number = Integer.parseInt(digit);
            int seqLength = Integer.parseInt(sequenceLength);
            if (number > seqLength) {
                String keyMessage = "XLOCATION_GREATER_THAN_LENGTH";
                String locMessage = getLocMessage(keyMessage);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, locMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL12 and rule FL13
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      String
     * @param sequenceLength       String
     * @param sequenceIdNumber     String
     */
    private void xfl12_fl13(List<VerificationMessage> verificationMessages, String featureKey, String featureLocation, String sequenceLength, String sequenceIdNumber) {

        if (featureLocation == null || featureLocation.isEmpty()) {
            return;
        }

        boolean checkFL12 = true;
        boolean checkFL13 = true;

        // Parses the string itself instead of receiving the parsed FeatureLocation from the
        // caller.
        FeatureLocation location = CommonUtils.extractRangeTerms(featureLocation);

        // Only descriptor forms with both a start and an end are checked: formats 2, 5, 6, 7 and
        // 9.
        if (location.getDescriptor() && (location.getFormat().equals("LOC_DESC_FORMAT_2") ||
                location.getFormat().equals("LOC_DESC_FORMAT_5") ||
                location.getFormat().equals("LOC_DESC_FORMAT_6") ||
                location.getFormat().equals("LOC_DESC_FORMAT_7") ||
                location.getFormat().equals("LOC_DESC_FORMAT_9"))) {

            // FL12: the end must lie inside the sequence, e.g. "5..130" with length 120 fails. As
            // in FL11, a missing sequence length skips it.
            checkFL12 = CommonUtils.isEmpty(sequenceLength) || location.getY() <= Integer.parseInt(sequenceLength);

            // FL13 needs a strictly larger end, so x = 10 with y = 4 fails, and x = 5 with y = 5
            // fails too.
            checkFL13 = location.getY() > location.getX();

            // FL12 and FL13 report independently, so one location can produce both messages.
            if (!checkFL12) {
                String keyMessage = "XLOCATION_GREATER_THAN_LENGTH";
                String locMessage = getLocMessage(keyMessage);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, locMessage));
            }

            if (!checkFL13) {
                String keyMessage = "XLOCATION_RANGE_REVERSED";
                String locMessage = getLocMessage(keyMessage);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, locMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL6
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureLocationValue String
     * @param sequenceIdNumber     String
     */
    private void xfl06(List<VerificationMessage> verificationMessages, String featureLocationValue, String sequenceIdNumber) {
        if (featureLocationValue == null || featureLocationValue.isEmpty()) {
            return;
        }

        // Runs on the text before the caller turns "&lt;" and "&gt;" into symbols, so it reports
        // "<" and ">" characters already present in the text content, e.g. "<5..10" or "5..>10".
        if (featureLocationValue.contains("<") || featureLocationValue.contains(">")) {
            String keyMessage = "X_FEATURE_LOC_INVALID_CHAR";
            String locMessage = getLocMessage(keyMessage);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocationValue, keyMessage, locMessage));
        }
    }

    /**
     * Performs the check for rule FL17
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocationValue FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl17(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation featureLocationValue, String sequenceIdNumber) {

        // Applies only to LOC_OP_FORMAT_1. A join with exactly one term fails. A join with more
        // terms fails when any term has format 7, 8 or 9. Examples: term formats [2, 7] fail, [2,
        // 2] pass, and a single term of any format fails.
        if (!featureLocationValue.getFormat().equals("LOC_OP_FORMAT_1")) {
            return;
        }
        List<FeatureLocationTerms> terms = featureLocationValue.getTerms();
        boolean failedFL17 = false;
        // A size other than one also covers zero terms; that case passes, because the loop then
        // finds nothing.
        if (terms.size() != 1) {
            for (FeatureLocationTerms regExp : terms) {
                if (regExp.getFormat().equals("LOC_DESC_FORMAT_7") ||
                        regExp.getFormat().equals("LOC_DESC_FORMAT_8") ||
                        regExp.getFormat().equals("LOC_DESC_FORMAT_9")) {

                    failedFL17 = true;
                    break;
                }
            }
        } else {
            failedFL17 = true;
        }


        if (failedFL17) {
            String keyMessage = "XLOCATION_INVALID_JOIN";
            String locMessage = getLocMessage(keyMessage);
            // String.replace swaps every occurrence of the {{featureKey}} placeholder in the
            // message text for this feature's key, e.g. "CDS".
            String updateMessage = locMessage.replace("{{featureKey}}", featureKey);
            String propertyName = getPropertyNames("featureLocation");
            String type = "ERROR";
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocationValue.getFullLocationValue(), keyMessage, updateMessage));
        }
    }

    /**
     * Performs the check for rule FL18
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl18(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation featureLocation, String sequenceIdNumber) {

        // A location without a parsed format is skipped.
        if (featureLocation == null || featureLocation.getFormat().isEmpty()) {
            return;
        }

        if (!featureLocation.getFormat().equals("LOC_OP_FORMAT_1")) {
            return;
        }

        List<FeatureLocationTerms> terms = featureLocation.getTerms();

        // Starts at index 1, so only the first term may use format 3 or 5. Every later term with
        // either format adds its own message, so term formats [2, 5, 3] give two messages with the
        // same text.
        for (int i = 1; i < terms.size(); i++) {
            FeatureLocationTerms regExp = terms.get(i);

            if (regExp.getFormat().equals("LOC_DESC_FORMAT_3") ||
                    regExp.getFormat().equals("LOC_DESC_FORMAT_5")) {

                String keyMessage = "XLOCATION_INVALID_JOIN_FIRST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateMessage = locMessage.replace("{{featureKey}}", featureKey);
                String propertyName = getPropertyNames("featureLocation");
                String type = "ERROR";
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation.getFullLocationValue(), keyMessage, updateMessage));
            }
        }

    }

    /**
     * Performs the check for rule FL19
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl19(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation featureLocation, String sequenceIdNumber) {

        if (featureLocation == null || featureLocation.getFormat().isEmpty()) {
            return;
        }

        if (!featureLocation.getFormat().equals("LOC_OP_FORMAT_1")) {
            return;
        }

        List<FeatureLocationTerms> terms = featureLocation.getTerms();

        // Stops before the last term, so only the last term may use format 4 or 6. Every earlier
        // term with either format adds its own message. Examples: formats [4, 2] report once, and
        // [2, 4] report nothing.
        for (int i = 0; i < terms.size() - 1; i++) {
            FeatureLocationTerms regExp = terms.get(i);

            if (regExp.getFormat().equals("LOC_DESC_FORMAT_4") ||
                    regExp.getFormat().equals("LOC_DESC_FORMAT_6")) {

                String keyMessage = "XLOCATION_INVALID_JOIN_LAST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateMessage = locMessage.replace("{{featureKey}}", featureKey);
                String propertyName = getPropertyNames("featureLocation");
                String type = "ERROR";
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation.getFullLocationValue(), keyMessage, updateMessage));
            }
        }

    }

    /**
     * Performs the check for rule FL20
     *
     * @param verificationMessages     List<VerificationMessage>
     * @param featureKeyValueString    String
     * @param featureLocationValue     String
     * @param sequenceIdNumber         String
     * @param featureQual              List<String>
     */
    private void xfl20(List<VerificationMessage> verificationMessages, String featureKeyValueString, String featureLocationValue, String sequenceIdNumber, List<String> featureQual) {

        // A null qualifier list skips the check, while an empty list does not.
        if (featureLocationValue == null || featureLocationValue.isEmpty() || featureQual == null) {
            return;
        }

        boolean triggered = false;

        // Only joins whose text contains "complement" after "join(" reach this check, and such a
        // join is exempt when the feature has a trans_splicing qualifier.
        boolean isValidLocOpFormat = CommonUtils.validateRegExp("^join\\((?=.*complement).*?\\)$", featureLocationValue);

        if (isValidLocOpFormat && !featureQual.contains("trans_splicing")) {

            // Takes the text after the first "join(" and drops its last character, the closing
            // parenthesis: "join(complement(1..5),complement(8..9))" becomes
            // "complement(1..5),complement(8..9)", which splits on commas into two pieces.
            String content = featureLocationValue.split("join\\(")[1];

            //join(complement(679..971)) -> complement(679..971)
            String finalContent = content.substring(0, content.length() - 1);

            String[] allComplements = finalContent.split(",");
            // A single piece fails, e.g. "join(complement(1..5))".
            if (allComplements.length <= 1) {
                triggered = true;
            }
            for (int i = 0; i < allComplements.length; i++) {
                String descriptor = allComplements[i];
                // Each piece must be exactly complement(a..b), so a piece such as "8..9" or
                // "complement(<8..9)" fails, and the first failure ends the loop.
                boolean match = CommonUtils.validateRegExp("^complement\\(\\d+\\.\\.\\d+\\)$", descriptor);
                if (!match) {
                    triggered = true;
                    break;
                }
            }


            if (triggered) {
                String keyMessage = "XLOCATION_INVALID_JOIN_COMPLEMENT";
                String locMessage = getLocMessage(keyMessage);
                String updateMessage = locMessage.replace("{{featureKey}}", featureKeyValueString);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocationValue, keyMessage, updateMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL21 and rule FL22
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl21_xfl22(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation featureLocation, String sequenceIdNumber) {
        // Only LOC_OP_FORMAT_2 is checked, and getFormat is called before any null test, so the
        // caller must pass a parsed location. FL21 flags a term of format 3 or 5 at any position
        // but the last. FL22 flags a term of format 4 or 6 at any position but the first.
        // Examples: formats [3, 2] fail FL21, [2, 3] pass, and [2, 4] fail FL22.
        boolean hasValidFormat = featureLocation.getFormat().equals("LOC_OP_FORMAT_2");

        if (hasValidFormat) {
            boolean match3 = false;
            boolean match5 = false;
            boolean match4 = false;
            boolean match6 = false;
            boolean failsXFL21 = false;
            boolean failsXFL22 = false;

            List<FeatureLocationTerms> terms = featureLocation.getTerms();

            for (int i = 0; i < terms.size(); i++) {
                //XFL21
                match3 = terms.get(i).getFormat().equals("LOC_DESC_FORMAT_3");
                match5 = terms.get(i).getFormat().equals("LOC_DESC_FORMAT_5");

                if (match3 || match5) {
                    // The first offending term ends the loop, so each rule reports at most once
                    // per location.
                    if (i < terms.size() - 1) {
                        failsXFL21 = true;
                        break;
                    }
                }
            }
            for (int i = 0; i < terms.size(); i++) {
                //XFL22
                match4 = terms.get(i).getFormat().equals("LOC_DESC_FORMAT_4");
                match6 = terms.get(i).getFormat().equals("LOC_DESC_FORMAT_6");

                if (match4 || match6) {
                    if (i > 0) {
                        failsXFL22 = true;
                        break;
                    }
                }
            }

            if (failsXFL21) {
                String keyMessage = "LOCATION_INVALID_JOIN_WITH_COMPLEMENT_FIRST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation.getFullLocationValue(), keyMessage, updateLocMessage));
            }
            if (failsXFL22) {
                String keyMessage = "LOCATION_INVALID_JOIN_WITH_COMPLEMENT_LAST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation.getFullLocationValue(), keyMessage, updateLocMessage));
            }
        }

    }

    /**
     * Performs the check for rule FL23
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocationValue String
     * @param sequenceIdNumber     String
     */
    private void xfl23(List<VerificationMessage> verificationMessages, String featureKey, String featureLocationValue, String sequenceIdNumber) {

        if (featureLocationValue == null || featureLocationValue.isEmpty()) {
            return;
        }

        // Checks flat order(...) expressions using the terms returned by extractTerm. Fewer than
        // two terms fails. Otherwise the location passes as soon as one term matches any of the
        // same nine descriptor patterns as allDescFormatRegExp. Examples: terms ["5"] fail,
        // ["1..5", "x"] pass on the first term, and ["a", "b"] fail.
        boolean isValidFormat = CommonUtils.validateRegExp("^order\\([^()]*\\)$", featureLocationValue);

        if (isValidFormat) {
            List<String> terms = CommonUtils.extractTerm(featureLocationValue);

            boolean isValidTerm = false;
            if (terms.size() > 1) {
                for (String term : terms) {
                    if (CommonUtils.validateRegExp("^\\d+$", term) ||
                            CommonUtils.validateRegExp("^\\d+\\.\\.\\d+$", term) ||
                            CommonUtils.validateRegExp("^<\\d+$", term) ||
                            CommonUtils.validateRegExp("^>\\d+$", term) ||
                            CommonUtils.validateRegExp("^<\\d+\\.\\.\\d+$", term) ||
                            CommonUtils.validateRegExp("^\\d+\\.\\.>\\d+$", term) ||
                            CommonUtils.validateRegExp("^\\d+\\^\\d+$", term) ||
                            CommonUtils.validateRegExp("^\\d+\\^1$", term) ||
                            CommonUtils.validateRegExp("^<\\d+\\.\\.>\\d+$", term)) {
                        isValidTerm = true;
                        break;
                    }
                }
            }
            if (isValidFormat && !isValidTerm) {
                String keyMessage = "LOCATION_INVALID_ORDER";
                String locMessage = getLocMessage(keyMessage);
                String updateMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocationValue, keyMessage, updateMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL23-bis
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      String
     * @param sequenceIdNumber     String
     */
    private void xfl23Bis(List<VerificationMessage> verificationMessages, String featureKey, String featureLocation, String sequenceIdNumber) {
        if (featureLocation == null || featureLocation.isEmpty()) {
            return;
        }
        boolean isValidFormat = CommonUtils.validateRegExp("^order\\([^()]*\\)$", featureLocation);
        if (isValidFormat) {
            List<String> terms = CommonUtils.extractTerm(featureLocation);
            boolean match3 = false;
            boolean match5 = false;

            // After the loop, match3 or match5 is true exactly when some term has the form "<n" or
            // "<n..m", because the loop stops only at such a term.
            if (terms.size() > 0) {

                for (int i = 0; i < terms.size(); i++) {
                    match3 = CommonUtils.validateRegExp("^<\\d+$", terms.get(i));
                    match5 = CommonUtils.validateRegExp("^<\\d+\\.\\.\\d+$", terms.get(i));

                    if (match3 || match5) {
                        break;
                    }
                }
            }

            // An error needs both a "<" term and a true result from
            // CommonUtils.containsSymbolInAllButFirst for "<".
            if ((match3 || match5) && CommonUtils.containsSymbolInAllButFirst(terms, "<")) {
                String keyMessage = "LOCATION_INVALID_ORDER_FIRST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, updateLocMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL23-ter
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      String
     * @param sequenceIdNumber     String
     */
    private void xfl23Ter(List<VerificationMessage> verificationMessages, String featureKey, String featureLocation, String sequenceIdNumber) {

        if (featureLocation == null || featureLocation.isEmpty()) {
            return;
        }
        boolean isValidFormat = CommonUtils.validateRegExp("^order\\([^()]*\\)$", featureLocation);
        // extractTerm runs before the format test, so it is called for every non-empty location,
        // not only for order(...) ones.
        List<String> terms = CommonUtils.extractTerm(featureLocation);
        boolean match4 = false;
        boolean match6 = false;

        // Same steps as xfl23Bis for ">": a term of the form ">n" or "n..>m", together with a true
        // containsSymbolInAllButLast result for ">", gives LOCATION_INVALID_ORDER_LAST_LOC_DESC.
        if (isValidFormat) {
            if (terms.size() > 0) {
                for (int i = 0; i < terms.size(); i++) {
                    match4 = CommonUtils.validateRegExp("^>\\d+$", terms.get(i));
                    match6 = CommonUtils.validateRegExp("^\\d+\\.\\.>\\d+$", terms.get(i));

                    if (match4 || match6) {
                        break;
                    }
                }
            }

            if ((match4 || match6) && CommonUtils.containsSymbolInAllButLast(terms, ">")) {
                String keyMessage = "LOCATION_INVALID_ORDER_LAST_LOC_DESC";
                String locMessage = getLocMessage(keyMessage);
                String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");

                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, updateLocMessage));
            }
        }

    }

    /**
     * Performs the check for rule FL24
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocation      FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl24(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation featureLocation, String sequenceIdNumber) {
        if (featureLocation == null || featureLocation.getFullLocationValue() == null || featureLocation.getFullLocationValue().isEmpty()) {
            return;
        }
        // Applies to LOC_OP_FORMAT_4. The location passes once any term is a descriptor of formats
        // 1 to 9. A null or empty term list, or terms that are all non-descriptors or of other
        // formats, give LOCATION_INVALID_COMPLEMENT.
        boolean isFormatValid = featureLocation.getFormat().equals("LOC_OP_FORMAT_4");

        boolean hasMatched = false;
        if (isFormatValid) {

            List<FeatureLocationTerms> terms = featureLocation.getTerms();

            if (terms != null && !terms.isEmpty()) {
                for (FeatureLocationTerms term : terms) {
                    if (term != null && term.getDescriptor()) {
                        String termFormat = term.getFormat();
                        if (termFormat.equals("LOC_DESC_FORMAT_1") ||
                                termFormat.equals("LOC_DESC_FORMAT_2") ||
                                termFormat.equals("LOC_DESC_FORMAT_3") ||
                                termFormat.equals("LOC_DESC_FORMAT_4") ||
                                termFormat.equals("LOC_DESC_FORMAT_5") ||
                                termFormat.equals("LOC_DESC_FORMAT_6") ||
                                termFormat.equals("LOC_DESC_FORMAT_7") ||
                                termFormat.equals("LOC_DESC_FORMAT_8") ||
                                termFormat.equals("LOC_DESC_FORMAT_9")) {

                            hasMatched = true;
                            break;
                        }
                    }
                }
            } else {
                hasMatched = false;
            }

            if (!hasMatched) {
                String keyMessage = "LOCATION_INVALID_COMPLEMENT";
                String locMessage = getLocMessage(keyMessage);
                String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation.getFullLocationValue(), keyMessage, updateLocMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL25
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param location             FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl25(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation location, String sequenceIdNumber) {

        if (location == null || location.getFullLocationValue().isEmpty()) {
            return;
        }

        // Starts true, so locations of any other format never report.
        boolean checkFL25 = true;

        // For LOC_OP_FORMAT_5, the text after the first "complement(", minus its last character,
        // must be a flat join with at least two comma-separated terms. Trace:
        // "complement(join(1..5,8..9))" gives "join(1..5,8..9)", and substring(5) strips "join("
        // and the closing parenthesis to leave "1..5,8..9", two terms, so it passes.
        // "complement(join(1..5))" has one term and fails, and a non-flat or non-join inner part
        // fails outright.
        if (location.getOperator() && location.getFormat().equals("LOC_OP_FORMAT_5")) {

            String content = location.getFullLocationValue().split("complement\\(")[1];

            //complement(join(679..971)) -> join(679..971)
            String finalContent = content.substring(0, content.length() - 1);
            if (CommonUtils.validateRegExp("^join\\([^()]*\\)$", finalContent)) {
                // Splitting an empty inner part still yields one element, so "complement(join())"
                // fails as a single term.
                String contentInsideJoin = finalContent.substring(5, finalContent.length() - 1);
                List<String> allTerms = Arrays.asList(contentInsideJoin.split(","));
                if (allTerms.size() < 2) {
                    checkFL25 = false;
                }
            } else {
                checkFL25 = false;
            }
        }

        if (!checkFL25) {
            String keyMessage = "LOCATION_INVALID_COMPLEMENT_WITH_JOIN";
            String locMessage = getLocMessage(keyMessage);
            String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, updateLocMessage));
        }

    }

    /**
     * Performs the check for rule FL26
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param location             FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl26(List<VerificationMessage> verificationMessages, String featureKey, FeatureLocation location, String sequenceIdNumber) {

        if (location == null || location.getFullLocationValue().isEmpty()) {
            return;
        }

        boolean checkFL26 = true;

        // Same shape as xfl25, for LOC_OP_FORMAT_6 with order in place of join. Only the number of
        // comma-separated pieces inside matters: "complement(order(1..3,5..9))" has two and
        // passes, "complement(order(1..3))" has one and fails, and an inner part that is not a
        // flat order(...) fails at once.
        if (location.getOperator() && location.getFormat().equals("LOC_OP_FORMAT_6")) {

            String content = location.getFullLocationValue().split("complement\\(")[1];

            String finalContent = content.substring(0, content.length() - 1);

            if (CommonUtils.validateRegExp("^order\\([^()]*\\)$", finalContent)) {

                String contentInsideJoin = finalContent.substring(5, finalContent.length() - 1);

                List<String> allTerms = Arrays.asList(contentInsideJoin.split(","));
                if (allTerms.size() < 2) {
                    checkFL26 = false;
                }
            } else {
                checkFL26 = false;
            }
        }
        if (!checkFL26) {
            String keyMessage = "LOCATION_INVALID_COMPLEMENT_WITH_ORDER";
            String locMessage = getLocMessage(keyMessage);
            String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, updateLocMessage));
        }
    }

    /**
     * Performs the check for rule FL27
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureLocation      String
     * @param moltype              String
     * @param sequenceIdNumber     String
     */
    private void xfl27(List<VerificationMessage> verificationMessages, String featureLocation, String moltype, String sequenceIdNumber) {
        // A missing molecule type skips the check.
        if (featureLocation == null || featureLocation.isEmpty() || moltype == null || moltype.isEmpty()) {
            return;
        }

        boolean hasMatched = false;

        // A location matching any operator pattern is allowed only when INSDSeq_moltype is exactly
        // "DNA" or "RNA", so "join(1..5,8..9)" on an "AA" sequence is reported. Plain descriptors
        // never trigger this check, and the comparison is case-sensitive.
        for (String regExp : allLocOpFormatRegExp) {
            boolean match = CommonUtils.validateRegExp(regExp, featureLocation);
            if (match) {
                hasMatched = true;
                break;
            }
        }

        if (hasMatched) {
            if (CommonUtils.isNull(moltype) || !(moltype.equals("DNA") || moltype.equals("RNA"))) {
                String keyMessage = "XLOCATION_OPERATOR_VS_MOL_TYPE";
                String locMessage = getLocMessage(keyMessage);
                String type = "ERROR";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocation, keyMessage, locMessage));
            }
        }
    }

    /**
     * Performs the check for rule FL28
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKeyValue      String
     * @param location             FeatureLocation
     * @param sequence             String
     * @param sequenceIdNumber     String
     */
    private void xfl28(List<VerificationMessage> verificationMessages, String featureKeyValue, FeatureLocation location, String sequence, String sequenceIdNumber) {
        if (featureKeyValue == null || location == null) {
            return;
        }

        // Only features keyed exactly "source" are checked.
        if (!featureKeyValue.equals("source")) {
            return;
        }
        if (location.getFullLocationValue() == null || sequence == null) {
            return;
        }

        boolean invalidSourceLocation = false;

        // A source location must be a plain a..b range that starts at 1 and ends at the actual
        // residue count of INSDSeq_sequence, not the declared INSDSeq_length. Example: "1..120"
        // with a 120-character sequence passes, while "2..120", "1..119" or any join fails.
        if (location.getDescriptor() && location.getFormat().equals("LOC_DESC_FORMAT_2")) {
            String digits = CommonUtils.matchDigits(location.getFullLocationValue());
            // The matchDigits result is split on commas with optional following spaces, and the
            // first two numbers are taken as start and end.
            String[] parts = digits.split(",\\s*");
            int num1 = Integer.parseInt(parts[0]);
            int num2 = Integer.parseInt(parts[1]);

            // sequence.length counts every character of the element's text content, including any
            // whitespace or line breaks inside it.
            invalidSourceLocation = num1 != 1 || sequence.length() != num2;
        } else {
            invalidSourceLocation = true;
        }

        if (invalidSourceLocation) {
            String keyMessage = "XINVALID_SOURCE_LOCATION";
            String locMessage = getLocMessage(keyMessage);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, locMessage));
        }
    }

    /**
     * Performs the check for rule FL29
     *
     * @param verificationMessages List<VerificationMessage>
     * @param featureKey           String
     * @param featureLocationValue String
     * @param sequenceIdNumber     String
     */
    private void xfl29(List<VerificationMessage> verificationMessages, String featureKey, String featureLocationValue, String sequenceIdNumber) {
        // Applies only to features keyed exactly "CDS"; Objects.equals also handles a null key.
        if (!Objects.equals(featureKey, "CDS")) {
            return;
        }
        if (featureLocationValue == null || featureLocationValue.isEmpty()) {
            return;
        }
        boolean checkLOC_DESC_FORMAT_7 = CommonUtils.validateRegExp("^\\d+\\^\\d+$", featureLocationValue);
        boolean checkLOC_DESC_FORMAT_8 = CommonUtils.validateRegExp("^\\d+\\^1$", featureLocationValue);
        boolean checkLOC_DESC_FORMAT_1 = CommonUtils.validateRegExp("^\\d+$", featureLocationValue);
        boolean checkLOC_OP_FORMAT_3 = CommonUtils.validateRegExp("^order\\([^()]*\\)$", featureLocationValue);
        boolean checkLOC_OP_FORMAT_4 = false;
        // hasMatched starts true, so forms not tested below, such as "1..300" or
        // "join(1..5,8..9)", pass.
        boolean hasMatched = true;

        // A single position, a "^" site form or an order(...) expression is reported straight
        // away. Example: a CDS at "45" or at "12^13" yields LOCATION_INVALID_CDS.
        if (checkLOC_DESC_FORMAT_7 || checkLOC_DESC_FORMAT_8 || checkLOC_OP_FORMAT_3 || checkLOC_DESC_FORMAT_1) {
            hasMatched = false;
        } else {
            // For complement(a..b), the parsed inner location is split on commas and each piece
            // must be a..b or <n; the first other piece marks the location as failed.
            checkLOC_OP_FORMAT_4 = CommonUtils.validateRegExp("^complement\\(\\d+\\.\\.\\d+\\)$", featureLocationValue);
            if (checkLOC_OP_FORMAT_4) {
                String parsedlocation = CommonUtils.getParsedLocation(featureLocationValue);
                String[] innerTerm = CommonUtils.extractInnerLocation(parsedlocation).split(",");

                for (int i = 0; i < innerTerm.length; i++) {
                    boolean checkLOC_DESC_FORMAT_2 = CommonUtils.validateRegExp("^\\d+\\.\\.\\d+$", innerTerm[i]);
                    boolean checkLOC_DESC_FORMAT_3 = CommonUtils.validateRegExp("^<\\d+$", innerTerm[i]);

                    if (!(checkLOC_DESC_FORMAT_2 || checkLOC_DESC_FORMAT_3)) {
                        hasMatched = false;
                        break;
                    }
                }
            }
        }
        if (!hasMatched) {
            String keyMessage = "LOCATION_INVALID_CDS";
            String locMessage = getLocMessage(keyMessage);
            String updateLocMessage = locMessage.replace("{{featureKey}}", featureKey);
            String type = "ERROR";
            String propertyName = getPropertyNames("featureLocation");
            verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, featureLocationValue, keyMessage, updateLocMessage));
        }
    }

    /**
     * Performs the check for rule FL30
     *
     * @param verificationMessages List<VerificationMessage>
     * @param location             FeatureLocation
     * @param sequenceIdNumber     String
     */
    private void xfl30(List<VerificationMessage> verificationMessages, FeatureLocation location, String sequenceIdNumber) {
        if (location == null || location.getFullLocationValue().isEmpty()) {
            return;
        }
        // result and checkFL30 start true, so for formats other than LOC_OP_FORMAT_1, 2 and 5
        // allTerms stays empty and no message is produced.
        boolean result = true;

        boolean checkFL30 = true;

        List<FeatureLocationTerms> allTerms = new ArrayList<>();
        if (location.getFormat().equals("LOC_OP_FORMAT_1") ||
                location.getFormat().equals("LOC_OP_FORMAT_5") ||
                location.getFormat().equals("LOC_OP_FORMAT_2")
        ) {
            allTerms = location.getTerms();
        }

        // Direction is checked only when every term is format 1 or 2; a single term of any other
        // format skips the check for the whole location.
        for (int i = 0; i < allTerms.size(); i++) {
            FeatureLocationTerms descriptor = allTerms.get(i);
            boolean matchLOC_DESC_FORMAT_1 = descriptor.getFormat().equals("LOC_DESC_FORMAT_1");
            boolean matchLOC_DESC_FORMAT_2 = descriptor.getFormat().equals("LOC_DESC_FORMAT_2");

            if (!matchLOC_DESC_FORMAT_1 && !matchLOC_DESC_FORMAT_2) {
                checkFL30 = false;
                break;
            }
        }

        if (checkFL30) {

            // Formats 1 and 5 go through checkJoinDirection on the full text, and format 2 through
            // checkComplementDirection. A false result gives the only WARNING-type message in this
            // class.
            if (location.getOperator() && location.getFormat().equals("LOC_OP_FORMAT_1")) {
                result = CommonUtils.checkJoinDirection(location.getFullLocationValue());
            }
            if (location.getOperator() && location.getFormat().equals("LOC_OP_FORMAT_2")) {
                result = CommonUtils.checkComplementDirection(location.getFullLocationValue());
            }
            if (location.getOperator() && location.getFormat().equals("LOC_OP_FORMAT_5")) {
                result = CommonUtils.checkJoinDirection(location.getFullLocationValue());
            }

            if (!result) {
                String keyMessage = "LOCATION_INVALID_GAPLESS_JOIN";
                String locMessage = getLocMessage(keyMessage);
                String type = "WARNING";
                String propertyName = getPropertyNames("featureLocation");
                verificationMessages.add(createVerificationMessage(type, propertyName, sequenceIdNumber, location.getFullLocationValue(), keyMessage, locMessage));
            }
        }
    }

    /**
     * Perform the check for rule XS-5 and rule XS-6
     *
     * @param verificationMessages_XS_5 XS-5 VerificationMessage
     * @param verificationMessages_XS_6 XS-6 VerificationMessage
     * @param molType                   String
     * @param sequence                  String
     * @param sequenceIdNumber          String
     */
    private void validate_XS_5_XS_6(VerificationMessage verificationMessages_XS_5, VerificationMessage verificationMessages_XS_6, String molType, String sequence, String sequenceIdNumber) {

        // A null or empty molecule type skips both case rules.
        if (molType == null || molType.equals("")) {
            return;
        }
        // Nucleotide sequences must contain no uppercase A to Z, and AA sequences no lowercase a
        // to z. Any other character, digits included, passes, and so does an empty sequence. Other
        // molecule types are not checked.
        if (molType.matches("^(DNA|RNA)$")) {
            Pattern pattern = Pattern.compile("^[^A-Z]*$");
            Matcher matcher = pattern.matcher(sequence);
            if (!matcher.matches()) {
                // A null detected sequence marks the shared message as still unused. The first
                // failing sequence passes a new message, built with its ID as the detected
                // sequence, to setVerificationMessage. Each later failure appends "," and its ID,
                // so if the first step leaves "3", a failing sequence 7 makes it "3,7".
                if (verificationMessages_XS_5.getDetectedSequence() == null) {
                    String keyMessage = "X_INSD_SEQ_SEQUENCE_INVALID_LETTER_CASE_NUC";
                    String locMessage = getLocMessage(keyMessage);
                    String type = "ERROR";
                    String dataElement = getPropertyNames("INSDSeqSequence");
                    verificationMessages_XS_5.setVerificationMessage(createVerificationMessage(type, dataElement, sequenceIdNumber, null, keyMessage, locMessage));
                } else {
                    String updateDetectedSequence = verificationMessages_XS_5.getDetectedSequence()
                            .concat(",")
                            .concat(sequenceIdNumber);
                    verificationMessages_XS_5.setDetectedSequence(updateDetectedSequence);
                }
            }
        } else if (molType.matches("^(AA)$")) {
            // Follows the nucleotide branch with the letter case reversed, and records failures in
            // its own shared message.
            Pattern pattern = Pattern.compile("^[^a-z]*$");
            Matcher matcher = pattern.matcher(sequence);
            if (!matcher.matches()) {
                if (verificationMessages_XS_6.getDetectedSequence() == null) {
                    String keyMessage = "X_INSD_SEQ_SEQUENCE_INVALID_LETTER_CASE_AA";
                    String locMessage = getLocMessage(keyMessage);
                    String type = "ERROR";
                    String dataElement = getPropertyNames("INSDSeqSequence");
                    verificationMessages_XS_6.setVerificationMessage(createVerificationMessage(type, dataElement, sequenceIdNumber, null, keyMessage, locMessage));
                } else {
                    String updateDetectedSequence = verificationMessages_XS_6.getDetectedSequence()
                            .concat(",")
                            .concat(sequenceIdNumber);
                    verificationMessages_XS_6.setDetectedSequence(updateDetectedSequence);
                }
            }
        }

    }

}
