/*
 * Singleton that gives localized messages from i18n/<lang>.json files on the classpath, each
 * flattened to dotted keys. English is loaded when the class is initialized, and other languages
 * are loaded on their first request and cached. Lookups fall back to English when the requested
 * language has no value or an empty one.
 */
package org.dalritix.st26.ipotool.validator.utils;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * I18nUtils class provides utility methods for internationalization (i18n) support.
 * It allows retrieving localized messages for the application.
 *
 */
public class I18nUtils {

    private final Map<String, Object> flattenJson;
    private static final String VALIDATOR_LOCALE_DEFAULT = "en";

    /**
     * Created when the class is initialized, so if en.json cannot be loaded, class initialization
     * fails.
     */
    private static final I18nUtils instance = new I18nUtils();

    /**
     * Cache of flattened files by language code, holding "en" from construction and filled on
     * first use by the language-aware lookups.
     */
    private final Map<String, Map<String, Object>> allFlattenJson = new HashMap<>();

    // Method to provide access to the singleton instance
    public static I18nUtils getInstance() {
        return instance;
    }

    private I18nUtils() {
        flattenJson = loadJsonFile(VALIDATOR_LOCALE_DEFAULT);
        allFlattenJson.put(VALIDATOR_LOCALE_DEFAULT, flattenJson);
    }

    private Map<String, Object> loadJsonFile(final String lang) {
        final InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("i18n/" + lang + ".json");
        // Parsing JSON
        final Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            final JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);
            return JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }


    /**
     * Reads only the English map, with no language choice and no fallback.
     */
    public String getLocMessage(final String langKey) {

        return (String) flattenJson.get("UI.MESSAGE.VERIFICATION." + langKey);
    }

    public String getPropertyName(final String messageKey, final String lang) {

        // The first request for a language loads and caches its file, and a missing file throws
        // instead of falling back to English.
        Map<String, Object> jsonFile = allFlattenJson.get(lang);
        if (jsonFile == null) {
            jsonFile = loadJsonFile(lang);
            allFlattenJson.put(lang, jsonFile);
        }
        final String message = (String) jsonFile.get("UI.MESSAGE.VERIFICATION.PROPERTY_NAMES." + messageKey);
        // StringUtils.isEmpty treats null and "" alike, so an empty translation also falls back;
        // e.g. "fr" without the key gives the English value, or null if English lacks it too.
        if (!StringUtils.isEmpty(message)) {
            return message;
        }
        return (String) allFlattenJson.get(VALIDATOR_LOCALE_DEFAULT).get("UI.MESSAGE.VERIFICATION.PROPERTY_NAMES." + messageKey);

    }

    public String getLocMessage(final String messageKey, final String lang) {

        Map<String, Object> jsonFile = allFlattenJson.get(lang);
        if (jsonFile == null) {
            jsonFile = loadJsonFile(lang);
            allFlattenJson.put(lang, jsonFile);
        }
        final String message = (String) jsonFile.get("UI.MESSAGE.VERIFICATION." + messageKey);
        if (!StringUtils.isEmpty(message)) {
            return message;
        }
        return (String) allFlattenJson.get(VALIDATOR_LOCALE_DEFAULT).get("UI.MESSAGE.VERIFICATION." + messageKey);


    }

    /**
     * The key is used as given, with no prefix added, so any flattened path can be read.
     */
    public String getLocMessageFullKey(final String messageKey, final String lang) {

        Map<String, Object> jsonFile = allFlattenJson.get(lang);
        if (jsonFile == null) {
            jsonFile = loadJsonFile(lang);
            allFlattenJson.put(lang, jsonFile);
        }
        final String message = (String) jsonFile.get(messageKey);
        if (!StringUtils.isEmpty(message)) {
            return message;
        }
        return (String) allFlattenJson.get(VALIDATOR_LOCALE_DEFAULT).get(messageKey);


    }

}
