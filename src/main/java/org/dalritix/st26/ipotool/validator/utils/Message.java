/*
 * Immutable record pairing a message key with an error type.
 */
package org.dalritix.st26.ipotool.validator.utils;

public record Message(String messageKey, String errorType) {
}
