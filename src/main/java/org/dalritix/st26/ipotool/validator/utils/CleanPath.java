/*
 * Screens a path-like string and returns it unchanged, or returns the marker containInvalidChar
 * when anything is rejected. The first pass rejects forbidden substrings such as "..", "./" and
 * shell or quote characters. The second pass checks each code point through cleanChar, which
 * returns the code point or '%' as a rejection sign.
 */
package org.dalritix.st26.ipotool.validator.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CleanPath {

    private CleanPath() {
        // Nothing (Hide Utility Class Constructor)
    }

    /**
     * Blocks in which the allowed punctuation marks are accepted. Letters and digits pass before
     * this set is consulted.
     */
    private static final Set<Character.UnicodeBlock> VALID_BLOCKS = new HashSet<>(Arrays.asList(Character.UnicodeBlock.ARABIC,
            Character.UnicodeBlock.BASIC_LATIN, Character.UnicodeBlock.LATIN_1_SUPPLEMENT,
            Character.UnicodeBlock.LATIN_EXTENDED_A, Character.UnicodeBlock.LATIN_EXTENDED_B,
            Character.UnicodeBlock.CYRILLIC, Character.UnicodeBlock.HIRAGANA, Character.UnicodeBlock.KATAKANA,
            Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS, Character.UnicodeBlock.HANGUL_SYLLABLES,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS, Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A, Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
            Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION, Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS,
            Character.UnicodeBlock.GREEK));

    /**
     * Returned in place of the input whenever it is rejected, so callers compare against this
     * constant.
     */
    public static final String CONTAIN_INVALID_CHAR = "containInvalidChar";

    public static String cleanString(final String aString) {
        if (aString == null) {
            // Null gives an empty string, not the rejection marker.
            return "";
        }
        final StringBuilder cleanString = new StringBuilder();
        boolean incorrect = false;

        // Any ".." or "./" rejects the whole string, e.g. "a/../b" or "dir./x", along with every
        // listed punctuation mark.
        if (aString.contains("..\\") || aString.contains("../") || aString.contains("./") || aString.contains("..//") || aString.contains(".//") || aString.contains("..") || aString.contains("#") || aString.contains(",") || aString.contains("&") || aString.contains("|")
                || aString.contains(";") || aString.contains("$") || aString.contains(">") || aString.contains("<")
                || aString.contains("`") || aString.contains("!") || aString.contains("'") || aString.contains("\"")
                || aString.contains("(") || aString.contains(")")) {
            incorrect = true;
        } else {
            // The loop steps by charCount so that supplementary code points, such as those in CJK
            // Extension B, are read whole and not as surrogate halves.
            for (int i = 0; i < aString.length(); i += Character.charCount(aString.codePointAt(i))) {
                final int cleanedChar = cleanChar(aString.codePointAt(i));
                // Since '%' is the rejection sign, a literal '%' in the input is rejected as well,
                // because it is neither a letter, a digit nor one of the allowed marks.
                if (cleanedChar == '%') {
                    incorrect = true;
                    break;
                }
                cleanString.appendCodePoint(cleanedChar);
            }
        }
        if (incorrect) {
            // Drops any partly built output so that only the marker is returned.
            cleanString.setLength(0); // Clear the StringBuilder
            cleanString.append(CONTAIN_INVALID_CHAR);
        }
        return cleanString.toString();
    }


    private static int cleanChar(final int aChar) {

        // 0-9 is pretty easy
        if (Character.isDigit(aChar)) {
            return aChar;
        }
        // Only accept Character if it's uppercase/lowercase or letter
        if (Character.isUpperCase(aChar)) {
            return aChar;
        } else if (Character.isLowerCase(aChar)) {
            return aChar;
        } else if (Character.isLetter(aChar)) {
            return aChar;
        }

        // In case of Japanese Chinese characters we check in the Unicode Block
        final Character.UnicodeBlock block = Character.UnicodeBlock.of(aChar);
        if (VALID_BLOCKS.contains(block)) {
            // Besides letters and digits, only the marks - _ space . / \ and : are kept, and all
            // of them lie in BASIC_LATIN, which is in the set.
            switch (aChar) {
                case '-':
                case '_':
                case ' ':
                case '.':
                case '/':
                case '\\':
                case ':':
                    return aChar;
                case 'ー':
                    if (block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
                        return aChar;
                    }
                    break;
                default:
                    break;
            }
        }

        // Everything else is rejected, e.g. '@', '+' or a tab.
        return '%';
    }

}
