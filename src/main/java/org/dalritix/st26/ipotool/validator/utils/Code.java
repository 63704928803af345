package org.dalritix.st26.ipotool.validator.utils;

/**
 * Class contains a representation of an amino acid,
 *
 */
public record Code(String id, String name, String aas) {
}
