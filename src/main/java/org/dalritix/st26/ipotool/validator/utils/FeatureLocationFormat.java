package org.dalritix.st26.ipotool.validator.utils;

/**
 *  This class defines the format of the location descriptor allowed in WIPO Standard ST.26 feature location,
 * It is important to understand these format as they are an essential part for the Schematron Rules verification
 *
 */
public class FeatureLocationFormat {

    /**
     * FORMAT_1 and FORMAT_3 reject nested parentheses; FORMAT_2 and FORMAT_5 only need
     * "complement" or "join" to appear somewhere inside.
     */
    public static final String LOC_OP_FORMAT_1 = "^join\\([^()]*\\)$";
    public static final String LOC_OP_FORMAT_2 = "^join\\((?=.*complement).*?\\)$";

    public static final String LOC_OP_FORMAT_3 = "^order\\([^()]*\\)$";

    public static final String LOC_OP_FORMAT_4 = "^complement\\(\\d+\\.\\.\\d+\\)$";
    public static final String LOC_OP_FORMAT_5 = "^complement\\((?=.*join).*?\\)$";
    public static final String LOC_OP_FORMAT_6 = "^complement\\((order\\([^)]+\\))\\)$";

    public static final String LOC_DESC_FORMAT_1 = "^\\d+$"; // xx
    public static final String LOC_DESC_FORMAT_2 = "^\\d+\\.\\.\\d+$"; // xx..yy
    public static final String LOC_DESC_FORMAT_3 = "^<\\d+$"; // <xx
    public static final String LOC_DESC_FORMAT_4 = "^>\\d+$"; // >xx
    public static final String LOC_DESC_FORMAT_5 = "^<\\d+\\.\\.\\d+$"; // <xx..yy
    public static final String LOC_DESC_FORMAT_6 = "^\\d+\\.\\.>\\d+$"; // xx..>yy
    public static final String LOC_DESC_FORMAT_7 = "^\\d+\\^\\d+$"; // xx^yy
    public static final String LOC_DESC_FORMAT_8 = "^\\d+\\^1$"; // xx^1
    public static final String LOC_DESC_FORMAT_9 = "^<\\d+\\.\\.>\\d+$"; // <xx..>yy

}
