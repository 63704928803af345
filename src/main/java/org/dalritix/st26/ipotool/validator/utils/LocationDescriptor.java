/*
 * Mutable holder for a location made of a first modifier and residue number, a separator, and a
 * second modifier and residue number. Every field starts null, and each setter replaces its value.
 */
package org.dalritix.st26.ipotool.validator.utils;

public class LocationDescriptor {
    private String firstModifier;
    /**
     * Integer rather than int, so an unset residue number stays null instead of reading as zero.
     */
    private Integer firstResidueNumber;
    /**
     * Nothing here links the separator to whether the second modifier and number are filled.
     */
    private String separator;
    private String secondModifier;
    private Integer secondResidueNumber;

    public String getFirstModifier() {
        return firstModifier;
    }

    public void setFirstModifier(String firstModifier) {
        this.firstModifier = firstModifier;
    }

    public Integer getFirstResidueNumber() {
        return firstResidueNumber;
    }

    public void setFirstResidueNumber(Integer firstResidueNumber) {
        this.firstResidueNumber = firstResidueNumber;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getSecondModifier() {
        return secondModifier;
    }

    public void setSecondModifier(String secondModifier) {
        this.secondModifier = secondModifier;
    }

    public Integer getSecondResidueNumber() {
        return secondResidueNumber;
    }

    public void setSecondResidueNumber(Integer secondResidueNumber) {
        this.secondResidueNumber = secondResidueNumber;
    }
}
