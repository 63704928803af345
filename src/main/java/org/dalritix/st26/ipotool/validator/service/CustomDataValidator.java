/*
 * Runs a set of custom checks over a parsed sequence-listing XML document and turns each finding
 * into a localized VerificationMessage. The constructor loads the lookup tables from classpath
 * JSON and properties resources: messages, property names, qualifier catalogs, organism lists,
 * amino-acid and nucleotide tables, and genetic codes. validate then runs the private rule methods
 * one after another over the same Document, each querying it with XPath, merges their messages
 * with those of CustomDataValidatorFeatures, and sorts the result by detected sequence. Message
 * text comes from two static tables that all instances and the static helper methods share, and
 * the helpers reload those tables for the language they are given. One rule stores the document's
 * sequence count in a field that a later rule reads, so the order of calls in validate matters.
 */
package org.dalritix.st26.ipotool.validator.service;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;
import org.dalritix.st26.ipotool.validator.utils.CommonUtils;
import org.dalritix.st26.ipotool.validator.utils.Message;

/**
 * Each instance holds the lookup tables loaded for one language. validate reloads only the list of
 * qualifier names that take no value, so repeated calls reuse everything else.
 */
public class CustomDataValidator {

    private static final Logger log = LoggerFactory.getLogger(CustomDataValidator.class);
    /**
     * Localized messages flattened into dot-separated keys. The field is static, so each
     * constructor call and each static helper replaces it for every instance with the language
     * loaded last.
     */
    private static Map<String, Object> flattenJson;
    /**
     * The raw propertyNames.json object, which maps a data-element key to a message key. It is
     * shared and replaced the same way as flattenJson.
     */
    private static JsonObject flattenPropertyNamesJson;
    /**
     * Names of qualifiers that carry no value. The list is filled at the start of each validate
     * call, and both English-value rules read it to exclude those names.
     */
    private List<String> qualifierNamesWithoutValue;
    /**
     * Known organism names used by the unrecognised-organism rule. The two literal names are
     * always accepted; the bundled A–Z files and any alternative folder append their "value"
     * entries after them.
     */
    private List<JsonElement> organismsByLetter = new ArrayList<>(Arrays.asList(new JsonPrimitive("synthetic construct"), new JsonPrimitive("unidentified")));
    /**
     * The whole qualifierValues.json object; only its AA and NA arrays are read, in
     * loadQualifierValues.
     */
    private JsonObject qualifierValues;
    private JsonObject aminoacidCodeList;
    private JsonObject nucleotideSymbols;
    private List<JsonObject> geneticCodes;
    private List<JsonObject> featureQualifiersCrossRefNA;
    private List<JsonObject> featureQualifiersCrossRefAA;
    private final List<JsonObject> featureQualifiersCrossRef;
    /**
     * Names of catalog entries whose translation_required flag is true. This list drives both
     * English-value rules and limits the duplicate-id rule to these names.
     */
    private List<String> languageDependantQualifier;
    /**
     * Catalog entries whose translation_required flag is false, kept as whole JSON elements rather
     * than as names.
     */
    private List<JsonElement> noneLanguageDependantQualifier;
    private Properties schematronConditions = new Properties();
    private static final Map<String, JsonObject> jsonMap = new HashMap<>();
    /**
     * These static settings are passed to CommonUtils, and the optional non-English rule uses the
     * rule type as its message type; this class never reassigns either of them.
     */
    private static Boolean optionalEnglishQualifierValue = false;
    private static String optionalRuleType = "WARNING";

    private final String language;
    /**
     * Folder holding extra organism files; it is read once, in the constructor.
     */
    private final String alternativeResourceBasePath;
    /**
     * When true, validate also runs the optional non-English qualifier rule.
     */
    private final Boolean isOptionalEnglishQualifierValue;
    /**
     * Sequence count as text, written by validateXQV_37 and read by validateXQV_45_XQV_9 within
     * the same validate call; it is null before the first call.
     */
    private String totalNumberOfSequence;
    private static String lang;
    private CustomDataValidatorFeatures featureValidator;
    private static final String detectedValue="mol_type";
    /**
     * All loading happens here, so a missing resource shows up when the object is constructed.
     * Each loader needs its classpath resource to exist, because a null stream makes the
     * InputStreamReader constructor throw. The feature validator and the merged cross-reference
     * list come last.
     */
    public CustomDataValidator(String language, Boolean isOptionalEnglishQualifierValue, String alternativeResourceBasePath) {
        this.language = language;
        this.isOptionalEnglishQualifierValue = isOptionalEnglishQualifierValue;
        this.alternativeResourceBasePath = alternativeResourceBasePath;

        // This load is static, so it also replaces the message table that every other instance and
        // the static helpers see.
        loadMessagesFile(language);
        loadPreconditions();
        loadPropertyNames();
        loadFeatureQualifiersCrossRefNA();
        loadFeatureQualifiersCrossRefAA();
        // Unlike the other loaders, this one rethrows a read failure, which aborts construction.
        loadQualifierValues();
        // Appends the bundled and folder-supplied organism names. Each run appends again, so a
        // second run would duplicate the entries.
        loadAlternativeResource();
        loadAminoacidCodeList();
        loadNucleotideSymbols();
        loadGeneticCodes();
        // The feature-level rules live in a separate validator built for the same language;
        // validate merges its messages with this class's own.
        this.featureValidator = new CustomDataValidatorFeatures(language);
        // Built only after both source lists are loaded, with the AA entries placed before the NA
        // ones. This merged list feeds both the mandatory-qualifier rule and the qualifier-name
        // rule.
        this.featureQualifiersCrossRef = new ArrayList<>(featureQualifiersCrossRefAA);
        featureQualifiersCrossRef.addAll(featureQualifiersCrossRefNA);

    }

    /**
     * Reads the bundled files JsonOrganismsByLetter/A.json through Z.json through the context
     * class loader and appends their entries to organismsByLetter. A missing letter is only logged
     * as a warning and skipped. An IOException while reading is logged, and the loop moves on to
     * the next letter. Gson syntax errors are unchecked and are not caught here. The method is
     * public and appends on every call, so calling it again after construction adds every name a
     * second time.
     */
    public void processJsonFiles(Gson gson) {

        for (char letter = 'A'; letter <= 'Z'; letter++) {
            String filename = letter + ".json";
            // For the letter 'B', for example, this requests JsonOrganismsByLetter/B.json.
            InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("JsonOrganismsByLetter/" + filename);
            if (inputStream != null) {
                // try-with-resources closes the reader and, with it, the underlying stream.
                try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                    // Deserialize JSON to Java object
                    JsonArray jsonObject = gson.fromJson(reader, JsonArray.class);
                    // Add json object to the organisms list
                    addJsonArrayToOrganisms(jsonObject);
                } catch (IOException e) {
                    log.error("Error reading " + filename + ": " + e.getMessage(), e);
                }
            } else {
                log.warn("File " + filename + " not found.");
            }
        }

    }

    /**
     * Builds organismsByLetter in two steps: first the bundled A–Z lists, then every .json file
     * directly inside alternativeResourceBasePath. A path that does not exist or is not a
     * directory leaves only the bundled names. Each extra file must be a JSON array of objects;
     * getAsJsonArray throws when the top level is anything else, and that exception is not caught.
     * Files are processed in the order listFiles returns them, which only affects the order of
     * entries in the list.
     */
    private void loadAlternativeResource() {

        Gson gson = new Gson();
        File alternativeResourceBasePathFolder = new File(this.alternativeResourceBasePath);

        // 1. Build default lists
        processJsonFiles(gson);
        if (alternativeResourceBasePathFolder.exists() && alternativeResourceBasePathFolder.isDirectory()) {
            // 2. add the organisms from the alternative resource folder
            for (File file : alternativeResourceBasePathFolder.listFiles()) {
                // Subdirectories are not searched, and the suffix test is case-sensitive, so a
                // file named NAMES.JSON is skipped.
                if (file.isFile() && file.getName().endsWith(".json")) {
                    try {
                        String jsonContent = Files.readString(file.toPath(), StandardCharsets.UTF_8);
                        JsonArray jsonArray = JsonParser.parseString(jsonContent).getAsJsonArray();
                        addJsonArrayToOrganisms(jsonArray);
                    } catch (IOException e) {
                        log.error("Error reading alternative resources: " + e.getMessage(), e);
                    }
                }
            }
        }


    }

    /**
     * Adds the "value" member of each array element. Every element must be an object, and an
     * object without "value" adds a null entry.
     */
    private void addJsonArrayToOrganisms(JsonArray jsonArray) {
        for (JsonElement element : jsonArray) {
            organismsByLetter.add(element.getAsJsonObject().get("value"));
        }
    }

    /**
     * Loads schematron-preconditions.properties into schematronConditions. A read error is logged
     * rather than thrown, leaving the properties empty or partly loaded. The finally block closes
     * the stream whether or not loading succeeded.
     */
    private void loadPreconditions() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("schematron/schematron-preconditions.properties");
        try {
            schematronConditions.load(inputStream);
        } catch (IOException e) {
            log.error("Error reading schematron-preconditions.properties: " + e.getMessage(), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error("Error closing input stream: " + e.getMessage(), e);
                }
            }
        }
    }
    /**
     * Reads i18n/<language>.json and flattens it so that nested objects become dot-joined keys.
     * For example, a key X_FILING_DATE_INVALID nested under UI, MESSAGE and VERIFICATION becomes
     * UI.MESSAGE.VERIFICATION.X_FILING_DATE_INVALID, which is the form getLocMessage looks up. On
     * an IOException the field is not assigned, so the previous table stays in place.
     */
    private static void loadMessagesFile(String language) {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("i18n/" + language + ".json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            // The parsed object is turned back into JSON text because flattenAsMap takes a string.
            flattenJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
        } catch (IOException e) {
            log.error("Error reading i18n/" + language + ".json: " + e.getMessage(), e);
        }
    }

    /**
     * Keeps propertyNames.json as an unflattened object, so a key such as
     * "applicantName.nameLatin" must exist literally as a top-level member.
     */
    private static void loadPropertyNames() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("propertyNames.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            flattenPropertyNamesJson = jsonObject;
        } catch (IOException e) {
            log.error("Error reading propertyNames: " + e.getMessage(), e);
        }
    }
    
    /**
     * Resolves a data-element label in two steps. First, propertyNames.json maps langKey to a
     * message key; then getLocMessage turns that key into localized text under the
     * UI.MESSAGE.VERIFICATION prefix. A langKey absent from propertyNames.json gives a null
     * element, and getAsString then throws, so every key the rules pass in must exist there.
     */
    private static String getPropertyNames(String langKey) {
        JsonElement propertyNameKey = flattenPropertyNamesJson.get(langKey);
        String propertyNameValue = getLocMessage(propertyNameKey.getAsString());
        return propertyNameValue;
    }

    /**
     * Runs every rule over one parsed document and returns all messages in detected-sequence
     * order. The sequence is fixed: validateXQV_37 stores totalNumberOfSequence before
     * validateXQV_45_XQV_9 reads it, and loadQualifierNamesWithout must run before both
     * English-value rules. The optional non-English rule runs only when the constructor flag is
     * true, while validateXQV_49 always runs. mapOfResults is not read here; it is passed on to
     * the feature validator. An XPath error in any rule is logged and rethrown as a
     * RuntimeException, which ends the whole call.
     */
    public List<VerificationMessage> validate(Document doc, Map<String, List<String>> mapOfResults) {
        List<VerificationMessage> verificationMessages = new ArrayList<>();
        // Reloaded from the resource on each call. A read failure keeps the previous call's list,
        // or null on the first call, and with null both English-value rules report nothing.
        loadQualifierNamesWithout();

        // rule NON_ENGLISH_QUALIFIER_VALUE
        if(isOptionalEnglishQualifierValue) {
    	// Both English-value rules test the same three conditions on a qualifier. This one
    	// additionally asks CommonUtils whether the non-English value calls for a message.
    	verificationMessages.addAll(validateVXQV_49(doc));
               }

        // rule X_MANDATORY_QUALIFIER_MISSING
        verificationMessages.addAll(xfq_8(doc));

        // skip_seq/XS_9
         verificationMessages.addAll(XS_9(doc));

        // rule X_QUALIFIER_VALUE_TAG_PEPTIDE_INVALID
         verificationMessages.addAll(validateXQV_39(doc));

        // rule X_QUALIFIER_VALUE_INVALID_RPT_UNIT_RANGE
         verificationMessages.addAll(validateXQV_38(doc));

        // rule X_QUALIFIER_VALUE_INVALID_REPLACE
         verificationMessages.addAll(validateXQV_10(doc));

        // XQN_1_XQN_2
        verificationMessages.addAll(validateXQN_1_XQN_2(doc));

        // XQV_33
        verificationMessages.addAll(validateXQV_33(doc));

        // XQV_34
         verificationMessages.addAll(validateXQV_34(doc));

        // XFD_4
        verificationMessages.addAll(validateXFD_4(doc));

        // rule XQV_28_29_30
         verificationMessages.addAll(validateXQV_28_29_30(doc));

         // XANL_1
         verificationMessages.addAll(validateXANL_1(doc));

        // XITLC_1
         verificationMessages.addAll(validateXITLC_1(doc));

        // rule X_QUALIFIER_VALUE_UNRECOGNISED_ORGANISM
         verificationMessages.addAll(validateXQV_3(doc));

         // rule X_QUALIFIER_VALUE_INVALID_PROTEIN_ID
         verificationMessages.addAll(validateXQV_37(doc));

        // XQV_45_XQV_9
         verificationMessages.addAll(validateXQV_45_XQV_9(doc));

         // XCHAR_2
        verificationMessages.addAll(validateXCHAR_2(doc));

         // XINL_1
         verificationMessages.addAll(validateXINL_1(doc));

         // XQID_3
         verificationMessages.addAll(validateXQID_3(doc));

        // anticodon validation rule for XQV_22_XQV_23_XQV_24_XQV_25
         verificationMessages.addAll(validateXQV_22_XQV_23_XQV_24_XQV_25(doc));
         // rule X_QUALIFIER_VALUE_ENGLISH_MISSING
         verificationMessages.addAll(validateXQV_49(doc));
         // Feature-level messages are appended after this class's own rules and sorted together
         // with them below.
         verificationMessages.addAll(featureValidator.validate(doc, mapOfResults));
        log.info("Starting execution of custom validation rules");
        // List.sort is stable. Messages with the same detected sequence therefore keep the order
        // in which the rules ran. Messages built without a sequence carry "" and sort first; the
        // shorter number sorts first, so sequence 2 comes before sequence 10.
        verificationMessages.sort(Comparator.comparing(VerificationMessage::getDetectedSequence,
                Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder())));
        return verificationMessages;
    }

    /**
     * Reads qualifierNamesWithoutValue.json, a JSON array of objects, and keeps only each object's
     * "value" string. It uses this class's own class loader rather than the thread context loader
     * that the organism and message loaders use.
     */
    private void loadQualifierNamesWithout() {
        InputStream inputStream = CustomDataValidator.class.getClassLoader().getResourceAsStream("qualifierNamesWithoutValue.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonArray jsonObject = gson.fromJson(reader, JsonArray.class);
            // Deserialize JSON to Java object
            qualifierNamesWithoutValue = jsonObject.asList().stream()
                    .map(v -> v.getAsJsonObject().get("value").getAsString())
                    .collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error reading qualifierNamesWithoutValue: " + e.getMessage(), e);
        }
    }

    /**
     * Loads qualifierValues.json, which must hold "AA" and "NA" arrays of objects, each with a
     * "value" and a boolean "translation_required". Entries from both arrays are pooled, AA first,
     * and split by that flag into the name list languageDependantQualifier and the element list
     * noneLanguageDependantQualifier. A missing array or flag makes get return null, the following
     * call then throws, and construction fails.
     */
    private void loadQualifierValues() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("qualifierValues.json");
        Gson gson = new Gson();
        JsonObject jsonObject;
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            jsonObject = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            // Rethrown as an unchecked exception so that the constructor fails instead of
            // continuing without a qualifier catalog.
            throw new UncheckedIOException(e);
        }
        qualifierValues = jsonObject.getAsJsonObject();
        List<JsonElement> allQualifiers = new ArrayList<>();
        allQualifiers.addAll(qualifierValues.get("AA").getAsJsonArray().asList());
        allQualifiers.addAll(qualifierValues.get("NA").getAsJsonArray().asList());
        // A name that appears with the flag set in both arrays is listed twice; the contains
        // checks that read this list are unaffected.
        this.languageDependantQualifier = allQualifiers.stream().filter(qualifier -> qualifier.getAsJsonObject().get("translation_required").getAsBoolean()).map(qualifier -> qualifier.getAsJsonObject().get("value").getAsString()).collect(Collectors.toList());
        this.noneLanguageDependantQualifier = allQualifiers.stream().filter(qualifier -> !qualifier.getAsJsonObject().get("translation_required").getAsBoolean()).collect(Collectors.toList());
    }

    /**
     * Keeps aminoacidCodes.json as one object, used only as an input to the translation check in
     * validateXQV_45_XQV_9. Read errors are logged and leave the field null.
     */
    private void loadAminoacidCodeList() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("aminoacidCodes.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            aminoacidCodeList = jsonObject.getAsJsonObject();
        } catch (IOException e) {
            log.error("Error reading FeatureQualifiersCrossRefNA: " + e.getMessage(), e);
        }
    }

    /**
     * Keeps NucleotideSymbols.json as one object, likewise passed only to the translation check. A
     * read error is logged and leaves the field null.
     */
    private void loadNucleotideSymbols() {
        InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("NucleotideSymbols.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            nucleotideSymbols = jsonObject.getAsJsonObject();
        } catch (IOException e) {
            log.error("Error reading FeatureQualifiersCrossRefNA: " + e.getMessage(), e);
        }
    }

    /**
     * Loads geneticCodes.json as a list of objects, which is handed to the translation check. That
     * check receives transl_table "1" when a feature gives no transl_table.
     */
    private void loadGeneticCodes() {
        InputStream inputStream = CustomDataValidator.class.getClassLoader().getResourceAsStream("geneticCodes.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonArray jsonObject = gson.fromJson(reader, JsonArray.class);
            geneticCodes = jsonObject.asList().stream().map(v -> v.getAsJsonObject()).collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error reading FeatureQualifiersCrossRefNA: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the nucleotide cross-reference array as one JsonObject per element. A read failure is
     * logged and leaves the list null, in which case the constructor's copy into
     * featureQualifiersCrossRef throws.
     */
    private void loadFeatureQualifiersCrossRefNA() {
        InputStream inputStream = CustomDataValidator.class.getClassLoader().getResourceAsStream("FeatureQualifiersCrossRefNA.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonArray jsonObject = gson.fromJson(reader, JsonArray.class);
            featureQualifiersCrossRefNA = jsonObject.asList().stream().map(v -> v.getAsJsonObject()).collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error reading FeatureQualifiersCrossRefNA: " + e.getMessage(), e);
        }
    }

    /**
     * Loads FeatureQualifiersCrossRefAA.json the same way as the nucleotide table; its entries
     * come first in the merged list.
     */
    private void loadFeatureQualifiersCrossRefAA() {
        InputStream inputStream = CustomDataValidator.class.getClassLoader().getResourceAsStream("FeatureQualifiersCrossRefAA.json");
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            JsonArray jsonObject = gson.fromJson(reader, JsonArray.class);
            featureQualifiersCrossRefAA = jsonObject.asList().stream().map(v -> v.getAsJsonObject()).collect(Collectors.toList());
        } catch (IOException e) {
            log.error("Error reading FeatureQualifiersCrossRefAA: " + e.getMessage(), e);
        }
    }
    /**
     * Looks up a message by adding the UI.MESSAGE.VERIFICATION. prefix, so "X_FILING_DATE_INVALID"
     * is read from the key "UI.MESSAGE.VERIFICATION.X_FILING_DATE_INVALID". A missing key returns
     * null, and the rules that call replace on the result then throw.
     */
    private static String getLocMessage(String langKey) {
        return (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
    }
    /**
     * Builds one message with two normalisations: a null or empty detectedSequence becomes "", and
     * a null or empty reportValue becomes "-". The document-level rules pass null for the
     * sequence, so their messages carry "" and the sort in validate puts them first; an empty
     * Latin-name value is shown as "-".
     */
    public static VerificationMessage createVerificationMessage(String type, String dataElement, String detectedSequence, String reportValue, String messageKey, String locMessage) {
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

    // Non-English qualifier value given for a language dependent qualifier without an English value
    private List<VerificationMessage> validateVXQV_49(Document doc) {
        // Reads each INSDQualifier's name, English value and NonEnglishQualifier_value as strings.
        // XPath string evaluation yields "" for an absent child, so a missing element and an empty
        // one are treated alike.
        try {
        	List<VerificationMessage> verificationMessages = new ArrayList<>();
        	final String QUALIFIER_NAME ="INSDQualifier_name";
        	final String QUALIFIER_VALUE = "INSDQualifier_value";
        	final String NONENGLISH_QUALIFIER_VALUE = "NonEnglishQualifier_value";
        	final String SEQUENCEDATA_UI = "SequenceData";
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier");
            NodeList qualifiers = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

            for (int i = 0; i < qualifiers.getLength(); i++) {
                Node qualifierNode = qualifiers.item(i);
               String qualifierName = xpath.evaluate(QUALIFIER_NAME, qualifierNode);
               String qualifierValue = xpath.evaluate(QUALIFIER_VALUE, qualifierNode);
               String nonEnglishQualifierValue = xpath.evaluate(NONENGLISH_QUALIFIER_VALUE, qualifierNode);
               // A qualifier is considered only if its name is language-dependent, its name is not
               // in the list of names that take no value, and its English value is empty. If
               // either list is null, no qualifier is considered.
               if(languageDependantQualifier!=null && !languageDependantQualifier.isEmpty() && languageDependantQualifier.contains(qualifierName) && qualifierNamesWithoutValue != null && !qualifierNamesWithoutValue.contains(qualifierName) && qualifierValue.isEmpty() && (nonEnglishQualifierValue != null || !nonEnglishQualifierValue.isEmpty())) {

            	   // CommonUtils decides whether the missing English value is reportable, given
            	   // the static flag and rule type.
            	   boolean result = CommonUtils.englishQualifierValueMandatoryIfNonEnglishQualifierValue(optionalEnglishQualifierValue, optionalRuleType, nonEnglishQualifierValue);
            	   if(result) {
            		   // Walks up from the qualifier to its enclosing SequenceData to find the
            		   // sequence number the message is filed under.
            		   String sequenceIdNumber = getAttribute(qualifierNode, SEQUENCEDATA_UI, "sequenceIDNumber");
                       String msgKey = "NON_ENGLISH_QUALIFIER_VALUE";
                       String locMessage = getLocMessage(msgKey);
                       String updateLocMessage = locMessage.replace("{{qualifierName}}", qualifierName);
                       // The message type is the static optionalRuleType, which this class sets to
                       // "WARNING".
                       String type = String.valueOf(optionalRuleType);
                       String dataElement = getPropertyNames("qualifierValue");
                       String reportValue = qualifierValue;
                       verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey,
                               updateLocMessage));
            	   }
               }
            }
            return verificationMessages;

        } catch (XPathExpressionException e) {
            log.error("Error trigger VXQV_49: " + e.getMessage(), e);
            // The XPath error is logged and rethrown unchecked, which stops validate and discards
            // the messages collected so far.
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks each tag_peptide value against a plain range: two integers joined by "..". For
     * example, "90..122" passes, while "90", "90..122a" or "<90..122" each produce one ERROR filed
     * under the value's sequence. Empty values are skipped.
     */
    private List<VerificationMessage> validateXQV_39(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();

            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'tag_peptide']/INSDQualifier_value");
            NodeList qualifierNames = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifierNames.getLength(); i++) {
                String qualifierValue = qualifierNames.item(i).getTextContent();
                if (!qualifierValue.isEmpty()) {
                    String loc = qualifierValue;
                    // Literal "&gt;" and "&lt;" text becomes > and < before matching; the pattern
                    // allows only digits and dots, so a value with either sign still fails.
                    String cleanedFeatureLocation = loc.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                    final String VALIDATE_REGEXP=  "^\\d+\\.\\.\\d+$";
                    boolean result = CommonUtils.validateRegExp(VALIDATE_REGEXP, cleanedFeatureLocation);
                    Node qualifierNode = qualifierNames.item(i);
                    if (!result) {
                        // The value node is passed in, so the upward walk starts at its
                        // INSDQualifier.
                        String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                        String msgKey = "X_QUALIFIER_VALUE_TAG_PEPTIDE_INVALID";
                        String locMessage = getLocMessage(msgKey);
                        String type = "ERROR";
                        String dataElement = getPropertyNames("qualifierValue");
                        verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, qualifierValue, msgKey,
                                locMessage));
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_39: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Applies the same range check to rpt_unit_range values: only "digits..digits", such as
     * "5..20", is accepted, and "5" or "5^6" produces an ERROR. Values are matched as read, with
     * no entity normalisation, and empty or null values are skipped.
     */
    private List<VerificationMessage> validateXQV_38(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'rpt_unit_range']/INSDQualifier_value");
            NodeList qualifierNames = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifierNames.getLength(); i++) {
                String qualifierValue = qualifierNames.item(i).getTextContent();
                if (qualifierValue != null && !qualifierValue.isEmpty()) {
                    final String VALIDATE_REGEXP=  "^\\d+\\.\\.\\d+$";
                    boolean result = CommonUtils.validateRegExp(VALIDATE_REGEXP, qualifierValue);
                    Node qualifierNode = qualifierNames.item(i);
                    if (!result) {
                        String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                        String msgKey = "X_QUALIFIER_VALUE_INVALID_RPT_UNIT_RANGE";
                        String locMessage = getLocMessage(msgKey);
                        String type = "ERROR";
                        String dataElement = getPropertyNames("qualifierValue");
                        String reportValue = qualifierValue;
                        verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey,
                                locMessage));
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_38: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports organism values that organismsByLetter does not recognise, with one WARNING per
     * distinct unrecognised value rather than one per occurrence. Failing occurrences are grouped
     * by value, and the message's sequence field lists their sequence numbers. For example, an
     * unknown name used in sequences 2 and 5 yields "Sequence 2,5", with the name as the report
     * value. Empty values are ignored.
     */
    private List<VerificationMessage> validateXQV_3(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'organism']/INSDQualifier_value");
            NodeList sequenceXmlValues = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

            Map<String, List<String>> organismMap = new HashMap<>();
            Map<String, Boolean> validOrganism = new HashMap<>();

            for (int k = 0; k < sequenceXmlValues.getLength(); k++) {
                if (!sequenceXmlValues.item(k).getTextContent().isEmpty()) {
                    boolean result = false;
                    String organism = sequenceXmlValues.item(k).getTextContent();
                    // Caches the CommonUtils result per distinct organism text, so each name is
                    // looked up only once per document.
                    if (!validOrganism.containsKey(organism)) {
                        result = CommonUtils.isValidValueForOrganism(organismsByLetter, organism);
                        validOrganism.put(organism, result);
                    } else {
                        result = validOrganism.get(organism);
                    }
                    if (!result) {
                        Node sequenceQalifierNode = sequenceXmlValues.item(k);
                        String sequence = getAttribute(sequenceQalifierNode, "SequenceData", "sequenceIDNumber");
                        organismMap.computeIfAbsent(organism, i -> new ArrayList<>()).add(sequence);
                    }
                }

            }
            // HashMap iteration order is not fixed, but validate re-sorts all messages afterwards.
            for (Map.Entry<String, List<String>> entry : organismMap.entrySet()) {
                String key = entry.getKey();
                String sequences = String.join(",", entry.getValue());
                String sequenceIdNumber = "Sequence " + sequences;
                String msgKey = "X_QUALIFIER_VALUE_UNRECOGNISED_ORGANISM";
                String locMessage = getLocMessage(msgKey);
                String type = "WARNING";
                String dataElement = getPropertyNames("qualifierValue");
                verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, key, msgKey, locMessage));
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_3: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

     /**
      * Checks each non-empty protein_id value with CommonUtils.isValidProteinId against the number
      * of SequenceData elements that carry sequenceIDNumber. A failing value produces an ERROR
      * filed under that value's own sequence.
      */
     private List<VerificationMessage> validateXQV_37(Document doc) {
    	 
     
         try {
             List<VerificationMessage> verficationMessages = new ArrayList<>();
             XPathFactory xpathFactory = XPathFactory.newInstance();

             XPath xpath = xpathFactory.newXPath();
             XPathExpression expr = null;


             expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'protein_id']/INSDQualifier_value");

             XPathExpression exprData = null;
             // XPath count returns a number, and requesting it as STRING converts it; twelve
             // sequences give "12". The result is kept in totalNumberOfSequence because
             // validateXQV_45_XQV_9 runs later and checks protein_id values against the same
             // count.
             exprData = xpath.compile("count(//SequenceData[@sequenceIDNumber])");
             totalNumberOfSequence = exprData.evaluate(doc, XPathConstants.STRING).toString();
             NodeList qualifierNames = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

             for (int i = 0; i < qualifierNames.getLength(); i++) {
                 String qualifierValue = qualifierNames.item(i).getTextContent();
                 if (!qualifierValue.isEmpty()) {
                	 boolean result= CommonUtils.isValidProteinId(qualifierValue,totalNumberOfSequence);
                     Node qualifierNode = qualifierNames.item(i);
                     if (!result) {

                         String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                         String msgKey = "X_QUALIFIER_VALUE_INVALID_PROTEIN_ID";
                         String locMessage = getLocMessage(msgKey);
                         String type = "ERROR";
                         String dataElement = getPropertyNames("qualifierValue");
                         String reportValue = qualifierValue;
                         verficationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey,
                                 locMessage));

                     }

                 }
             }
             return verficationMessages;
         } catch (XPathExpressionException e) {
             log.error("Error trigger XQV_25: " + e.getMessage(), e);
             throw new RuntimeException(e);
         }
     

    }


    /**
     * Checks each replace qualifier value with CommonUtils.isValidReplaceQualifier. Unlike the
     * range rules, this rule does not skip empty values; whether an empty replace value is
     * accepted is left to that check.
     */
    private List<VerificationMessage> validateXQV_10(Document doc) {
    	    	
        try {
            List<VerificationMessage> verficationMessages = new ArrayList<>();

            XPathFactory xpathFactory = XPathFactory.newInstance();

            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = null;


            expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'replace']/INSDQualifier_value");
                      
            NodeList qualifierNames = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
       

            for (int i = 0; i < qualifierNames.getLength(); i++) {
                String qualifierValue = qualifierNames.item(i).getTextContent();
          
                boolean result= CommonUtils.isValidReplaceQualifier(qualifierValue);
                Node qualifierNode = qualifierNames.item(i);
                if(!result) {
                	
                	String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                    String msgKey = "X_QUALIFIER_VALUE_INVALID_REPLACE";
                    String locMessage = getLocMessage(msgKey);
                    String type = "ERROR";
                    String dataElement = getPropertyNames("qualifierValue");
                    String reportValue = qualifierValue;
                    verficationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey,
                            locMessage));
                	
                }
            }
            return verficationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_10: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
       
    }


    /**
     * Checks the location part of transl_except values that contain "pos:". Splitting on colon,
     * comma and parentheses and dropping the empty pieces turns "(pos:213..215,aa:Trp)" into pos,
     * 213..215, aa, Trp. With exactly four pieces, the second piece is the location. Any other
     * count, such as the five pieces a complement(...) location produces, leaves the location
     * empty and skips the check.
     */
    private List<VerificationMessage> validateXQV_33(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'transl_except']/INSDQualifier_value");
            NodeList qualifierValueNodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifierValueNodeList.getLength(); i++) {
                Node qualifierValueNode = qualifierValueNodeList.item(i);
                String qualifierValue = qualifierValueNodeList.item(i).getTextContent();
                if (qualifierValue.contains("pos:")) {
                    String[] filteredParts = qualifierValue.split("[:,()]");
                    String[] aux = Arrays.stream(filteredParts).filter(part -> !part.isEmpty()).toArray(String[]::new);
                    String locationException = "";


                    if (aux.length == 4) {
                        locationException = aux[1].trim();
                    }
                    if (!locationException.isEmpty()) {
                        String loc = locationException;
                        String cleanedFeatureLocation = loc.replaceAll("&gt;", ">").replaceAll("&lt;", "<");
                        // A location is accepted as a single position such as "213" or a range
                        // such as "213..215"; anything else, for example "213^214", produces an
                        // ERROR.
                        final String VALIDATE_REGEXP_1="^\\d+$";
                        final String VALIDATE_REGEXP_2="^\\d+\\.\\.\\d+$";
                        boolean validLocDescFormat_1 = CommonUtils.validateRegExp(VALIDATE_REGEXP_1, cleanedFeatureLocation);
                        boolean validLocDescFormat_2 = CommonUtils.validateRegExp(VALIDATE_REGEXP_2, cleanedFeatureLocation);

                        if (!validLocDescFormat_1 && !validLocDescFormat_2) {
                            String sequenceIdNumber = getAttribute(qualifierValueNode, "SequenceData", "sequenceIDNumber");
                            String msgKey = "X_QUALIFIER_VALUE_TRANSL_EXCEPT_LOCATION";
                            String locMessage = getLocMessage(msgKey);
                            String type = "ERROR";
                            String dataElement = getPropertyNames("qualifierValue");
                            verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, qualifierValue, msgKey,
                                    locMessage));
                        }
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_33: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks transl_except values that contain "aa:" for both the amino acid and the location.
     * Four pieces put the location and amino acid at positions 1 and 3. Five pieces put them at 2
     * and 4: "(pos:complement(213..215),aa:Trp)" splits into pos, complement, 213..215, aa, Trp.
     * Any other count leaves both empty, and nothing is checked.
     */
    private List<VerificationMessage> validateXQV_34(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'transl_except']/INSDQualifier_value");
            NodeList qualifierValueNodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifierValueNodeList.getLength(); i++) {
                Node qualifierValueNode = qualifierValueNodeList.item(i);
                String qualifierValue = qualifierValueNodeList.item(i).getTextContent();
                if (qualifierValue.contains("aa:")) {
                    String[] filteredParts = qualifierValue.split("[:,()]");
                    String[] aux = Arrays.stream(filteredParts).filter(part -> !part.isEmpty()).toArray(String[]::new);
                    String locationException = "";
                    String aa = "";
                    if (aux.length == 4) {
                        locationException = aux[1].trim();
                        aa = aux[3].trim();
                    } else if (aux.length == 5) {
                        locationException = aux[2].trim();
                        aa = aux[4].trim();
                    }

                    // CommonUtils.isValidTransExceptValue judges the amino acid, for example
                    // "Trp". An invalid amino acid and an invalid location each add their own
                    // ERROR for the same value.
                    if (!aa.isEmpty()) {
                        String aaValue = aa;
                        boolean isValidTransExceptValue = CommonUtils.isValidTransExceptValue(aaValue);
                        if (!isValidTransExceptValue) {
                            String sequenceIdNumber = getAttribute(qualifierValueNode, "SequenceData", "sequenceIDNumber");
                            String msgKey = "X_QUALIFIER_VALUE_INVALID_TRANSL_EXCEPT_AA";
                            String locMessage = getLocMessage(msgKey);
                            String type = "ERROR";
                            String dataElement = getPropertyNames("qualifierValue");
                            verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, qualifierValue, msgKey,
                                    locMessage));
                        }
                    }
                    // Uses the same location rule as validateXQV_33: a single position or
                    // "digits..digits" after entity normalisation.
                    if (!locationException.isEmpty()) {
                        String loc = locationException;
                        String cleanedFeatureLocation = loc.replaceAll("&gt;", ">").replaceAll("&lt;", "<");

                        final String VALIDATE_REGEXP_1="^\\d+$";
                        final String VALIDATE_REGEXP_2="^\\d+\\.\\.\\d+$";
                        boolean validLocDescFormat_1 = CommonUtils.validateRegExp(VALIDATE_REGEXP_1, cleanedFeatureLocation);
                        boolean validLocDescFormat_2 = CommonUtils.validateRegExp(VALIDATE_REGEXP_2, cleanedFeatureLocation);

                        if (!validLocDescFormat_1 && !validLocDescFormat_2) {
                            String sequenceIdNumber = getAttribute(qualifierValueNode, "SequenceData", "sequenceIDNumber");
                            String msgKey = "X_QUALIFIER_VALUE_TRANSL_EXCEPT_LOCATION";
                            String locMessage = getLocMessage(msgKey);
                            String type = "ERROR";
                            String dataElement = getPropertyNames("qualifierValue");
                            verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, qualifierValue, msgKey,
                                    locMessage));
                        }
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_34: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Passes each non-empty PCR_primers value to CommonUtils.isValidPCRPrimersQualifier, which
     * returns a list of findings. Each finding becomes its own message, taking its type and
     * message key from the finding and the whole qualifier value as the report value, so one value
     * can produce several messages.
     */
    private List<VerificationMessage> validateXQV_28_29_30(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();

            XPathExpression qualifierExpr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'PCR_primers']");
            NodeList qualifiers = (NodeList) qualifierExpr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifiers.getLength(); i++) {
                Node qualifierNode = qualifiers.item(i);
                String qualifierName = xpath.evaluate("INSDQualifier_name", qualifierNode);
                String qualifierValue = xpath.evaluate("INSDQualifier_value", qualifierNode);
                if(qualifierValue !=null && !qualifierValue.isEmpty()) {
                    List<Message> messages = CommonUtils.isValidPCRPrimersQualifier(qualifierName,qualifierValue);
                    if (!messages.isEmpty()) {
                        for(Message message: messages) {
                            String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                            String msgKey = message.messageKey();
                            String locMessage = getLocMessage(msgKey);
                            String type = message.errorType();
                            String dataElement = getPropertyNames("qualifierValue");
                            String reportValue = qualifierValue;
                            verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey,
                                    locMessage));
                        }
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_28_29_30: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Looks for a repeated languageCode on InventionTitle elements. It stops at the first repeat
     * and reports only that code; for example, codes en, fr, en, fr produce one WARNING for "en".
     * The message applies to the whole document, so it carries no sequence.
     */
    private List<VerificationMessage> validateXITLC_1(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            String LanguageCodeExp = "//InventionTitle/@languageCode";
            XPathExpression languageCode = xpath.compile(LanguageCodeExp);
            NodeList languageCodeList = (NodeList) languageCode.evaluate(doc, XPathConstants.NODESET);
            Set<String> languageCodes = new HashSet<String>();
            String languageCodeValue = "";
            for (int i = 0; i < languageCodeList.getLength(); i++) {
                // getTextContent on an attribute node returns the attribute's value.
                languageCodeValue = languageCodeList.item(i).getTextContent();
                if (languageCodes.contains(languageCodeValue)) {
                    String msgKey = "X_INVENTION_TITLE_LANGUAGE_CODE_NOT_UNIQUE";
                    String locMessage = getLocMessage(msgKey);
                    String type = "WARNING";
                    String dataElement = getPropertyNames("inventionTitleBag");
                    String reportValue = languageCodeValue;
                    verificationMessages.add(createVerificationMessage(type, dataElement, "", reportValue, msgKey, locMessage));
                    return verificationMessages;
                }
                languageCodes.add(languageCodeValue);
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XITLC_1: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds an attribute on the nearest enclosing element with the given name, walking up from the
     * node's parent. At each ancestor that is not a match, it also checks for a direct child with
     * that name and, if that child's text is non-empty, returns that text instead. Returns ""
     * after passing the root. A matching ancestor must carry the attribute, since getNamedItem
     * returns null otherwise. Starting from an INSDQualifier_value, the walk passes INSDQualifier,
     * INSDFeature_quals, INSDFeature, INSDSeq_feature-table and INSDSeq, then returns "4" from
     * SequenceData sequenceIDNumber="4".
     */
    private String getAttribute(Node node, String element, String attribute) {
        Node parent = node.getParentNode();

        while (parent != null) {
            String parentName = parent.getNodeName();
            if (parentName.equals(element)) {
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
     * Walks up the ancestors and returns the text of the first direct child with the given name,
     * checking one level at a time. From a qualifier name, INSDFeature_key is found under the
     * enclosing INSDFeature and INSDSeq_moltype under the enclosing INSDSeq. A child with empty
     * text does not stop the walk, and the method returns "" when nothing is found.
     */
    private String getElement(Node node, String element) {
        Node parent = node.getParentNode();

        while (parent != null) {
            String parentName = parent.getNodeName();
            if (parentName.equals(element)) {
                return parent.getNodeValue().toString();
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
     * Returns the text of the first direct child whose node name equals the given name, or "" if
     * there is none. Text nodes are named #text, so they never match an element name.
     */
    private String findInChildren(Node parent, String parentName) {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i) != null) {
                String qualifierValue = list.item(i).getNodeName();
                if (parentName.equals(qualifierValue)) {
                    return list.item(i).getTextContent();
                }
            }
        }
        return "";
    }

    /**
     * For each feature, reports the mandatory qualifiers that CommonUtils.getMandatoryQualifiers
     * finds missing for the feature key. Names are read from the first child of each child of the
     * feature's first INSDFeature_quals element, so each of those children is taken to be an
     * INSDQualifier whose first child holds the name. A feature without INSDFeature_quals is
     * skipped entirely. Missing names are joined with ", ", as in "mol_type, organism", both into
     * the message placeholder and as the report value.
     */
    private List<VerificationMessage> xfq_8(Document doc) {
        try {

            List<VerificationMessage> verficationMessages = new ArrayList<>();
            XPath xpath = XPathFactory.newInstance().newXPath();
            XPathExpression featureExpr = xpath.compile("//INSDFeature");
            NodeList featureNodeList = (NodeList) featureExpr.evaluate(doc, XPathConstants.NODESET);
            for (int j = 0; j < featureNodeList.getLength(); j++) {
                Element featureNodeElm = (Element) featureNodeList.item(j);
                List<String> qualifiers = new ArrayList<>();
                Node item = featureNodeElm.getElementsByTagName("INSDFeature_quals").item(0);
                if (item != null) {
                    NodeList specificChildren = item.getChildNodes();
                    // The feature key is read only inside this branch, so a feature that has
                    // qualifiers must also have INSDFeature_key.
                    Node featureKeyNode = featureNodeElm.getElementsByTagName("INSDFeature_key").item(0);
                    if (specificChildren != null) {
                        for (int i = 0; i < specificChildren.getLength(); i++) {
                            String qualifierName = specificChildren.item(i).getFirstChild().getTextContent();
                            qualifiers.add(qualifierName);
                        }
                    }
                    String featureKey = featureKeyNode.getTextContent();
                    List<String> manadatoryQuals = CommonUtils.getMandatoryQualifiers(featureKey, qualifiers,
                            featureQualifiersCrossRef);
                    if (CollectionUtils.isNotEmpty(manadatoryQuals)) {
                        String sequenceIdNumber = getAttribute(featureNodeList.item(j), "SequenceData", "sequenceIDNumber");
                        String msgKey = "X_MANDATORY_QUALIFIER_MISSING";
                        String locMessage = getLocMessage(msgKey);
                        String updateLocMessage = locMessage.replace("{{INSDFeatureQuals}}", String.join(", ", manadatoryQuals));
                        String type = "ERROR";
                        String dataElement = getPropertyNames("qualifierName");
                        verficationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, String.join(", ", manadatoryQuals),
                                msgKey, updateLocMessage));
                    }
                }

            }

            return verficationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_25: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Collects every SequenceData whose INSDSeq_sequence is exactly "000" and reports them
     * together in one WARNING; for example, sequences 3 and 7 give "Sequence 3,7". The report
     * value is the sequence text of the last match, which the XPath requires to be "000".
     * Exceptions other than XPath errors are logged, and the current list is returned.
     */
    private List<VerificationMessage> XS_9(Document doc) {
        List<VerificationMessage> verficationMessages = new ArrayList<>();
        try {

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//SequenceData[INSDSeq/INSDSeq_sequence='000']");
            NodeList idAttrs = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

            String sequenceIds = "";
            String sequence = "";
            for (int i = 0; i < idAttrs.getLength(); i++) {
                Element seqData = (Element) idAttrs.item(i);
                // The first id is added without a leading comma, so the ids come out as "3,7"
                // rather than ",3,7".
                if (i == 0) {
                    sequenceIds = sequenceIds.concat(seqData.getAttribute("sequenceIDNumber"));
                } else {
                    sequenceIds = sequenceIds.concat("," + seqData.getAttribute("sequenceIDNumber"));
                }
                sequence = seqData.getElementsByTagName("INSDSeq_sequence").item(0).getTextContent();
            }

            // skip_seq-1
            if (!sequenceIds.equals("")) {
                String sequenceIdNumber = "Sequence ";
                sequenceIdNumber = sequenceIdNumber.concat(sequenceIds);
                String type = "WARNING";
                String msgKey = "INTENTIONALLY_SKIPPED_SEQUENCE_VALUE";
                String locMessage = getLocMessage(msgKey);
                String detectedValue = sequence;
                String dataElement = getPropertyNames("skipped.sequence");
                String updateLocMessage = locMessage;
                verficationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, detectedValue, msgKey,
                        updateLocMessage));

            }

        } catch (XPathExpressionException e) {
            log.error("Error trigger skip_seq: " + e.getMessage(), e);
            throw new RuntimeException(e);
        } catch (Exception e) {
            log.error("Error Exception: " + e.getMessage(), e);
        }
        return verficationMessages;
    }

    /**
     * Checks each qualifier name against the cross-reference table for its feature key and the
     * molecule-type group of its sequence. For every INSDQualifier_name, getElement supplies the
     * sequence's INSDSeq_moltype and the feature's INSDFeature_key, and names with no feature key
     * are skipped. CommonUtils maps the mol type to a suffix, and a failure is reported only when
     * that suffix is non-empty. The key is X_QUALIFIER_NAME_INVALID_ plus the suffix, with both
     * placeholders filled. Non-XPath exceptions are logged, and the messages gathered up to that
     * point are returned.
     */
    private List<VerificationMessage> validateXQN_1_XQN_2(Document doc) {
        List<VerificationMessage> verficationMessages = new ArrayList<>();
        try {

            XPath xpath = XPathFactory.newInstance().newXPath();
            XPathExpression qualifiersExpr = xpath.compile("//INSDQualifier/INSDQualifier_name");
            NodeList qualifiersNodeList = (NodeList) qualifiersExpr.evaluate(doc, XPathConstants.NODESET);
            xpath.compile("//INSDSeq_moltype");
            if (qualifiersNodeList != null) {
                for (int j = 0; j < qualifiersNodeList.getLength(); j++) {
                    if (Objects.nonNull(qualifiersNodeList.item(j))) {
                        Node qualifierNode = qualifiersNodeList.item(j);
                        String qualifierName = qualifierNode.getTextContent();
                        String moltypeValue = getElement(qualifierNode, "INSDSeq_moltype");
                        String featureKey = getElement(qualifierNode, "INSDFeature_key");

                        if (!featureKey.isEmpty()) {
                            String INSDSeqMoltype = CommonUtils.getMolTypeGroupMessageTermination(moltypeValue);
                            boolean finalResult = CommonUtils.isValueInLists(featureKey, qualifierName, featureQualifiersCrossRef,
                                    INSDSeqMoltype);
                            if (!finalResult && !CommonUtils.isEmpty(INSDSeqMoltype)) {
                                String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                                String msgKey = "X_QUALIFIER_NAME_INVALID_" + INSDSeqMoltype;
                                String locMessage = getLocMessage(msgKey);
                                String updateLocMessage = locMessage.replace("{{qualifierName}}", qualifierName).replace("{{featureKey}}",
                                        featureKey);
                                String type = "ERROR";
                                String dataElement = getPropertyNames("qualifierName");
                                String detectedValue = qualifierName;
                                verficationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, detectedValue, msgKey,
                                        updateLocMessage));
                            }
                        }
                    }
                }
            }
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQN_1_XQN_2: " + e.getMessage(), e);
            throw new RuntimeException(e);
        } catch (Exception e) {
            log.error("Error trigger XQN_1_XQN_2: " + e.getMessage(), e);
        }

        return verficationMessages;
    }


    /**
     * Flags each ApplicantName that CommonUtils reports as having no English value, unless a Latin
     * name is available. Names are paired with ApplicantNameLatin by position, so the i-th name
     * goes with the i-th Latin name. With no Latin names at all, the Latin value counts as empty;
     * if any exist, there must be at least as many as there are names. The message has no
     * sequence, so it carries "" there and "-" as the report value.
     */
    private List<VerificationMessage> validateXANL_1(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();

            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//ApplicantName");
            XPathExpression exprNameLatin = xpath.compile("//ApplicantNameLatin");
            NodeList applicantName = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            NodeList applicantNameLatin = (NodeList) exprNameLatin.evaluate(doc, XPathConstants.NODESET);

            for (int i = 0; i < applicantName.getLength(); i++) {
                String applicantNameValue = applicantName.item(i).getTextContent();
                boolean hasNoEnglishValue = CommonUtils.hasNoEnglishValueCheck(applicantNameValue);
                String applicantNameLatinValue = applicantNameLatin.getLength() > 0 ? applicantNameLatin.item(i).getTextContent() : "";
                if (hasNoEnglishValue && applicantNameLatinValue.isEmpty()) {
                    String msgKey = "X_APPLICANT_NAME_LATIN_MISSING";
                    String locMessage = getLocMessage(msgKey);
                    String dataElement = getPropertyNames("applicantName.nameLatin");
                    String type = "ERROR";
                    verificationMessages.add(
                            createVerificationMessage(type, dataElement, null, applicantNameLatinValue, msgKey, locMessage));
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XANL_1: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * XINL_1
     */
    private List<VerificationMessage> validateXINL_1(Document doc) {
        // Uses the same positional pairing as the applicant rule, for InventorName and
        // InventorNameLatin. An ERROR is added when CommonUtils flags the name and the paired
        // Latin value is empty.
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression inventorNameExp = xpath.compile("//InventorName");
            XPathExpression inventorNameLatinExp = xpath.compile("//InventorNameLatin");
            NodeList inventorName = (NodeList) inventorNameExp.evaluate(doc, XPathConstants.NODESET);
            NodeList inventorNameLatin = (NodeList) inventorNameLatinExp.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < inventorName.getLength(); i++) {
                String inventorNameValue = inventorName.item(i).getTextContent();
                String inventorNameLatinValue = inventorNameLatin.getLength() > 0 ? inventorNameLatin.item(i).getTextContent() : "";
                boolean hasInvalidLatinChars = CommonUtils.hasNoEnglishValueCheck(inventorNameValue);
                if (hasInvalidLatinChars && inventorNameLatinValue.equals("")) {
                    String msgKey = "X_INVENTOR_NAME_LATIN_MISSING";
                    String locMessage = getLocMessage(msgKey);
                    String type = "ERROR";
                    String dataElement = getPropertyNames("inventorName.nameLatin");
                    String reportValue = inventorNameLatinValue;
                    verificationMessages.add(createVerificationMessage(type, dataElement, null, reportValue, msgKey, locMessage));
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XINL_1: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Rejects filing dates later than today. Only values matching yyyy-MM-dd, with month 01–12 and
     * day 01–31, are parsed; this rule ignores any other text. The comparison uses LocalDate.now()
     * in the system default zone, so today's date passes and tomorrow's date produces an ERROR
     * with the date as the report value.
     */
    private List<VerificationMessage> validateXFD_4(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//FilingDate");
            NodeList filingDate = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < filingDate.getLength(); i++) {
                String filingDateStringVal = filingDate.item(i).getTextContent();
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                String DATE_FORMAT = "^\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1])$";
                boolean isValidDateFormat = CommonUtils.validateRegExp(DATE_FORMAT, filingDateStringVal);
                if (isValidDateFormat) {
                    LocalDate filingDateValue = LocalDate.parse(filingDateStringVal, formatter);
                    LocalDate currentDate = LocalDate.now();
                    boolean result = filingDateValue.isAfter(currentDate);
                    if (result) {
                        String msgKey = "X_FILING_DATE_INVALID";
                        String locMessage = getLocMessage(msgKey);
                        String type = "ERROR";
                        String dataElement = getPropertyNames("fillingDate");
                        verificationMessages.add(createVerificationMessage(type, dataElement, null, filingDateStringVal, msgKey, locMessage));
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XFD_4: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * For each translation qualifier, gathers the other qualifiers of the same feature and runs
     * three checks. The organism and the translation are compared with the sequence each valid
     * protein_id points to, and the translation is compared with what CommonUtils computes from
     * the feature's own residues. The node walk relies on the fixed nesting SequenceData > INSDSeq
     * > INSDSeq_feature-table > INSDFeature > INSDFeature_quals > INSDQualifier, and every child
     * of INSDFeature_quals must be an element. validateXQV_37 must already have set
     * totalNumberOfSequence.
     */
    private List<VerificationMessage> validateXQV_45_XQV_9(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPath xpath = XPathFactory.newInstance().newXPath();
            XPathExpression organismExpression = xpath.compile("//INSDQualifier_name[text()='organism']/following-sibling::INSDQualifier_value");
            XPathExpression translationExpression = xpath.compile("//INSDQualifier_name[text()='translation']/following-sibling::INSDQualifier_value");
            NodeList organismList = (NodeList) organismExpression.evaluate(doc, XPathConstants.NODESET);
            NodeList translationList = (NodeList) translationExpression.evaluate(doc, XPathConstants.NODESET);
            Map<String, Element> sequenceIndex = buildSequenceIndex(doc);
            String featureLocation = "";
            String sequenceIdNumber = "";
            String residues = "";
            for (int j = 0; j < translationList.getLength(); j++) {

                // From the value node, two steps up reach INSDFeature_quals, whose children are
                // all the qualifiers of this feature.
                NodeList INSDQualifier = translationList.item(j).getParentNode().getParentNode().getChildNodes();
                ArrayList<String> listProtein_id = new ArrayList<>();
                ArrayList<String> listTransl_table = new ArrayList<>();
                ArrayList<String> listTransl_except = new ArrayList<>();
                ArrayList<String> listCodon_start = new ArrayList<>();
                for (int i = 0; i < INSDQualifier.getLength(); i++) {
                    Node qualNode = INSDQualifier.item(i);
                    // The feature location, sequence number and residues are the same for every
                    // qualifier of the feature. They are re-read on each pass and remain in effect
                    // after the loop.
                    Node INSDFeature = qualNode.getParentNode().getParentNode();
                    Element elem = (Element) qualNode;
                    Element INSDFeatureElm = (Element) INSDFeature;
                    featureLocation = INSDFeatureElm.getElementsByTagName("INSDFeature_location").item(0).getTextContent();
                    Node SequenceData = INSDFeature.getParentNode().getParentNode().getParentNode();
                    Element elemSequenceData = (Element) SequenceData;
                    sequenceIdNumber = elemSequenceData.getAttribute("sequenceIDNumber");
                    residues = elemSequenceData.getElementsByTagName("INSDSeq_sequence").item(0).getTextContent();
                    // Only the four qualifiers that affect translation are collected. Every
                    // occurrence is kept, but only the first transl_table and the first
                    // codon_start are used.
                    Node INSDQualifier_name = CommonUtils.getDirectChild(qualNode, "INSDQualifier_name");
                    switch (INSDQualifier_name.getTextContent()) {
                        case "protein_id":

                            Node protein_id = CommonUtils.getDirectChild(qualNode, "INSDQualifier_value");
                            // assert is checked only when the JVM runs with assertions enabled;
                            // otherwise a missing value child throws on the next line.
                            assert protein_id != null;
                            String INSDQualifier_value = protein_id.getTextContent();
                            listProtein_id.add(INSDQualifier_value);
                            break;
                        case "transl_table":
                            Node transl_table = CommonUtils.getDirectChild(qualNode, "INSDQualifier_value");
                            assert transl_table != null;
                            listTransl_table.add(transl_table.getTextContent());
                            break;
                        case "transl_except":
                            Node transl_except = CommonUtils.getDirectChild(qualNode, "INSDQualifier_value");
                            assert transl_except != null;
                            listTransl_except.add(transl_except.getTextContent());
                            break;
                        case "codon_start":
                            Node codon_start = CommonUtils.getDirectChild(qualNode, "INSDQualifier_value");
                            assert codon_start != null;
                            listCodon_start.add(codon_start.getTextContent());
                            break;
                        default:
                            break;
                    }

                }

               

                // Each protein_id that passes isValidProteinId is treated as the number of another
                // sequence and looked up in the index. If no SequenceData has that number, both
                // compared values are null and both comparisons are skipped.
                for (int i = 0; i < listProtein_id.size(); i++) {
                    String proteinIdValue = listProtein_id.get(i);

                    boolean validProteinId = CommonUtils.isValidProteinId(proteinIdValue, totalNumberOfSequence);
                    if (validProteinId) {
                        Element referencedSeq = sequenceIndex.get(proteinIdValue);
                        String sequenceNucOrganismValue = referencedSeq != null ? getOrganismFromSequence(referencedSeq) : null;
                        String sequenceResidueValue = referencedSeq != null ? getResiduesFromSequence(referencedSeq) : null;

                        // The sequence number is used to pick an organism value by position. When
                        // the number is above the count of organism values, the index is -1 and no
                        // organism comparison is made.
                        int organismIndex = Integer.parseInt(sequenceIdNumber) <= organismList.getLength() ? Integer.parseInt(sequenceIdNumber) - 1 : -1;
                        // For sequence 3 with five organism values in the document, this reads
                        // item 2, the third organism value in document order.
                        String organismValue = (organismList.getLength() > 0 && organismIndex > -1)
                                ? organismList.item(organismIndex).getTextContent() : null;
                        String translationValue = translationList.item(j).getTextContent();
                        if (!CommonUtils.isNull(organismValue) && !CommonUtils.isNull(sequenceNucOrganismValue)) {
                            // A mismatch is filed under the current sequence number, with the
                            // positional organism as the report value.
                            boolean result = !Objects.equals(organismValue, sequenceNucOrganismValue);
                            if (result) {
                                String msgKey = "X_QUALIFIER_ORGANISM_MISMATCH";

                                String locMessage = getLocMessage(msgKey);
                                String type = "ERROR";
                                String dataElement = getPropertyNames("qualifierValue");
                                verificationMessages
                                        .add(createVerificationMessage(type, dataElement, sequenceIdNumber, organismValue, msgKey, locMessage));
                            }
                        }
                        if (!CommonUtils.isNull(translationValue) && !CommonUtils.isNull(sequenceResidueValue)) {
                            // The translation text must equal the referenced sequence's residues
                            // exactly; any difference in case or whitespace counts as a mismatch.
                            boolean result = !translationValue.equals(sequenceResidueValue);
                            if (result) {
                                String msgKey = "X_QUALIFIER_VALUE_TRANSLATION_MISMATCH";
                                String locMessage = getLocMessage(msgKey);
                                String type = "ERROR";
                                String dataElement = getPropertyNames("qualifierValue");
                                String reportValue = translationValue;
                                verificationMessages.add(
                                        createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey, locMessage));
                            }
                        }
                    }
                }
                // Defaults used when the feature gives none: codon_start "0" and genetic code "1".
                // Values after the first are ignored.
                String codonStart = !listCodon_start.isEmpty() ? listCodon_start.get(0) : "0";
                String geneticCod = !listTransl_table.isEmpty() ? listTransl_table.get(0) : "1";
                String qualifierValue = translationList.item(j).getTextContent();
                // The expected translation is computed from this feature's own residues and
                // location, together with the genetic code, the codon start and the transl_except
                // values.
                String translatedValue = CommonUtils.translationQualifierValueIsCorrect(residues, featureLocation, geneticCod, codonStart,
                        listTransl_except, aminoacidCodeList, nucleotideSymbols, geneticCodes);

                // The outer test passes translations with no '*' and those whose first '*' comes
                // before the last character. An empty result, or one whose first '*' is its last
                // character, skips both checks. "MKV" against a qualifier value "MKL" gives the
                // mismatch ERROR; "M*K" with no transl_except gives the internal-stop ERROR; "MK*"
                // is not checked.
                if(translatedValue.indexOf('*') < translatedValue.length() -1) {
                    if (translatedValue.length() > 0 && !translatedValue.contains("*")) {
                        if (!translatedValue.equals(qualifierValue)) {
                            String msgKey = "X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED";
                            String locMessage = getLocMessage(msgKey);
                            String type = "ERROR";
                            String dataElement = getPropertyNames("qualifierValue");
                            // The report value is assembled as text in the form
                            // {'DetectedValue':MKL,'expectedValue':MKV}, with no quotes around the
                            // values.
                            String detectedValue = "{'DetectedValue':" + qualifierValue + "," + "'expectedValue':" + translatedValue + "}";
                            verificationMessages
                                    .add(createVerificationMessage(type, dataElement, sequenceIdNumber, detectedValue, msgKey, locMessage));
                        }
                    } else if (listTransl_except.isEmpty() && translatedValue.contains("*")) {
                        String msgKey = "X_QUALIFIER_VALUE_TRANSLATION_VS_EXPECTED_INTERNAL_STOP_CODON";
                        String locMessage = getLocMessage(msgKey);
                        String type = "ERROR";
                        String dataElement = getPropertyNames("qualifierValue");
                        verificationMessages
                                .add(createVerificationMessage(type, dataElement, sequenceIdNumber, qualifierValue, msgKey, locMessage));
                    }
                }
            }
            return verificationMessages;

        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_45_XQV_9: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Maps each SequenceData's sequenceIDNumber to its element so a protein_id can be resolved in
     * one lookup. A later element with the same number replaces an earlier one. Elements without
     * the attribute share the key "", because Element.getAttribute returns an empty string for an
     * absent attribute.
     */
    private Map<String, Element> buildSequenceIndex(Document doc) throws XPathExpressionException {
        Map<String, Element> index = new HashMap<>();
        XPath xpath = XPathFactory.newInstance().newXPath();
        XPathExpression expr = xpath.compile("//SequenceData");
        NodeList seqs = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

        for (int i = 0; i < seqs.getLength(); i++) {
            Element e = (Element) seqs.item(i);
            index.put(e.getAttribute("sequenceIDNumber"), e);
        }
        return index;
    }

    /**
     * Returns the value of the first organism qualifier anywhere inside the sequence element, in
     * document order. Returns null when there is no such qualifier or it has no value element.
     */
    private String getOrganismFromSequence(Element seqData) {
        NodeList quals = seqData.getElementsByTagName("INSDQualifier");
        for (int i = 0; i < quals.getLength(); i++) {
            Element q = (Element) quals.item(i);
            Node nameNode = q.getElementsByTagName("INSDQualifier_name").item(0);
            if (nameNode != null && "organism".equals(nameNode.getTextContent())) {
                Node valNode = q.getElementsByTagName("INSDQualifier_value").item(0);
                return valNode != null ? valNode.getTextContent() : null;
            }
        }
        return null;
    }

    /**
     * Returns the text of the last child node of the first INSDSeq_sequence, which is the whole
     * residue string when that element holds a single text node. Returns null when there is no
     * such element or it has no children.
     */
    private String getResiduesFromSequence(Element seqData) {
        NodeList seqNodes = seqData.getElementsByTagName("INSDSeq_sequence");
        if (seqNodes.getLength() > 0 && seqNodes.item(0).getLastChild() != null) {
            return seqNodes.item(0).getLastChild().getTextContent();
        }
        return null;
    }

    /**
     * Scans the text of every element except the listed container and free-text elements for
     * characters that CommonUtils reports as invalid or non-Latin. Each selected element's full
     * text content, including any descendants, is checked. Leaving the containers out means their
     * leaf children are each checked only through their own nodes.
     */
    private List<VerificationMessage> validateXCHAR_2(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            XPathExpression expr = xpath.compile(
                    "//*[not(self::ApplicationIdentification or self::INSDQualifier or self::EarliestPriorityApplicationIdentification  or self::INSDFeature_quals or self::INSDFeature or self::INSDSeq_feature-table or self::SequenceData or self::INSDSeq or self::ST26SequenceListing or self::ApplicantName or self::InventorName or self::InventionTitle or self::NonEnglishQualifier_value)]");

            NodeList nodeList = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < nodeList.getLength(); i++) {
                String value = nodeList.item(i).getTextContent();
                List<Character> invalidChars = CommonUtils.findInvalidChars(value);
                List<Character> nonLatinChars = CommonUtils.findNonLatinChars(value);
                if (!invalidChars.isEmpty() || !nonLatinChars.isEmpty()) {
                    String dataELement = nodeList.item(i).getLocalName();
                    String detectedSeq = "-";
                    String msgKey = "X_CHAR2_INVALID_ELEMENT";
                    // The first non-Latin character is reported if there is one; otherwise the
                    // first invalid character is.
                    String detectedValue = !nonLatinChars.isEmpty() ? nonLatinChars.get(0).toString() : invalidChars.get(0).toString();

                    // These tests are substring checks on comma-joined text, so a name is excluded
                    // whenever it appears anywhere inside the string. FilingDate and
                    // INSDSeq_length get no message at all. Header fields such as IPOfficeCode get
                    // a message without a sequence lookup, so detectedSeq stays "-".
                    if (!"FilingDate,SequenceTotalQuantity,INSDSeq_length,SequenceTotalQuantity".contains(dataELement)) {
                        if (!"IPOfficeCode,ApplicationNumberText,InventorNameLatin,ApplicantNameLatin,ApplicantFileReference".contains(dataELement)) {
                            detectedSeq = getAttribute(nodeList.item(i), "SequenceData", "sequenceIDNumber");
                        }

                        // The element's local name is also its key in propertyNames.json, so every
                        // element that can be reported needs an entry there.
                        String nodeAttribute = getPropertyNames(dataELement);
                        String locMessage = getLocMessage(msgKey);
                        String updateLocMessage = locMessage.replace("{{element_name}}", nodeAttribute);
                        String type = "ERROR";
                        verificationMessages
                                .add(createVerificationMessage(type, nodeAttribute, detectedSeq, detectedValue, msgKey, updateLocMessage));
                    }
                }
            }
            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XCHAR_2: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports repeated qualifier ids among language-dependent qualifiers. Both XPaths select
     * qualifiers that have an id, in document order, so the i-th id and the i-th name belong to
     * the same qualifier when each has one INSDQualifier_name. Ids from all qualifiers are
     * recorded, so an id seen first on any qualifier and later on a language-dependent one is
     * reported at the later one. For example, id q1 on two language-dependent qualifiers gives an
     * ERROR on the second, with q1 as the report value.
     */
    private List<VerificationMessage> validateXQID_3(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            Set<String> uniqueIds = new HashSet<>();
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            XPathExpression allIdsExpr = xpath.compile("//INSDQualifier/@id");
            XPathExpression allQualifierNamesExpr = xpath.compile("//INSDQualifier[@id]/INSDQualifier_name");
            NodeList allIdsNodeList = (NodeList) allIdsExpr.evaluate(doc, XPathConstants.NODESET);
            NodeList allQualifierNamesNodeList = (NodeList) allQualifierNamesExpr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < allIdsNodeList.getLength(); i++) {
                String qualifierIdValue = allIdsNodeList.item(i).getTextContent();
                String qualifierNameValue = allQualifierNamesNodeList.item(i).getTextContent();
                Boolean checkLang = languageDependantQualifier.stream().anyMatch(qualifierNameValue::equals);
                if (checkLang && uniqueIds.contains(qualifierIdValue)) {
                    String sequenceIdNumber = getAttribute(allQualifierNamesNodeList.item(i), "SequenceData", "sequenceIDNumber");
                    String msgKey = "X_QUALIFIER_ID_NOT_UNIQUE";
                    String locMessage = getLocMessage(msgKey);
                    String type = "ERROR";
                    String dataElement = getPropertyNames("qualifierValue");
                    String reportValue = qualifierIdValue;
                    verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey, locMessage));
                } else {
                    uniqueIds.add(qualifierIdValue);
                }
            }

            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQID_3: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a single invalid-character ERROR for a tag, choosing the message key and data element
     * by tag name; any tag not listed falls back to the invention-title key and element. It first
     * reloads the static message and property-name tables for the given language, which also
     * changes them for existing instances. The message has an empty sequence and, since the report
     * value is null, "-" as the report value.
     */
    public static List<VerificationMessage> XCHAR_1(String tagName, String language) {
        List<VerificationMessage> verificationMessages = new ArrayList<>();

        loadMessagesFile(language);
        loadPropertyNames();
        String msgKey = "X_CHAR1_INVALID_INVENTION_TITLE";
        String dataElement = getPropertyNames("inventionTitleBag");

        switch (tagName) {
            case "ApplicantNameLatin":
                msgKey = "X_CHAR1_INVALID_APPLICANT_INVENTOR_NAME";
                dataElement = getPropertyNames("applicantName.nameLatin");
                break;
            case "InventorNameLatin":
                msgKey = "X_CHAR1_INVALID_APPLICANT_INVENTOR_NAME";
                dataElement = getPropertyNames("inventorName.nameLatin");
                break;
            case "ApplicantName":
                msgKey = "X_CHAR1_INVALID_APPLICANT_INVENTOR_NAME";
                dataElement = getPropertyNames("applicantName.name");
                break;
            case "InventorName":
                msgKey = "X_CHAR1_INVALID_APPLICANT_INVENTOR_NAME";
                dataElement = getPropertyNames("inventorName.name");
                break;
            case "NonEnglishQualifier_value":
                msgKey = "X_NON_ENGLISH_QUALIFIER_VALUE_INVALID_CHAR";
                dataElement = getPropertyNames("qualifierTranslatedValue");
                break;
        }

        String locMessage = getLocMessage(msgKey);
        String type = "ERROR";
        verificationMessages.add(createVerificationMessage(type, dataElement, "", null, msgKey, locMessage));

        return verificationMessages;
    }

    /**
     * Builds one invalid-location ERROR for the given sequence id, after reloading the static
     * tables for the given language.
     */
    public static List<VerificationMessage> XFL(String tagName, String language, String sequenceID) {
        List<VerificationMessage> verificationMessages = new ArrayList<>();

        loadMessagesFile(language);
        loadPropertyNames();
        String msgKey = "X_FEATURE_LOC_INVALID_CHAR";

        String dataElement = getPropertyNames("featureLocation");

        String locMessage = getLocMessage(msgKey);
        String type = "ERROR";
        verificationMessages.add(createVerificationMessage(type, dataElement, sequenceID, null, msgKey, locMessage));

        return verificationMessages;
    }

    /**
     * For each anticodon value, checks the location form with isValidComplementLocation, and
     * checks the value against its own sequence's residues with isValidAnticodonQualifier. A
     * location failure adds one ERROR first. Then each finding from the anticodon check adds a
     * message with its own type and key. All of these messages are filed under the value's
     * sequence.
     */
    private List<VerificationMessage> validateXQV_22_XQV_23_XQV_24_XQV_25(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPath xpath = XPathFactory.newInstance().newXPath();
            XPathExpression qualifierValueExpr = xpath.compile("//INSDQualifier[INSDQualifier_name = 'anticodon']/INSDQualifier_value");
            // Five steps up from each anticodon value are qualifier, feature quals, feature,
            // feature table and INSDSeq, whose sequence goes with that value. When the sequence
            // is missing, "" is passed instead.
            XPathExpression sequenceExpr = xpath.compile("../../../../../INSDSeq_sequence");
            NodeList qualifierValueNode = (NodeList) qualifierValueExpr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifierValueNode.getLength(); i++) {
                String qualifierValue = qualifierValueNode.item(i).getTextContent();
                // Getting the sequence values
                String sequenceValue = sequenceExpr.evaluate(qualifierValueNode.item(i));
                List<Message> messages = CommonUtils.isValidAnticodonQualifier(qualifierValue, sequenceValue);
                Boolean isValidComplementLocation=CommonUtils.isValidComplementLocation(qualifierValue);
                if (!isValidComplementLocation) {
                    String sequenceIdNumber = getAttribute(qualifierValueNode.item(i), "SequenceData", "sequenceIDNumber");
                    String msgKey = "X_QUALIFIER_VALUE_INVALID_ANTICODON_LOCATION";
                    String locMessage = getLocMessage(msgKey);
                    String dataElement = getPropertyNames("qualifierValue");
                    String reportValue = qualifierValue;
                    verificationMessages.add(createVerificationMessage("ERROR", dataElement, sequenceIdNumber, reportValue, msgKey,
                            locMessage));
                }
                if (messages.size() > 0) {
                    for (Message message : messages) {
                        String sequenceIdNumber = getAttribute(qualifierValueNode.item(i), "SequenceData", "sequenceIDNumber");
                        String locMessage = getLocMessage(message.messageKey());
                        String dataElement = getPropertyNames("qualifierValue");
                        String reportValue = qualifierValue;
                        verificationMessages.add(createVerificationMessage(message.errorType(), dataElement, sequenceIdNumber, reportValue,
                                message.messageKey(), locMessage));
                    }
                }
            }

            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_22_XQV_23_XQV_24_XQV_25: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }
    /**
     * Builds one X_CHAR2_INVALID_ELEMENT ERROR after reloading the static tables. The data element
     * is the label looked up for tagName, the placeholder is filled with the raw tag name, the
     * report value is "-" and the sequence is "".
     */
    public static List<VerificationMessage> XCHAR_2(String tagName, String language) {
        List<VerificationMessage> verificationMessages = new ArrayList<>();
        loadMessagesFile(language);
        loadPropertyNames();
        String msgKey = "X_CHAR2_INVALID_ELEMENT";
        String dataElement = getPropertyNames(tagName);
        String locMessage = getLocMessage(msgKey);
        String updateLocMessage = locMessage.replace("{{element_name}}", tagName);
        String type = "ERROR";
        verificationMessages.add(createVerificationMessage(type, dataElement, "", "-", msgKey, updateLocMessage));
        return verificationMessages;
    }
    /**
     * Builds one DTD_VALIDATION_ERROR message after reloading the static tables. The data element
     * is the fixed text "DTD Format", and the report value is the tag passed in, or "-" when it is
     * null or empty.
     */
    public static List<VerificationMessage> XDTD_1(String tag, String language) {
        List<VerificationMessage> verificationMessages = new ArrayList<>();

        loadMessagesFile(language);
        loadPropertyNames();

        String msgKey = "DTD_VALIDATION_ERROR";
        String locMessage = getLocMessage(msgKey);
        String dataElement = "DTD Format";
        String type = "ERROR";
        verificationMessages.add(createVerificationMessage(type, dataElement, "", tag, msgKey, locMessage));

        return verificationMessages;
    }

    /**
     * Warns when a language-dependent qualifier that is not among the names taking no value has an
     * empty English value. The XPath selects qualifiers with at least one INSDQualifier_value
     * whose string is empty. A qualifier with no value element at all is not selected, because
     * comparing an empty node-set with '' is false. The name and the first value child are then
     * read directly, and the same list conditions as the optional non-English rule decide whether
     * to warn.
     */
    private List<VerificationMessage> validateXQV_49(Document doc) {
        try {
            List<VerificationMessage> verificationMessages = new ArrayList<>();
            XPathFactory xpathFactory = XPathFactory.newInstance();
            XPath xpath = xpathFactory.newXPath();
            XPathExpression expr = xpath.compile("//INSDQualifier[INSDQualifier_value = '']");
            NodeList qualifiers = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
            for (int i = 0; i < qualifiers.getLength(); i++) {
                Node qualifierNode = qualifiers.item(i);
                String qualifierName = getChildText(qualifierNode, "INSDQualifier_name");
                String qualifierValue = getChildText(qualifierNode, "INSDQualifier_value");
                if (languageDependantQualifier != null && !languageDependantQualifier.isEmpty() && languageDependantQualifier.contains(qualifierName) && qualifierValue.isEmpty() && qualifierNamesWithoutValue != null && !qualifierNamesWithoutValue.contains(qualifierName)) {
                    String sequenceIdNumber = getAttribute(qualifierNode, "SequenceData", "sequenceIDNumber");
                    String msgKey = "X_QUALIFIER_VALUE_ENGLISH_MISSING";
                    String locMessage = getLocMessage(msgKey);
                    String updateLocMessage = locMessage.replace("{{qualifierName}}", qualifierName);
                    String type = "WARNING";
                    String dataElement = getPropertyNames("qualifierValue");
                    String reportValue = qualifierValue;
                    verificationMessages.add(createVerificationMessage(type, dataElement, sequenceIdNumber, reportValue, msgKey, updateLocMessage));
                }
            }

            return verificationMessages;
        } catch (XPathExpressionException e) {
            log.error("Error trigger XQV_49: " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the text of the first direct element child with the given name, or "" when there is
     * none; the node-type test skips text and comment nodes.
     */
    private String getChildText(Node parent, String childName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && childName.equals(child.getNodeName())) {
                return child.getTextContent();
            }
        }
        return "";
    }

}
