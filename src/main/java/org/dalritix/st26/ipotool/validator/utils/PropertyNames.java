/*
 * Shared string constants, so callers use one spelling for each property or element name rather
 * than repeating literals. Callers get each constant's string value, not its identifier.
 */
package org.dalritix.st26.ipotool.validator.utils;

public class PropertyNames {
    public static final String QUALIFIER_VALUE = "qualifierValue";
    public static final String QUALIFIER_NAME = "qualifierName";
    /**
     * Applicant and inventor names each come as a dotted pair: the plain name and its nameLatin
     * variant under the same parent.
     */
    public static final String APPLICANT_NAME = "applicantName.name";
    public static final String APPLICANT_NAME_LATIN = "applicantName.nameLatin";
    public static final String INVENTOR_NAME = "inventorName.name";
    public static final String INVENTOR_NAME_LATIN = "inventorName.nameLatin";
    public static final String INVENTION_TITLE = "inventionTitleBag";
    public static final String FILING_DATE = "fillingDate";
    public static final String FEATURE_LOCATION = "featureLocation";
    public static final String NON_ENGLISH_QUALIFIER_VALUE = "qualifierTranslatedValue";
    public static final String INSD_SEQ_SEQUENCE = "INSDSeqSequence";
    public static final String INSD_QUALIFIER = "INSDQualifier";
    public static final String INSD_QUALIFIER_ID = "qualifierId";
    public static final String SKIPPED_SEQUENCE = "skipped.sequence";
}
