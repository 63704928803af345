package org.dalritix.st26.ipotool.validator.utils;

/**
 * Both fields stay null until code in the same package assigns them.
 */
public class QualifierObject {
    /**
     * Represents QualifierBag object in the Sequence listing
     */
    //Fields are package-private and set directly; no accessors or constructors are provided
    String qualifierName;
    String qualifierValue;

}
