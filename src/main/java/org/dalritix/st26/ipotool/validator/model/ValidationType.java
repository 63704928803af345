/*
 * Maps a non-null string to FORMALITY when it equals that name in any letter case; every other
 * string yields FULL.
 */
package org.dalritix.st26.ipotool.validator.model;

import org.apache.commons.lang.StringUtils;

public enum ValidationType {
    FORMALITY, FULL;

    public static ValidationType getFromString(String type) {
        if (StringUtils.upperCase(type).equals(FORMALITY.toString())) {
            return FORMALITY;
        }
        return FULL;
    }
}
