/*
 * Holds the five parts of one parsed location descriptor, such as the modifiers "<" or ">", the
 * residue numbers and a separator like ".." or "^". The fields are public and are all set by the
 * constructor with no checks.
 */
package org.dalritix.st26.ipotool.validator.utils;

/**
 * Class contains the strict structure needed to analyze a location descriptor.
 * 
 */
public class Location {
    public String firstModifier;
    public String firstResidueNumber;
    public String separator;
    public String secondModifier;
    public String secondResidueNumber;

    public Location(final String firstModifier, final String firstResidueNumber, final String separator, final String secondModifier, final String secondResidueNumber) {
        this.firstModifier = firstModifier;
        this.firstResidueNumber = firstResidueNumber;
        this.separator = separator;
        this.secondModifier = secondModifier;
        this.secondResidueNumber = secondResidueNumber;
    }
}
