/*
 * Lombok adds accessors to public fields that start as an empty list and empty strings.
 */
package org.dalritix.st26.ipotool.validator.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class LocationObj {
    public List<Location> locations = new ArrayList<>();
    public String firstOperator = "";
    public String secondOperator = "";
}
