package org.dalritix.st26.ipotool.validator.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Like LocationObj, but the locations are LocationDescriptors.
 */
@Data
public class LocationObject {
    /**
     * Public fields with Lombok accessors as well. The defaults give an empty list and "" rather
     * than null.
     */
    public List<LocationDescriptor> locations = new ArrayList<>();
    public String firstOperator = "";
    public String secondOperator = "";
}
