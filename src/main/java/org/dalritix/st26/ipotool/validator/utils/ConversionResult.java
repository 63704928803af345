package org.dalritix.st26.ipotool.validator.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Class contains the result of the amino acid conversion process.
 * 
 */

@Data
public class ConversionResult {
	
	/**
	 * Starts with empty strings and an empty list, so a result with no conversion done reads as
	 * "no errors".
	 */
	private String residueConverted = "";
	private String errorsFound = "";
	private boolean hasErrors = false;
	private List<Integer> positions = new ArrayList<>();
	
}
