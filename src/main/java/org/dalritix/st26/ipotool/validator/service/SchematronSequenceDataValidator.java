/*
 * Checks a sequence-data XML string against a Schematron rule set loaded from the classpath and
 * turns each failed assertion into a VerificationMessage with localized text. The constructor
 * prepares everything validate needs: the compiled rules, the messages for the chosen language
 * from i18n/<language>.json, and the property names from propertyNames.json, each flattened to
 * dotted keys. validate runs the rules and keeps only the FailedAssert entries of the report. It
 * passes each one to createVerificationMessage, which fills the message from the assertion's id,
 * role, flag and text. When the assertion has a diagnostic reference, its values fill the
 * placeholders of the localized message.
 */
package org.dalritix.st26.ipotool.validator.service;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.helger.schematron.pure.SchematronResourcePure;
import com.helger.schematron.svrl.jaxb.DiagnosticReference;
import com.helger.schematron.svrl.jaxb.FailedAssert;
import com.helger.schematron.svrl.jaxb.SchematronOutputType;
import com.helger.schematron.svrl.jaxb.Text;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.transform.stream.StreamSource;

import org.apache.xml.resolver.tools.CatalogResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;

public class SchematronSequenceDataValidator implements SchematronValidator {

    private static final Logger log = LoggerFactory.getLogger(SchematronSequenceDataValidator.class);
    /**
     * Classpath location of the rule set that the constructor compiles.
     */
    private static final String RULES_SEQUENCE_DATA_FILE = "schematron/wipoSequence.sch";

    /**
     * Keys are dotted paths made by JsonFlattener, read here under the prefix
     * UI.MESSAGE.VERIFICATION. plus an assertion id or a property-name key.
     */
    private Map<String, Object> flattenJson;
    private static final String VALIDATOR_LOCALE = "en";
    /**
     * Splits assertion and diagnostic text into fields, e.g. "ACGT :: 15" gives "ACGT" and "15"
     * after trimming.
     */
    private static final String INFORMATION_SEPARATOR = "::";
    private Map<String, List<String>> mapOfResults;
    private SchematronResourcePure schematronResourcePure = null;
    private String language;

    /**
     * Maps a Schematron flag to a message key, which is then looked up in flattenJson to get the
     * shown property name.
     */
    private Map<String, Object> flattenPropertyNamesJson;

    /**
     * Any failure is logged and escapes the constructor, so no instance is left with a null
     * schematron resource or message map.
     */
    public SchematronSequenceDataValidator(final String language) {
        // This runs outside the try, so an I/O failure here reaches the caller as
        // UncheckedIOException rather than the IllegalStateException below.
        this.loadPropertyNames();
        try {
            this.language = language;
            schematronResourcePure = SchematronResourcePure.fromClassPath(RULES_SEQUENCE_DATA_FILE);
            // Resolves external entities that the rule files refer to through XML catalogs.
            schematronResourcePure.setEntityResolver(new CatalogResolver());
            final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // The file is chosen by language code, e.g. "en" reads i18n/en.json. A missing file
            // gives a null stream, and the reader constructor then throws, which the catch below
            // wraps.
            final InputStream inputStream = classLoader.getResourceAsStream("i18n/" + language + ".json");
            // Parsing JSON
            final Gson gson = new Gson();
            final JsonObject jsonObject;
            try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
                jsonObject = gson.fromJson(reader, JsonObject.class);
            }
            // Serializing back to a string lets JsonFlattener turn nested objects into dotted
            // keys, e.g. {"UI":{"MESSAGE":{...}}} becomes keys starting "UI.MESSAGE.".
            this.flattenJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
            // The rule set is checked after the messages are loaded, so a bad rule set and a
            // missing message file both end in the same IllegalStateException.
            if (!schematronResourcePure.isValidSchematron()) {
                throw new IllegalArgumentException("Invalid Schematron!");
            }
            schematronResourcePure.setUseCache(true);
            // This map is only created here and nothing in this class fills it, so callers get an
            // empty map.
            mapOfResults = new HashMap<>();
        } catch (final Exception e) {
            log.error("An error occurred during initialization:", e);
            throw new IllegalStateException("Schematron validator for SequenceData not initialized", e);
        }
    }

    @Override
    public List<VerificationMessage> validate(final String content, final Document doc) {

        log.info("WIPO Schematron validation for SequenceData has started");

        // Time is measured in whole seconds, so any run shorter than one second logs 0.
        final LocalDateTime startingTime = LocalDateTime.now();
        // List to store VerificationMessages
        final List<VerificationMessage> verficationMessages = new ArrayList<>();

        try {

            // Validate content
            final SchematronOutputType schematronOutputType = schematronResourcePure.applySchematronValidationToSVRL(
                    new StreamSource(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8))));

            // Check if validation output is not null
            if (schematronOutputType != null) {
                // Process validation results
                schematronOutputType.getActivePatternAndFiredRuleAndFailedAssert().stream() // Process each validation result
                        .filter(FailedAssert.class::isInstance) // Filter only failed assertions
                        .map(FailedAssert.class::cast) // Cast to FailedAssert type
                        .forEach(it -> verficationMessages.add(createVerificationMessage(it))); // Create VerificationMessage and
                                                                                                // add to the list
            }
        } catch (final Exception e) {
            log.error("An error occurred during schematron-SequenceData validation:", e);
            // Any exception is wrapped, so callers never receive a partial list.
            throw new IllegalStateException("Schematron validation of the SequenceData failed", e);
        }

        final LocalDateTime finishingTime = LocalDateTime.now();
        final long secondsResult = ChronoUnit.SECONDS.between(startingTime, finishingTime);
        log.info("WIPO Schematron validation size of data -New implementation: {}", verficationMessages.size());
        log.info("WIPO Schematron validation time taken -New implementation: {}", secondsResult);
        // Return the list of VerificationMessages
        return verficationMessages;
    }

    // Replaces the {{...}} placeholders of the localized message with the given parameters, in order
    private String getLocMessage(final String langKey, final List<String> paramsList) {
        final Object rawResult = flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
        // The substitution runs only with a non-empty parameter list that holds no empty string,
        // and only for a key that maps to a String. Otherwise the raw text comes back unchanged,
        // or null for a missing key. Example: "Value {{a}} at {{b}}" with [X, 5] gives "Value X at
        // 5".
        if (paramsList != null && !paramsList.isEmpty() && !paramsList.contains("")
                && rawResult instanceof String message) {
            // Matches "{{", then one or more characters that are not braces, then "}}".
            final String placeholderRegex = "\\{\\{([^{}]+)\\}\\}";
            final Pattern pattern = Pattern.compile(placeholderRegex);
            // The matcher stays bound to the original template, so it keeps finding placeholders
            // there even after message is reassigned.
            final Matcher matcher = pattern.matcher(message);
            int paramIndex = 0;
            while (matcher.find()) {
                final String placeholder = matcher.group(0);
                // String.replace is literal, so '$' and '\' in the parameter need no escaping. It
                // swaps every copy of the same placeholder at once, while the index still moves on
                // by one per match.
                message = message.replace(placeholder, paramsList.get(paramIndex));
                paramIndex++;
                // Stops once every parameter is used, so placeholders beyond the list stay as
                // literal text, and parameters beyond the placeholders are ignored.
                if (paramIndex >= paramsList.size()) {
                    break;
                }
            }
            return message;
        }
        return (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
    }

    private void loadPropertyNames() {
        final InputStream inputStream = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream("propertyNames.json");
        // Parsing JSON
        final Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            final JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            flattenPropertyNamesJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }

    /**
     * Plain lookup with no substitution; gives null when the key is absent.
     */
    private String getLocMessage(final String langKey) {
        return (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
    }

    private String getPropertyNames(final String langKey) {
        // Two-step lookup: the flag maps to a message key, and that key maps to the localized
        // text. A flag absent from propertyNames.json gives a null key, which the concatenation
        // turns into the text "null".
        final String propertyNameKey = (String) flattenPropertyNamesJson.get(langKey);
        final String propertyNameValue = getLocMessage(propertyNameKey);
        return propertyNameValue;
    }

    /**
     * Takes the key from the assertion id, the type from its role and the data element from its
     * flag. The first content item is read as Text, and an optional second item as a
     * DiagnosticReference.
     */
    public VerificationMessage createVerificationMessage(final FailedAssert failedAssert) {
        final VerificationMessage verificationMessage = new VerificationMessage();
        verificationMessage.setKey(failedAssert.getId());
        verificationMessage.setType(failedAssert.getRole());
        verificationMessage.setDataElement(getPropertyNames(failedAssert.getFlag()));
        final List<Object> failedInfo = failedAssert.getDiagnosticReferenceOrPropertyReferenceOrText();
        if (failedInfo.size() > 0) {
            // Only the first content of the first Text is used; e.g. "ACGT :: 15" sets the
            // detected sequence "ACGT" and the report value "15".
            final String[] assertInfo = ((Text) failedInfo.get(0)).getContentAtIndex(0).toString()
                    .split(INFORMATION_SEPARATOR);
            if (assertInfo.length > 0) {
                verificationMessage.setDetectedSequence(assertInfo[0].trim());
                if (assertInfo.length > 1) {
                    verificationMessage.setReportValue(assertInfo[1].trim());
                }
            }
        }
        // This is the message without substitution, and it stays in place when there is no
        // diagnostic reference.
        final String locMsg = (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + failedAssert.getId());
        verificationMessage.setLocmessage(locMsg);
        final String messageKey = failedAssert.getId();
        // Diagnostic text such as "seq1 :: 20" becomes the ordered parameters ["seq1", "20"] for
        // the placeholders.
        if (failedInfo.size() > 1) {
            // The diagnostic reference carries the parameters of the localized message
            final List<String> diagnosticInfo = List
                    .of(((Text) ((DiagnosticReference) failedInfo.get(1)).getContentAtIndex(0)).getContentAtIndex(0)
                            .toString().split(INFORMATION_SEPARATOR))
                    .stream().map(String::trim).collect(Collectors.toList());
            verificationMessage.setLocmessage(getLocMessage(messageKey, diagnosticInfo));
        }
        return verificationMessage;
    }

    @Override
    public Map<String, List<String>> getMapOfResults() {

        return mapOfResults;
    }

}
