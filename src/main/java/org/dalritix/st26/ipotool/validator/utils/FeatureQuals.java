package org.dalritix.st26.ipotool.validator.utils;

import java.util.List;

/**
 * Class to deserialize the object feature_quals.
 *
 */
public class FeatureQuals {
    /**
     * Package-private without accessors; filled when feature_quals is deserialized.
     */
    List<QualifierObject> qualifiers;
}
