/*
 * Validates sequence-listing feature data and translates a nucleotide region into amino acids, all
 * through static helpers. Location strings are split into LocationDescriptor or Location parts and
 * checked by invalidLocationDescriptorForm or invalidLocationDescriptorFormCustom. The
 * transl_except and anticodon qualifier checks build on those parts, and like the PCR_primers
 * check they return a list of Message entries, where an empty list means nothing was found.
 * Translation runs translationQualifierValueIsCorrect, getParsedLocation, processLocationObject,
 * reorder, translateNAtoAA and applyExceptions in that order. The three static JSON tables are
 * written by translationQualifierValueIsCorrect and read by translateNAtoAA and
 * convert3LettersAminoAcidCodesTo1Letter, so those two need that call to have run first, and every
 * caller shares the data of the latest call.
 */
package org.dalritix.st26.ipotool.validator.utils;

import com.google.common.base.CharMatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.dalritix.st26.ipotool.validator.model.FeatureLocation;
import org.dalritix.st26.ipotool.validator.model.FeatureLocationTerms;
import org.dalritix.st26.ipotool.validator.service.CustomDataValidator;

/***
 * 
 * This wrapper of utilities is used to deal with all kind of features data and qualifiers, its mandatory
 * counterparts and transformation used along the functional part.
 * 
 */
public class CommonUtils {
	
	/**
	 * Logs under the CustomDataValidator category, so messages from these helpers appear with that
	 * validator's output.
	 */
	private static final Logger log = LoggerFactory.getLogger(CustomDataValidator.class);
	
	/**
	 * Private so the class cannot be instantiated; every member is used statically.
	 */
	private CommonUtils () {
		
	}
	
	/**
	 * Anchored, case-sensitive list of three-letter amino acid codes used by
	 * isValidTransExceptValue, so "Ala" passes while "ala", "ALA" or "Alaa" fail.
	 */
	public static final String VALID_TRANS = "^(Ala|Arg|Asn|Asp|Cys|Glu|Gln|Gly|His|Ile|Leu|Lys|Met|Phe|Pro|Pyl|Ser|Sec|Thr|Trp|Tyr|Val)$";

	/**
	 * The forward part (optional fwd_name plus one or more fwd_seq entries, each ending in a
	 * comma) is optional as a whole, so "rev_seq: acgt" alone matches. The separate sub-element
	 * check in isValidPCRPrimersQualifier still flags that case. A sequence may start with any
	 * number of "<...>" tokens before its letters, e.g. "fwd_name: p1, fwd_seq: <i>acgt, rev_seq:
	 * tgca" matches.
	 */
	public static final String VALID_PCR = "^(?:(?:fwd_name: *[\\d\\w]+ *, *)?(?:fwd_seq: *(?:<[\\d\\w ]+>)*[\\w]+ *, *)+)?(?:rev_name: *[\\d\\w]+ *, *)?(?:rev_seq: *(?:<[\\d\\w ]+>)*[\\w]+(?: *, *)?)+$";

	/****
	 * 
	 * This function determine if the optional qualifier value is mandatory and is not present in the original XML data
	 * 
	 * @param optionalEnglishQualifierValue
	 * @param optionalRuleType
	 * @param qualifierTranslatedValue
	 * @return
	 */
	public static Boolean englishQualifierValueMandatoryIfNonEnglishQualifierValue(Boolean optionalEnglishQualifierValue,
			String optionalRuleType, String qualifierTranslatedValue) {
		// True when the English flag is set, when no rule type is given, or when a translated
		// value exists. Example: (false, "x", "") gives false. The flag must not be null because
		// it is unboxed, and the translated value is read only when the first two tests fail.
		return (optionalEnglishQualifierValue || isNull(optionalRuleType) || !qualifierTranslatedValue.equals(""));
	}
	
	/*****
	 * 
	 * This location object processing will convert the feature location into an "LocationDescriptor" object
	 * 
	 * @param value
	 * @return LocationDescriptor
	 */
	public static LocationDescriptor splitLocation (String value) {
		// Callers treat null as an unparseable location: buildLocationObject marks the whole value
		// invalid and isValidQualifier returns false.
		if (isNull(value) || value.isEmpty()) {
			return null;
		}
	
		// Groups are first modifier ("<" or ">"), first number, up to two separator characters
		// from "(", ".", "^" and ")", second modifier, and second number. Every group may be
		// empty, so a first match always exists at the start of the value, even if it is only an
		// empty string.
		var pattern = Pattern.compile("([<>]?)([0-9]*)([\\(\\.\\.\\^\\)]{0,2})([<>]?)([0-9]*)");
        var matcher = pattern.matcher(value);
		
		// The match must cover the whole value. "<1..>20" gives "<", "1", "..", ">", "20", while
		// "join(1..3)" only yields an empty match at its start and so returns null. An absent part
		// becomes an empty string rather than null.
		if (matcher.find() && matcher.groupCount() > 0 && value.equals(matcher.group(0))) {
			LocationDescriptor locationObj = new LocationDescriptor();
			
			locationObj.setFirstModifier(matcher.group(1));
			// An empty digit group leaves its number null, so a single position such as "5" has
			// no second number.
			locationObj.setFirstResidueNumber(matcher.group(2).isEmpty() ? null : Integer.valueOf(matcher.group(2)));
			locationObj.setSeparator(matcher.group(3));
			locationObj.setSecondModifier(matcher.group(4));
			// A digit run beyond the int range makes Integer.valueOf throw NumberFormatException
			// out of this method.
			locationObj.setSecondResidueNumber(matcher.group(5).isEmpty() ? null : Integer.valueOf(matcher.group(5)));
			
			return locationObj;
		}
		
		return null;
	}
	
	public static boolean invalidLocationDescriptorForm ( LocationDescriptor location, int sequenceLength, boolean checkIfIsValidSequenceLength) {
		
		// A null descriptor, as splitLocation returns for unparseable text, counts as invalid.
		if (location == null) {
			return true;
		}
		
		var separator = location.getSeparator();
		var secondResidueNumber = location.getSecondResidueNumber();
		var firstResidueNumber = location.getFirstResidueNumber();
		var secondModifier = location.getSecondModifier();
		var firstModifier = location.getFirstModifier();
		
		// Only "^" and ".." pass as separators; any other text from the separator group, such as
		// "^^" or "(.", makes the location invalid.
		if (separator != null && !separator.equals("^") && !separator.equals("..")) {
			return true;
		}
		
		// A "^" site ending at 1 is the site between the last and first residue, so its first
		// number must equal the sequence length. With length 100, "100^1" passes and "50^1" fails.
		// The test is skipped when no length is given.
		if (sequenceLength > 0 && separator.equals("^") && 1 == secondResidueNumber) {
			if (firstResidueNumber != sequenceLength) {
				return true;
			}
		}
		 
		// A ".." range must be strictly increasing, so "5..5" and "7..3" are invalid.
		if (firstResidueNumber != null && secondResidueNumber != null && firstResidueNumber >= secondResidueNumber && separator.equals("..")) {
			return true;
		}
		
		// A second number without a first, as in "..5", is invalid.
		if (firstResidueNumber == null && secondResidueNumber != null) {
			return true;
		}
		
		// Positions are 1-based, so "0..3" is invalid.
		if (firstResidueNumber != null && firstResidueNumber < 1) {
			return true;
		}
		
		// The upper bound is checked only when asked for and a positive length is known;
		// isValidQualifier passes 0 and false, so it never reaches this check.
		if (checkIfIsValidSequenceLength && sequenceLength > 0) {
            if ((!isNull(firstResidueNumber) && firstResidueNumber > sequenceLength)
                    || (!isNull(secondResidueNumber) && secondResidueNumber > sequenceLength)) {
                return true;
                }
        }
		
		// A modifier must sit next to a number, so "<..5" or "5..>" are invalid.
		if ((!isEmpty(firstModifier) && isNull(firstResidueNumber)) ||
			(!isEmpty(secondModifier) && isNull(secondResidueNumber))) {
			return true;
		}
		
		// Two numbers need a separator; "5>6" parses with both numbers and no separator and is
		// rejected here.
		if (!isNull(firstResidueNumber) && !isNull(secondResidueNumber) && isEmpty(separator)) {
			return true;
		}
		
		// A separator needs numbers on both sides, so "5.." and "5^" are invalid. This check also
		// guarantees both numbers exist for the "^" checks further down.
		if (!isEmpty(separator) && (isNull(firstResidueNumber) || isNull(secondResidueNumber))) {
			return true;
		}
		
		if (isNull(firstResidueNumber) && isNull(secondResidueNumber)) {
			return true;
		}
		
		// A range cannot start with ">", so ">5..10" is invalid.
		if (!isNull(firstResidueNumber) && !isNull(secondResidueNumber) 
			&& separator.equals("..") && firstModifier.equals(">")) {
			return true;
		}
		
		// A range cannot end with "<", so "5..<10" is invalid.
		if (!isNull(firstResidueNumber) && !isNull(secondResidueNumber) 
			&& separator.equals("..") && secondModifier.equals("<")) {
			return true;
		}
		
		// A "^" site takes no modifiers, so "<5^6" is invalid.
		if (separator.equals("^")  && (!isEmpty(firstModifier) || !isEmpty(secondModifier))) {
			return true;
		}
		
		// Outside the wrap-around case, a "^" site must join neighbouring positions: "5^6" passes
		// and "5^7" fails. The numbers are compared by value after unboxing.
		if (separator.equals("^")  && !"1".equals(String.valueOf(secondResidueNumber)) && secondResidueNumber != firstResidueNumber + 1) {
			return true;
		}
		
		return false;
		
	}

	public static boolean isEmpty(String value) {
		
		return value == null || value.isEmpty();
		
	}

	public static boolean isNull( Object value ) {
		
		if (value == null) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * An empty or null value is accepted. Any other value must be a plain "digits..digits" range
	 * that parses and passes the form check without a sequence length. Example: "3..9" is true,
	 * while "9..3", "<3..9" and "5" are false.
	 */
	public static Boolean isValidQualifier (String qualifierValue) {
		if (!isEmpty(qualifierValue)) {
			final var location = splitLocation(qualifierValue);
			
			if (isNull(location) || !qualifierValue.matches("^\\d+\\.\\.\\d+$") || invalidLocationDescriptorForm(location, 0, false)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True only when both values are integers and the id lies in 1..total inclusive. For a total
	 * of "5", "3" is true and "0" or "6" are false. Empty input returns false, and non-numeric
	 * text is logged and returns false.
	 */
	public static Boolean isValidProteinId (String qualifierValue, String totalNbrSequence) {
		try {
			if(!isEmpty(qualifierValue) && !isEmpty(totalNbrSequence)) {
				if(Integer.parseInt(qualifierValue) > 0 && Integer.parseInt(qualifierValue) <= Integer.parseInt(totalNbrSequence)) {
					return true;
				}
			}
		} catch (NumberFormatException e) {
			log.error("QualifierValue is not a valid integer");
		}
		
		return false;
		
	}

	public static boolean areValidNucleicAcidCharacters( String value ) {
		
		// Lower-case IUPAC nucleotide letters only, at least one, so "acgn" passes while "ACGT"
		// and the empty string fail.
		Pattern nucleotidesPattern = Pattern.compile("^[acgtmrwsykvhdbn]+$");
		Matcher nucleotidesMatcher = nucleotidesPattern.matcher(value);
		
		return nucleotidesMatcher.matches();
		
	}

	public static Boolean isValidReplaceQualifier( String value ) {
		
		// Empty or null means the qualifier is absent and passes; otherwise every character must
		// be a lower-case nucleotide letter.
		if (!isEmpty(value) && !areValidNucleicAcidCharacters(value)) {
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * Parses "op(a,b)" or "op1(op2(a,b))" into operators and LocationDescriptor pieces. Example:
	 * "complement(join(1..3,5..7))" gives first operator "complement", second operator "join" and
	 * locations "1..3" and "5..7". Pieces are not trimmed, so "1..3, 5..7" fails on " 5..7" and
	 * the whole result is discarded.
	 */
	public static LocationObject buildLocationObject( String value ) {
		
		LocationObject locationObject = new LocationObject();
		Boolean invalidLocationFound = false;
		List<String> locationsString = new ArrayList<>();
		List<LocationDescriptor> locations = new ArrayList<>();
		
		String regExPattern = "\\(([^)]+)\\)";
	    // The operator before the parentheses and the text inside them, such as "join" and
	    // "1..3,5..7" from "join(1..3,5..7)"; without parentheses the whole value is one location.
	    Matcher groupMatcher = Pattern.compile(regExPattern).matcher(value);
	    String[] matches = groupMatcher.find() ? new String[] {value.substring(0, groupMatcher.start()), groupMatcher.group(1)} : new String[] {value};
	    
	    // A single element means no parentheses were found and the whole value is one location.
	    if (matches.length > 1) {
	    	locationObject.setFirstOperator(matches[0]);
	    	
                String lastPattern = "\\(";
                // The captured text runs to the first ")" and can still contain an inner "(".
                // Splitting on "(" separates a nested operator, e.g. "join(1..3,5..7" becomes
                // "join" and "1..3,5..7".
                String[] secondMatches = matches[1].split(lastPattern);
	    	
                if (secondMatches.length > 1) {
                    locationObject.setSecondOperator(secondMatches[0]);
                    locationsString = List.of(secondMatches[1].split(","));
                } else {
                    locationsString = List.of(secondMatches[0].split(","));
                }
            } else {
                locationsString.add(matches[0]);
            }
		
	    for (String locationString : locationsString) {
	    	
	    	LocationDescriptor location = splitLocation(locationString);
	    	
	    	if (!isNull(location)) {
	    		locations.add(location);
	    	} else {
	    		invalidLocationFound = true;
	    	}
	    }
	    
	    // A single unparseable piece discards everything: the caller gets a fresh LocationObject
	    // with neither the operators nor the locations found so far.
	    if (invalidLocationFound ){
	    	return new LocationObject();
	    }
	    
	    locationObject.setLocations(locations);
		
		return locationObject;
		
	}

	public static String getMolTypeGroup( String INSDSeqMoltype ) {
		
		// Groups by exact molecule type: "AA" stays "AA", "DNA" and "RNA" become "NA", and
		// anything else, including lower case, gives an empty string.
		if (INSDSeqMoltype.equals("AA")) {
			return "AA";
		}
		
		if (INSDSeqMoltype.matches("(DNA|RNA)")) {
			return "NA";
		}
		
		return "";
	}

	public static String getMolTypeGroupMessageTermination( String insdSeqMoltype) {
		// Same grouping as getMolTypeGroup, but nucleic acids give the "NUC" suffix used in
		// message codes.
		if ("AA".equals(insdSeqMoltype)) {
			return "AA";

		}

		if (insdSeqMoltype.matches("(DNA|RNA)")) {
			return "NUC";
		}

		return "";
	}
	
	public static List<String> getMandatoryQualifiers( String targetValue, List<String> values, List<JsonObject> featureQualifiersCrossRef ) {
		
		List<String> mandatoryQualifiers = new ArrayList<>();
		
		// Only the first cross-reference entry whose "value" equals the target is used; with no
		// match the result is empty.
		for(JsonObject jsonObject : featureQualifiersCrossRef) {
	        if (jsonObject.get("value").getAsString().equals(targetValue)) {
	        	// The "m" array lists the mandatory qualifiers. Those missing from values are
	        	// returned in array order, e.g. m = [note, gene] with values = [gene] gives
	        	// [note].
	        	List<String> mList = CommonUtils.jsonArrayToList(jsonObject.getAsJsonArray("m"));
	        	
	        	for (String q : mList) {
	        		if(!values.contains(q)) {
	        			mandatoryQualifiers.add(q);
	        		}
	        	}
	        	
	        	return mandatoryQualifiers;
	        	
	        }
	    }
		
		return mandatoryQualifiers;
	}

	private static boolean checkLists(JsonObject jsonObject, String valueToCheck) {
		// Both the "o" and "m" arrays must be present, since the list conversion reads their size.
		List<String> oList = CommonUtils.jsonArrayToList(jsonObject.getAsJsonArray("o"));
        List<String> mList = CommonUtils.jsonArrayToList(jsonObject.getAsJsonArray("m"));
        
        return oList.contains(valueToCheck) || mList.contains(valueToCheck);
	}

	public static boolean isValueInLists(String targetValue, String valueToCheck, List<JsonObject> featureQualifiersCrossRef, String INSDSeqMoltype) {
		
		var filteredObjects = featureQualifiersCrossRef.stream()
                .filter(jsonObject -> jsonObject.get("value").getAsString().equals(targetValue))
                .collect(Collectors.toList());
		
		// Two entries for one feature are read as the amino-acid entry first and the nucleic-acid
		// entry second. A single entry applies to every molecule type, and zero or more than two
		// entries give false.
		if (filteredObjects.size() == 2) {
			
			if (INSDSeqMoltype.equals("AA")) {
				return CommonUtils.checkLists(filteredObjects.get(0), valueToCheck);
			} 
			
			return CommonUtils.checkLists(filteredObjects.get(1), valueToCheck);
			
		} else if (filteredObjects.size() == 1) {
			return CommonUtils.checkLists(filteredObjects.get(0), valueToCheck);
		}
		
		return false;
	}

	/**
	 * Each array element must be a JSON object with a "value" member; the member's text is
	 * collected in order.
	 */
	private static List<String> jsonArrayToList(JsonArray jsonArray) {
        List<String> list = new ArrayList<>();
        for (var i = 0; i < jsonArray.size(); i++) {
        	var obj = jsonArray.get(i).getAsJsonObject();
            list.add(obj.get("value").getAsString());
        }
        return list;
    }

	public static List<String> listOfModifiedNucleotides() {
		// A new fixed-size list is built on every call. The tokens are lower case with their angle
		// brackets, plus "<OTHER>", and are compared by exact text.
		return Arrays.asList("<ac4c>", "<chm5u>", "<cm>", "<cmnm5s2u>", "<cmnm5u>", "<dhu>", "<fm>", "<gal q>", "<gm>", "<i>", "<i6a>", "<m1a>", 
                "<m1f>", "<m1g>", "<m1i>", "<m22g>", "<m2a>", "<m2g>", "<m3c>", "<m4c>", "<m5c>", "<m6a>", "<m7g>", "<mam5u>", "<mam5s2u>", "<man q>",
                "<mcm5s2u>", "<mcm5u>", "<mo5u>", "<ms2i6a>", "<ms2t6a>", "<mt6a>", "<mv>", "<o5u>", "<osyw>", "<p>", "<q>", "<s2c>", "<s2t>", "<s2u>",
                "<s4u>", "<m5u>", "<t6a>", "<tm>", "<um>", "<yw>", "<x>", "<OTHER>");
	}

	/**
	 * Acts only on a non-empty value of the "PCR_primers" qualifier, otherwise returns an empty
	 * list. A format mismatch adds a warning but checking goes on. The first sequence with a bad
	 * token or bad letters adds one warning and returns at once, so at most one sub-element
	 * warning is reported.
	 */
	public static List<Message> isValidPCRPrimersQualifier(String qualifierName, String qualifierValue) {
		List<Message> verificationMessages = new ArrayList<>();

        String qualValueRegex="";
		if(!isEmpty(qualifierValue) && "PCR_primers".equals(qualifierName)) {
			qualValueRegex = VALID_PCR;
			
			if (!qualifierValue.matches(qualValueRegex)) {
				verificationMessages.add(new Message(
						"X_QUALIFIER_VALUE_PCR_PRIMERS_FORMAT",
						"WARNING"
				));
			}
			
			// Each fragment runs from "fwd_seq:" or "rev_seq:" over letters, digits, underscores,
			// angle brackets and spaces, and stops at a comma. Example: "fwd_seq: ac<i>gt,
			// rev_seq: tt" gives "fwd_seq: ac<i>gt" and "rev_seq: tt".
			Pattern seqValuesPattern = Pattern.compile("(fwd_seq: *[\\w<> ]*|rev_seq: *[\\w<> ]*)");
			Matcher matcher = seqValuesPattern.matcher(qualifierValue );
			List<String> matches = new ArrayList<>();
            while (matcher.find()) {
                matches.add(matcher.group());
            }
            
            if (!matches.isEmpty()) {
            	boolean containSubElementsFWD = matches.stream().anyMatch(element -> element.contains("fwd_seq"));
            	boolean containSubElementsREV = matches.stream().anyMatch(element -> element.contains("rev_seq"));
            	// Both a forward and a reverse sequence are required; one of them alone is an
            	// error.
            	if (!containSubElementsFWD || !containSubElementsREV) {
            		verificationMessages.add(new Message(
    						"X_PCR_PRIMERS_MISSING_SUBELEMENT_FWD_REV_SEQ",
    						"ERROR"
    				));
            	}
            	
            	//checkSeqValues
            	for (String match: matches) {
                    // Extraer el valor del campo
                    String seqValue = match.split(":", -1)[1].trim();
                     //process modified nucleotides
                    if (!isNull(seqValue) && seqValue.contains("<")) {
                            // Tokens are angle-bracketed runs of word characters and whitespace,
                            // so "<gal q>" is one token. Each token must appear exactly in
                            // listOfModifiedNucleotides.
                            Pattern modifiedNucleotidesPattern = Pattern.compile("<[\\w\\d\\s]+>");
                            Matcher modifiedNucleotidesMatcher = modifiedNucleotidesPattern.matcher(seqValue );
                            List<String> modifiedNucleotides = new ArrayList<>(); // Usamos List<String> para almacenar todas las coincidencias
                            while (modifiedNucleotidesMatcher.find()) {
                                // Añadir la coincidencia a la lista
                                modifiedNucleotides.add(modifiedNucleotidesMatcher.group());
                            }
                             //Check values of the <> elements from the list of modified nucleotides present in the sequence
                            if (!isNull(modifiedNucleotides) && !modifiedNucleotides.isEmpty()) {
                                if (!modifiedNucleotides.stream().allMatch(element -> listOfModifiedNucleotides().contains(element))) {
                                    verificationMessages.add(new Message(
                                            "X_QUALIFIER_VALUE_PCR_PRIMERS_SUBELEMENT_FWD_REV_SEQ",
                                            "WARNING"
                                    ));
                                    return verificationMessages;
                                }
                            }
                    }
                    //Process remaining values of the sequence element
                    seqValue = seqValue.replaceAll("<[\\w\\d\\s ]+>", "");
                    // The text left after removing the tokens must be lower-case nucleotide
                    // letters. "ac<i>gt" leaves "acgt" and passes, while "<i>" alone or an empty
                    // "fwd_seq: ," leaves an empty string and fails.
                    if (!areValidNucleicAcidCharacters(seqValue)) {
                            verificationMessages.add(new Message(
                                    "X_QUALIFIER_VALUE_PCR_PRIMERS_SUBELEMENT_FWD_REV_SEQ",
                                    "WARNING"
                            ));
                            return verificationMessages;
                    }
            	}
            } else {
            	// No fwd_seq or rev_seq fragment at all is reported as a missing sub-element
            	// error.
            	verificationMessages.add(new Message(
						"X_PCR_PRIMERS_MISSING_SUBELEMENT_FWD_REV_SEQ",
						"ERROR"
				));
            }
		}
		return verificationMessages;
    }

	public static boolean isValidTransExceptValue(String value) {

		// The pattern allows repeats, so "OTHER", "TERM" and also "TERMTERM" are accepted without
		// the abbreviation check.
		if (!Pattern.matches("^(OTHER|TERM)+$",value)) {


			Pattern abbreviations = Pattern.compile(VALID_TRANS);
			Matcher abbreviationsMatcher = abbreviations.matcher(value);

			// Any other value must be exactly one listed abbreviation: "Trp" is true, while "TRP"
			// and "Xaa" are false.
			return abbreviationsMatcher.matches();

		}
		return true;
	}

	public static List <Message> isValidTranslExceptQualifier( String qualifierName, String qualifierValue, String sequence ) {
		List<Message> verificationMessages = new ArrayList<>();

		if (!isEmpty(qualifierValue) && qualifierName.equals("transl_except")) {

			// Accepts "(pos:" with a single position, a range or complement(range), then ", aa:"
			// with OTHER, TERM or three word characters; single spaces after colons and commas are
			// allowed. "(pos:7..9,aa:Trp)" and "(pos: complement(7..9), aa: Trp)" match, while
			// "(pos:<7..9,aa:Trp)" fails.
			var qualValueRegex = "\\(pos: ?((complement\\(\\d+\\.\\.\\d+\\))|(\\d+(\\.\\.\\d+)?)), ?aa: ?(OTHER|TERM|\\w{3}) ?\\)";
			Pattern pattern = Pattern.compile(qualValueRegex);
			Matcher matcher = pattern.matcher(qualifierValue);

			// A value with the wrong shape gets one format error, and no location or amino acid
			// checks are run on it.
			if (!matcher.matches()) {
				verificationMessages.add(new Message(
						"X_QUALIFIER_VALUE_INVALID_TRANSL_EXCEPT",
						"ERROR"));

			} else {
				var aux = qualifierValue.split("pos:");

				if (!isNull(aux) && aux.length > 1 && aux[1].contains(",")) {
					// The text between "pos:" and the first comma is the location. "
					// complement(7..9)" is trimmed to "complement(7..9)", which
					// buildLocationObject splits into the operator and "7..9".
					var locationValue = aux[1].split(",")[0].trim();
					var locationObj = CommonUtils.buildLocationObject(locationValue);

					for (LocationDescriptor location : locationObj.locations) {
						// Each location is checked against the sequence length. A failing location
						// is reported and skips the span check, so it gives one error only.
						if (invalidLocationDescriptorForm(location, sequence.length(), true)) {
							verificationMessages.add(new Message(
									"X_QUALIFIER_VALUE_TRANSL_EXCEPT_LOCATION",
									"ERROR"
							));
							continue;
						}

						if (location.getSeparator().equals("..")) {
							var xValue = location.getFirstResidueNumber();
							var yValue = location.getSecondResidueNumber();

							// A codon location may span three or two positions: "7..9" and "7..8"
							// pass, while "7..10" fails.
							if (yValue - xValue != 2 && yValue - xValue != 1) {
								verificationMessages.add(new Message(
										"X_QUALIFIER_VALUE_TRANSL_EXCEPT_LOCATION",
										"ERROR"
								));
							}
						}
					}

					aux = qualifierValue.split("aa:");

					if (!isNull(aux) && aux.length > 1 && aux[1].contains(")")) {
						// The text between "aa:" and the next ")" is checked by
						// isValidTransExceptValue, e.g. "Trp" from "(pos:7..9,aa:Trp)".
						var aaValue = qualifierValue.split("aa:")[1].split("\\)")[0];

						if (!CommonUtils.isValidTransExceptValue(aaValue)) {
							verificationMessages.add(new Message(
									"X_QUALIFIER_VALUE_INVALID_TRANSL_EXCEPT_AA",
									"ERROR"
							));
						}
					}

				}
			}
		}

		return verificationMessages;
	} 

	/**
	 * Lists each offending character once, in first-seen order. A character offends if it is a
	 * digit or a non-letter other than whitespace and ".,-", or if it is not ASCII and not
	 * whitespace. Example: "Jo3 é!" gives ['3', 'é', '!']; "J. Smith-Jones" gives nothing.
	 */
	public static List<Character> hasInvalidChars(String value) {
	    List<Character> invalidChars = new ArrayList<>();
	    Set<Character> uniqueInvalidChars = new HashSet<>();
		String allowChar = ".,-";
		if (value != null && !value.isEmpty()) {
			var chars = value.toCharArray();
			for (final char c : chars) {
				if (Character.isDigit(c) || !Character.isLetter(c)) {
					// The shared set records every character checked, so a character already seen,
					// whether reported or allowed, is never added again by either test.
					if (uniqueInvalidChars.add(c)) {
						if (!Character.isWhitespace(c))
						{
							if (allowChar.indexOf(c) == -1) {
								invalidChars.add(c);
							}
						}
					}
				}

				// Non-ASCII letters pass the first test because they are letters, so this second
				// test is what reports them.
				if (!CharMatcher.ascii().matches(c)) {
					if (uniqueInvalidChars.add(c)) {
						if (!Character.isWhitespace(c)) {
							invalidChars.add(c);
						}
					}
				}
			}
		}
	    return invalidChars;
	}

	public static List<Character> findInvalidChars(String s) {
	    List<Character> invalidChars = new ArrayList<>();

	    // Returns at most one character, the first C0 control, DEL or C1 control in the string,
	    // e.g. "a\tb" gives ['\t'].
	    String regex = "[\\x00-\\x1F\\x7F-\\x9F]";  // Detectar caracteres ASCII control (0x00-0x1F) y extendidos (0x7F-0x9F)

	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(s);

	    // Agregar el carácter inválido encontrado si existe
	    if (matcher.find()) {
	        char invalidChar = matcher.group().charAt(0);
	        invalidChars.add(invalidChar);
	    }

	    return invalidChars;
	}
	
	public static List<Character> findNonLatinChars(String text) {
	    List<Character> invalidChars = new ArrayList<>();

	    // Expresión regular para detectar caracteres fuera del rango latino
	    String regex = "[^\\x20-\\x7E]";  // Detecta caracteres fuera del rango ASCII imprimible básico

	    Pattern pattern = Pattern.compile(regex);
	    Matcher matcher = pattern.matcher(text);

	    // Agregar el carácter inválido encontrado si existe
	    if (matcher.find()) {
	        char invalidChar = matcher.group().charAt(0);
	        invalidChars.add(invalidChar);
	    }

	    return invalidChars;
	}

	/**
	 * Lists each distinct non-ASCII, non-whitespace character in first-seen order, e.g. "café ñ"
	 * gives ['é', 'ñ']. Null or empty input gives an empty list.
	 */
	public static List<Character> hasInvalidCharsForXCHAR2( String value) {
		List<Character> invalidChars = new ArrayList<>();
		Set<Character> uniqueInvalidChars = new HashSet<>();

		if (value != null && !value.isEmpty()) {
			var chars = value.toCharArray();

			for (final char c : chars) {
				if (!CharMatcher.ascii().matches(c)) {
					if (uniqueInvalidChars.add(c) && !Character.isWhitespace(c)) {
						invalidChars.add(c);
					}
				}
			}
		}

		return invalidChars;
	}

	/**
	 * True as soon as one non-ASCII, non-whitespace character appears, e.g. "José" is true and
	 * "Jose" is false. Null or empty input is false.
	 */
	public static boolean hasNoEnglishValueCheck( String value) {
		if (value != null && !value.isEmpty()) {
			var chars = value.toCharArray();
			for (final char c : chars) {
				if (!CharMatcher.ascii().matches(c) && !Character.isWhitespace(c)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The result is each distinct ASCII character other than whitespace, in first-seen order,
	 * because only ASCII characters are ever added. Example: "Иван A1" gives ['A', '1']. Null or
	 * empty input gives an empty list.
	 */
	public static List<Character> hasInvalidLatinChars(String value) {
		List<Character> invalidChars = new ArrayList<>();
		Set<Character> uniqueInvalidChars = new HashSet<>();

		if (value != null && !value.isEmpty()) {
			var chars = value.toCharArray();

			for (final char c : chars) {
				if (Character.isDigit(c) || !Character.isLetter(c)) {
					if (Character.isLetter(c) && uniqueInvalidChars.add(c) && !Character.isWhitespace(c)) {
						invalidChars.add(c);
					}
				}

				if (CharMatcher.ascii().matches(c)) {
					if (uniqueInvalidChars.add(c) && !Character.isWhitespace(c)) {
						invalidChars.add(c);
					}
				}
			}
		}

		return invalidChars;
	}

	/**
	 * True when a non-empty name holds characters that hasInvalidChars reports, e.g. "José" or
	 * "J0hn", which signals that a Latin-script form is required.
	 */
	public static boolean isMandatoryInventorNameLatin(String inventorName) {
		
		if (!isEmpty(inventorName) && !CommonUtils.hasInvalidChars(inventorName).isEmpty()) {
			return true;
		}
		
		return false;
		
	}

	/**
	 * Only a value with exactly two ".."-separated integer parts is judged. "0..5" and "-1..5" are
	 * true, "1..5" is false, and "5", "5.." and "a..5" are false.
	 */
	public static boolean isHasLocationLessThanOne(String featureLocation) {

		var parts = featureLocation.split("\\.\\.");


		if (parts.length != 2 || isEmpty(featureLocation)) {
			return false;
		}
		try {
			int x = Integer.parseInt(parts[0]);
			int y = Integer.parseInt(parts[1]);

			return x <= 0 || y <= 0;
		} catch (NumberFormatException e) {
			return false;
		}

		
	}

	private static int getFirstNumber(String input) {
		// Reads matchDigits output such as "12, 15" and returns 12. An empty string, from a piece
		// without digits, throws NumberFormatException.
		var parts = input.split(", ");
		return Integer.parseInt(parts[0]);
	}

	private static int getLastNumber(String input) {
		var parts = input.split(", ");
		return Integer.parseInt(parts[parts.length - 1]);
	}

	/**
	 * Each comma-separated piece is reduced to its digit runs. The result is false when a piece
	 * starts exactly one after the previous piece ends, i.e. two spans that abut.
	 * "join(1..5,6..9)" gives "1, 5" and "6, 9", and 6 equals 5 + 1, so it is false;
	 * "join(1..5,8..9)" is true.
	 */
	public static boolean checkJoinDirection(String value) {

		String[] stringToArray = value.split(",");
        
        int prevLastNum = -1;

        for(var i = 0; i < stringToArray.length; i++) {
        	stringToArray[i] = CommonUtils.matchDigits(stringToArray[i]);
        }
        
        for (String caseStr : stringToArray) {
            int firstNum = getFirstNumber(caseStr);
            int lastNum = getLastNumber(caseStr);
            
            if (prevLastNum != -1) {
                boolean checkResult = firstNum == prevLastNum + 1;
                if (checkResult) {
                    return false;
                }
            }
            
            prevLastNum = lastNum;
        }

        return true;
	}

	/**
	 * Runs the same abutting-span test as checkJoinDirection, piece by piece. Example:
	 * "complement(3..4,5..8)" is false, because 5 follows 4.
	 */
	public static boolean checkComplementDirection(String value) {
		String[] stringToArray = value.split(",");
        
        int prevLastNum = -1;
        
        for(var i = 0; i < stringToArray.length; i++) {
        	stringToArray[i] = CommonUtils.matchDigits(stringToArray[i]);
        }
        
        for (String caseStr : stringToArray) {
            int firstNum = getFirstNumber(caseStr);
            int lastNum = getLastNumber(caseStr);
            
            if (prevLastNum != -1) {
                boolean checkResult = firstNum == prevLastNum + 1;
                if (checkResult) {
                    return false;
                }
            }
            
            prevLastNum = lastNum;
        }

        return true;
	}

	/**
	 * Collects digit runs that stand as whole words and joins them with ", ". "<12..>30" gives
	 * "12, 30", while "a12" gives an empty string because the letter and digits form one word.
	 */
	public static String matchDigits(String input) {
        String regex = "\\b\\d+\\b";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);

        StringBuilder resultBuilder = new StringBuilder();
        while (matcher.find()) {
            resultBuilder.append(matcher.group()).append(", ");
        }

        // Eliminar la última coma y espacio en blanco
        if (resultBuilder.length() > 0) {
            resultBuilder.setLength(resultBuilder.length() - 2);
        }

        return resultBuilder.toString();
    }

	 /**
	  * One compiled Pattern per distinct regex text, shared by all callers and never cleared.
	  * computeIfAbsent on the concurrent map compiles each regex once even when callers overlap.
	  */
	 private static final ConcurrentHashMap<String, Pattern> PATTERN_CACHE = new ConcurrentHashMap<>();

	 public static boolean validateRegExp(String regExp, String value) {
	        Pattern pattern = PATTERN_CACHE.computeIfAbsent(regExp, Pattern::compile);
	        Matcher matcher = pattern.matcher(value);
	        // Uses find, so an unanchored regex matches anywhere in the value; callers add ^ and $
	        // when the whole value must match. An invalid regex throws PatternSyntaxException.
	        return matcher.find();
	    }

	 /*****
	  * Anticodon QualifierLcoation value comprovation function.
	  * 
	  * @param location
	  * @return
	  */
     public static boolean validateAnticodonLocation(String location) {
        // XML-escaped angle brackets are decoded so the modifier patterns below can see "<" and
        // ">".
        var cleanedLocation = location.replaceAll("&gt;", ">").replaceAll("&lt;", "<");

        // A plain or complement range must span exactly three positions; any other shape passes.
        if (validateRegExp("^\\d+\\.\\.\\d+$", cleanedLocation) || validateRegExp("^<\\d+\\.\\.\\d+$", cleanedLocation) ||
        		validateRegExp("^\\d+\\.\\.>\\d+$", cleanedLocation) || validateRegExp("^<\\d+\\.\\.>\\d+$", cleanedLocation)) {
            // The extractors drop every character but digits and dots, so "<10..>12" is read as 10
            // and 12, a span of 2, and passes.
            var x = extractX(cleanedLocation);
            var y = extractY(cleanedLocation);
            return (y - x) == 2;
        }

        if (validateRegExp("^complement\\(\\d+\\.\\.\\d+\\)$", cleanedLocation)) {
            // The term is the text between the first "(" and the first ")", e.g. "7..9" from
            // "complement(7..9)".
            var term = extractComplementTerm(cleanedLocation);
            return validateRegExp("^\\d+\\.\\.\\d+$", term) && (extractY(term) - extractX(term)) == 2;
        }

        // Shapes such as a single position or join(...) are not span-checked here.
        return true;
    }

    private static int extractX(String location) {
        // Dropping everything but digits and dots removes modifiers and operator names before the
        // first number is read.
        var cleanedLocation = location.replaceAll("[^\\d.]", "");
        var firstNumber = cleanedLocation.split("\\.\\.")[0];
        return Integer.parseInt(firstNumber);
    }

    private static int extractY(String location) {
        var cleanedLocation = location.replaceAll("[^\\d.]", "");
        // A value without ".." has no second part, so this throws ArrayIndexOutOfBoundsException.
        var terms = cleanedLocation.split("\\.\\.");
        return Integer.parseInt(terms[1]);
    }

    private static String extractComplementTerm(String location) {
        var content = location.substring(location.indexOf('(') + 1, location.indexOf(')'));
        return content.trim();
    }
    /*****
     * 
     * Feature location Check functions
     * 
     * @param term
     * @return 
     */
    public static List<Integer> extractXandY(String term) {
         // Returns [x, y] for the nine accepted shapes. Single positions such as "5", "<5" or ">5"
         // give y = -1, and ranges or "^" sites give both numbers, e.g. "3..>9" gives [3, 9]. Any
         // other text, such as "join(1..3)", gives [null, null].
         Integer x = null;
         Integer y = null;

        // Define regex patterns
        var pattern1 = Pattern.compile("^\\d+$");
        var pattern2 = Pattern.compile("^\\d+\\.\\.\\d+$");
        var pattern3 = Pattern.compile("^<\\d+$");
        var pattern4 = Pattern.compile("^>\\d+$");
        var pattern5 = Pattern.compile("^<\\d+\\.\\.\\d+$");
        var pattern6 = Pattern.compile("^\\d+\\.\\.>\\d+$");
        var pattern7 = Pattern.compile("^\\d+\\^\\d+$");
        var pattern8 = Pattern.compile("^\\d+\\^1$");
        var pattern9 = Pattern.compile("^<\\d+\\.\\.>\\d+$");

        Matcher matcher;

        if ((matcher = pattern1.matcher(term)).matches()) {
            x = Integer.parseInt(term);
            y = -1;
        } else if ((matcher = pattern2.matcher(term)).matches()) {
        	var parts = term.split("\\.\\.");
            x = Integer.parseInt(parts[0]);
            y = Integer.parseInt(parts[1]);
        } else if ((matcher = pattern3.matcher(term)).matches()) {
            x = Integer.parseInt(term.substring(1));
            y = -1;
        } else if ((matcher = pattern4.matcher(term)).matches()) {
            x = Integer.parseInt(term.substring(1));
            y = -1;
        } else if ((matcher = pattern5.matcher(term)).matches()) {
        	var parts = term.substring(1).split("\\.\\.");
            x = Integer.parseInt(parts[0]);
            y = Integer.parseInt(parts[1]);
        } else if ((matcher = pattern6.matcher(term)).matches()) {
        	var parts = term.split("\\.\\.>");
            x = Integer.parseInt(parts[0]);
            y = Integer.parseInt(parts[1]);
        } else if ((matcher = pattern7.matcher(term)).matches()) {
        	var parts = term.split("\\^");
            x = Integer.parseInt(parts[0]);
            y = Integer.parseInt(parts[1]);
        } else if ((matcher = pattern8.matcher(term)).matches()) {
            // A "x^1" term already matches the general "^" shape above and gets y = 1 there.
            x = Integer.parseInt(term.split("\\^")[0]);
            y = 1;
        } else if ((matcher = pattern9.matcher(term)).matches()) {
        	var parts = term.substring(1).split("\\.\\.>");
            x = Integer.parseInt(parts[0]);
            y = Integer.parseInt(parts[1]);
        }

        var termsXandY = new ArrayList<Integer>();

        termsXandY.add(x);
        termsXandY.add(y);

        return termsXandY;
    }

    /****
     * 
     * Extracts data between parentheses "(".
     * 
     * @param value
     * @return
     */
    public static List<String> extractTerm(String value) {
    	// Collects the contents of every innermost parenthesis pair, split on commas and trimmed.
    	// "complement(join(1..3, 5..7))" gives ["1..3", "5..7"], and text without parentheses
    	// gives an empty list.
    	var terms = new ArrayList<String>();

    	var pattern = Pattern.compile("\\(([^()]*)\\)");
    	var matcher = pattern.matcher(value);

    	while (matcher.find()) {
    		var splitTerms = matcher.group(1).split(",");
    		for (var term : splitTerms) {
    			terms.add(term.trim());
    		}
    	}

    	return terms;
    }

    /******
     * 
     * Here is where the feature location is split into operators, descriptors and their values.
     * 
     * @param value
     * @return
     */
    public static FeatureLocation extractRangeTerms(String value) {
    	// Classifies a location against the public fields of FeatureLocationFormat, read by
    	// reflection. Fields named LOC_DESC_FORMAT_ or LOC_OP_FORMAT_ hold the regex for each
    	// format. Every public field must be a static String, since each is read with a null
    	// target and cast. An empty value returns a FeatureLocation with nothing set.
    	var featureLoc = new FeatureLocation();

    	Boolean descriptor = false;
    	Boolean descriptorTerm = false;
    	Boolean operator = false;
    	Boolean operatorTerm = false;
    	String format = "";
    	String formatTerm = "";
    	List<FeatureLocationTerms> terms = new ArrayList<>();
    	Integer x = null;
    	Integer y = null;

    	if (!value.isEmpty()) {
    		// Java does not guarantee an order for getFields, so when several patterns match,
    		// which field wins depends on the runtime's order.
    		var fields = FeatureLocationFormat.class.getFields();

    		for (var descriptorField : fields) {
                try {
                    String fieldName = descriptorField.getName(); // Obtener el nombre del campo
                    Object fieldValueObj = descriptorField.get(null); // Obtener el valor del campo
                    String fieldValue = (String) fieldValueObj; // Convertir el valor a String

                    // Every matching descriptor field overwrites format, so the last match in
                    // field order is kept.
                    if (fieldName.startsWith("LOC_DESC_FORMAT_") && validateRegExp(fieldValue, value)) {
                        descriptor = true;
                        format = fieldName;
                    }

                    // x and y come from the whole value and are read again on each pass. A value
                    // with parentheses gives null for both.
                    var termsXandY = extractXandY(value);
                    x = termsXandY.get(0);
                    y = termsXandY.get(1);
                } catch (IllegalAccessException e) {
                    log.error("Failed to access descriptor field: " + descriptorField.getName(), e);
                }
            }

            // Operator formats are tried only when no descriptor format matched the whole value.
            if (!descriptor) {
                for (var operatorField : fields) {
                    try {
                        String fieldName = operatorField.getName(); 
                        Object fieldValueObj = operatorField.get(null); 
                        var fieldValue = (String) fieldValueObj; 

                        if (fieldName.startsWith("LOC_OP_FORMAT_") && validateRegExp(fieldValue, value)) {
                            operator = true;
                            format = fieldName;
                        }
                    } catch (IllegalAccessException e) {
                        // Manejo de la excepción (opcional: log)
                        log.error("Failed to access operator field: " + operatorField.getName(), e);
                    }
                }
            }

    	// Each parenthesized term is classified separately. A term that matches no field is left
    	// out of the terms list.
    	var termsList = extractTerm(value);

        for (var t : termsList) {
            var cleanedTerm = t.replaceAll("[()]", "");

            for (var descriptorField : fields) {
                try {
                    String fieldName = descriptorField.getName();
                    Object fieldValueObj = descriptorField.get(null); 
                    String fieldValue = (String) fieldValueObj; 

                    // The first field whose pattern matches the term decides its type.
                    if (validateRegExp(fieldValue, cleanedTerm)) {
                        // A matching field whose name has neither prefix marks the term as neither
                        // descriptor nor operator but still records it.
                        descriptorTerm = fieldName.startsWith("LOC_DESC_FORMAT_");
                        operatorTerm = fieldName.startsWith("LOC_OP_FORMAT_");

                        formatTerm = fieldName;
                        var termsXandY = extractXandY(cleanedTerm);
                        var termObj = new FeatureLocationTerms(descriptorTerm, operatorTerm, formatTerm, termsXandY.get(0), termsXandY.get(1));
                        terms.add(termObj);
                        break; 
                    }
                } catch (IllegalAccessException e) {
                    log.error("Illegal access when attempting to get value for field: " + descriptorField.getName(), e);
                }
            }
        }

    	
    	featureLoc.setOperator(operator);
    	featureLoc.setDescriptor(descriptor);
    	featureLoc.setFormat(format);
    	featureLoc.setTerms(terms);
    	
    	featureLoc.setX(x);
    	featureLoc.setY(y);
        
    	featureLoc.setFullLocationValue(value); 
    	}

    	return featureLoc;
    }

    public static boolean containsSymbolInAllButLast(List<String> array, String symbol) {
        // Lists with fewer than two entries give false. The result is true when any entry before
        // the last contains the symbol, e.g. ["<1..3", "5..7"] with "<" is true and ["1..3",
        // "<5..7"] is false.
        if (array == null || array.size() < 2) {
            return false;
        }

        for (var i = 0; i < array.size(); i++) {
            if (array.get(i).contains(symbol) && i != array.size() - 1) {
                return true;
            }
        }

        return false;
    }

    public static boolean containsSymbolInAllButFirst(List<String> array, String symbol) {
        // Mirror of containsSymbolInAllButLast: true when any entry after the first contains the
        // symbol, e.g. ["1..3", ">5..7"] with ">" is true.
        if (array == null || array.size() < 2) {
            return false;
        }

        for (var i = 0; i < array.size(); i++) {
            if (array.get(i).contains(symbol) && i != 0) {
                return true;
            }
        }

        return false;
    }

	public static boolean isValidValueForOrganism(List<JsonElement> organisms, String value) {
		// Exact, case-sensitive comparison. Each element is read with getAsString, so the list
		// must hold JSON primitives.
		for (var element: organisms) {
			 String elementValue = element.getAsString();
             
             if (value.equals(elementValue)) {
                 return true;
             }
		}
		return false;
	}
	/*****
	 * import data functions
	 */
	
		private static JsonObject AminoacidCodeList;

	    /**
	     * Holds a "symbols" object that maps each nucleotide letter to an array of bases it can
	     * stand for; translateNAtoAA uses the first character of each array entry.
	     */
	    private static JsonObject NucleotideSymbols;

	    /**
	     * Each entry has an "id" and an "aas" string, which translateNAtoAA indexes with a codon
	     * index from 0 to 63.
	     */
	    private static List<JsonObject> GeneticCodes;



		/**
		 * Translates residues at featureLocation with the genetic code whose id is geneticCod,
		 * applies codon_start and transl_except values, and returns the residues joined into one
		 * string. Each call overwrites the static amino acid, symbol and genetic code tables,
		 * which the translation helpers then read. A NumberFormatException anywhere, such as a
		 * non-numeric codon start, gives an empty string.
		 */
		public static String translationQualifierValueIsCorrect(String residues, String featureLocation, String geneticCod, String codonStart, List<String>  translExceptQualifiers,
                                                                JsonObject aminoacidCodeList, JsonObject nucleotideSymbols, List<JsonObject> geneticCodes) {
			try {

			// Charge the json data into variables
            AminoacidCodeList = aminoacidCodeList;
			NucleotideSymbols = nucleotideSymbols;
			GeneticCodes = geneticCodes;

			// order(...) and join containing complement parse to null, and processLocationObject
			// turns a null location into an empty result.
			var parsedlocation = getParsedLocation(featureLocation);

			if (featureLocation == null || geneticCod == null) {
				log.error("the location or the genetic code index are null");
			}

			// Passing true strips "<" and ">" from range ends before their positions are listed.
			var selectedChunks = processLocationObject(residues, parsedlocation, true);

			if (selectedChunks.getSelectedChunks() == null) {
				log.error("Error, the chunk extraction failed");
			}

			// group the chunk positions into codons
			selectedChunks.setChunksOrder(reorder(selectedChunks.getChunksOrder()));

			// A codon start of n drops the first n - 1 residues, so "2" turns "aatgc" into "atgc".
			// Zero or a negative value leaves the residues unchanged.
			if (codonStart != null && Integer.parseInt(codonStart) > 0){
				selectedChunks.setSelectedChunks(selectedChunks.getSelectedChunks().substring(
                    Integer.valueOf(codonStart) - 1, selectedChunks.getSelectedChunks().length() ));

			var skip = Integer.parseInt(codonStart);

			// Positions are flattened from the already grouped triples and the same n - 1 are
			// skipped. With positions 1..9 and start 2, the groups [1,2,3], [4,5,6], [7,8,9]
			// become 2..9.
			List<Integer> chunksOrder = (Stream.concat(selectedChunks.getChunksOrder().stream().flatMap(Collection::stream), Stream.empty()))
					.skip(skip - 1)
					.toList();

				// Continuing the example, the string groups are "2, 3, 4", "5, 6, 7" and "8, 9",
				// while reorder keeps only the full triples [2,3,4] and [5,6,7].
				selectedChunks.setChunksOrderChunks(getChunksOfThree(chunksOrder));

				var chunksOrderReorder =  new ArrayList<List<Integer>>();

				chunksOrderReorder.add(chunksOrder);
				selectedChunks.setChunksOrder(reorder(chunksOrderReorder));
			}

			// Translation reads the static tables stored at the top of this call.
			var translation = translateNAtoAA(selectedChunks.getSelectedChunks(), geneticCod);

			// Nothing to translate means the transl_except values are not applied.
			if (translation.isEmpty() ) {
				return "";
			}

			// Apply transl exception
			translation = applyExceptions(translation, translExceptQualifiers, selectedChunks);

			// TERM exceptions leave an empty entry, so that residue disappears from the joined
			// string.
			return String.join("", translation);
			}catch (NumberFormatException e) {
				log.error("Enable to extract residues to generate translation");
				return "";
			}
		}

		/**
		 * Groups positions into comma-joined strings of three, e.g. [2,3,4,5,6] gives ["2, 3, 4",
		 * "5, 6"]. The last group may be short, and an empty list gives an empty result.
		 */
		public static List<String> getChunksOfThree(List<Integer> chunks) {
			List<List<String>> resultArray = new ArrayList<>();

			for (var index = 0; index < chunks.size(); index++) {
				var item = Integer.toString(chunks.get(index));

				var chunkIndex = index / 3;

				if (resultArray.size() <= chunkIndex) {
					resultArray.add(new ArrayList<>());
				}

				resultArray.get(chunkIndex).add(item);
			}

			List<String>  resultedChunks = new ArrayList<>();

			for (var chunk : resultArray) {
				resultedChunks.add(String.join(", ", chunk));
			}

			return resultedChunks;
		}

		/*********
		 *
		 * HERE THE TRANSLATION FROM NUCLEIC ACID TO AMINO ACID IS PROCESSED
		 *
		 * @param sequence
		 * @param geneticCodeIndex
		 * @return
		 */
		public static List<String> translateNAtoAA(String sequence, String geneticCodeIndex) {
			List<String> finalTranslation = new ArrayList<>();

			// Whitespace is removed before splitting, so a sequence given in spaced blocks
			// translates as one run.
			var seq = sequence.replaceAll("\\s", "");

			// get a list of the original string
			var temp = seq.split("(?<=\\G...)");

			// The \G split gives pieces of three plus a shorter final piece, which the length test
			// skips, e.g. "atgca" gives "atg" and "ca" and translates one codon.
			for (var element: temp) {

		            var abort = false;

		            if (element.length() == 3) {
		            	var lastTranslation = "";

		                // Each base character is used as the key as it stands, so every letter in
		                // the sequence must be a key of "symbols".
		                var symbols = (JsonObject) NucleotideSymbols.get("symbols");
		                var firstSymbol = symbols.get(String.valueOf(element.charAt(0))).getAsJsonArray();
		                var secondSymbol =  symbols.get(String.valueOf(element.charAt(1))).getAsJsonArray();
		                var thirdSymbol =  symbols.get(String.valueOf(element.charAt(2))).getAsJsonArray();

		                // The number of codons the symbols expand to: an unambiguous codon gives 1,
		                // and one two-way symbol gives 2.
		                var combinations = firstSymbol.size() * secondSymbol.size() * thirdSymbol.size();

		                for (var i = 0; i < firstSymbol.size() && !abort;i++) {
		                	for (var y = 0; y < secondSymbol.size() && !abort;y++) {
		                		for (var z = 0; z < thirdSymbol.size() && !abort;z++) {
		                			var first = firstSymbol.get(i).getAsString().charAt(0);
		                			var second = secondSymbol.get(y).getAsString().charAt(0);
		                			var third = thirdSymbol.get(z).getAsString().charAt(0);

		                			// Each expanded base must be t, c, a or g in either case; any
		                			// other base gives -1, and reading "aas" at -1 throws
		                			// StringIndexOutOfBoundsException.
		                			var aasIndex = getAASIndex(first, second, third);

		                			JsonObject code = null;

		                			// The search does not stop at the first match, so the last
		                			// entry with the requested id is used. The search runs again
		                			// for every expansion of every codon.
		                			for (var m = 0; m < GeneticCodes.size(); m++) {
		                				var gCode = GeneticCodes.get(m);

		                				if (gCode.get("id").getAsString().equals(geneticCodeIndex)) {
		                					code = gCode;
		                				}
		                			}

		                            // With no genetic code of that id the residue is an empty
		                            // string and an error is logged.
		                            String translation = String.valueOf(code != null ? code.get("aas").getAsString().charAt(aasIndex) : "");

		                            if (translation.isEmpty()) {
		    	                		log.error("The genetic code number is not valid");
		    	                	}

		                            // The first expansion is stored. The first differing expansion
		                            // ends the codon: with a combinations value of 2 it goes to the
		                            // ambiguity check, otherwise the codon becomes X. When every
		                            // expansion gives the same residue, that residue is kept.
		                            if (!lastTranslation.isEmpty()) {

		                                //When combinations are 2 process some specific transformation rules(" and ambiguous").

		                                if (!lastTranslation.equals(translation) && combinations == 2) {
		                                    finalTranslation.add(checkAmbiguousAminoAcid(lastTranslation, translation));
		                                    abort = true;
		                                } else if (!lastTranslation.equals(translation)) {
		                                    finalTranslation.add("X");
		                                    abort = true;
		                                }
		                            } else {
		                                lastTranslation = translation;
		                            }
		                		}
		                	}
		                }

		                // Reached without abort only when every expansion gave the stored residue, so it
		                // is used as is.
		                if(!abort) {
		                    finalTranslation.add(lastTranslation);
		                }
		            }
		        }

			return finalTranslation;
		}

		/***
		 *
		 * @param translation
		 * @param translExceptQualifiers
		 * @param selectedChunks
		 */
		public static List<String> applyExceptions(List<String> translation,List<String> translExceptQualifiers, LocationResult selectedChunks) {

			// Same list as translation; the exceptions are applied to it in place
			List<String> localTranslation = translation;

			var aa = "";

			// The translation comes back unchanged when there is no translation, no transl_except
			// value or no chunk data.
			if (!translation.isEmpty() && !translExceptQualifiers.isEmpty() && selectedChunks != null) {

				// "first..last" location of every codon of the selected chunks
				var effectiveLocations = calculateEffectiveLocations(selectedChunks);


				for (var i = 0; i < translExceptQualifiers.size(); i++) {
					//get the value, format example: "(pos: 65..78, aa:TERM)"
					var qualifierValue = translExceptQualifiers.get(i);

					// Values that fail the transl_except pattern are skipped without a message.
					var hasValidValue = validateException(qualifierValue);

					if (hasValidValue) {
						// split on ':', ',' and parentheses, dropping the empty parts
						var filteredParts= qualifierValue.split("[:,\\(\\)]");
						// Example: "(pos:complement(7..9),aa:Trp)" leaves [pos, complement, 7..9,
						// aa, Trp], five parts, and its location becomes "9..7".
						var aux = Arrays.stream(filteredParts)
								.filter(part -> !part.isEmpty())
								.toArray(String[]::new);

						// without complement: [pos, location, aa, value]
						// with complement: [pos, complement, location, aa, value]
						if (aux != null) {
							aa = "";
							var locationException = new ArrayList<String>();

							// The split of "(pos: 65..78, aa: TERM)" keeps the spaces after the
							// colons, so the parts are trimmed before they are compared.
							if (aux.length == 4) {
								locationException.add(aux[1].trim());
								aa = aux[3].trim();
							} else if (aux.length == 5) {
								// Swaps the complement location's ends so that it compares
								// against the "last..first" spans that a complement location
								// produces.
								var ends = aux[2].trim().split("\\.\\.");
								locationException.add(ends[1] + ".." + ends[0]);
								aa = aux[4].trim();
							}

							//now we calculate and process the transl_except qualifier
							processAANotTerm(aa, effectiveLocations, locationException, localTranslation);
						}
					}
				}
			}

			return localTranslation;
		}

		/**
		 * Builds a "first..last" location for every three-position chunk of the chunk order.
		 *
		 * @param selectedChunks
		 */
		public static List<String> calculateEffectiveLocations(LocationResult selectedChunks) {

			List<String > res = new ArrayList<>();

			// Each three-position group gives "first..last", and its index matches the translated
			// residue at the same index. The complement of 7..12 is grouped as [12,11,10] and
			// [9,8,7], which gives "12..10" and "9..7".
			if (selectedChunks != null && selectedChunks.getChunksOrder().size() > 0) {
				for (var chunk : selectedChunks.getChunksOrder()) {
					List<Integer> actualLocation = new ArrayList<>();
					actualLocation = chunk;

					// Groups of other sizes add no entry. The grouping done in
					// translationQualifierValueIsCorrect leaves only groups of three, which keeps
					// the indexes aligned with the translation.
					if (actualLocation.size() == 3) {
						var location = actualLocation.get(0) + ".." + actualLocation.get(2);

						res.add(location);
					}
				}
			}
			return res;
		}

		public static Node getDirectChild(Node parent, String name)
		{
			// Searches only the direct children, in document order, and returns the first whose
			// node name matches; deeper descendants are not visited.
			for(Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
			{
				if(child instanceof Node) {
					if(name.equals(child.getNodeName()))
						return child;
				}
			}
			return null;
		}

		/*****
		 *
		 * HERE WE PROCESS THE LOCATION FORMAT
		 *
		 * @param input
		 * @return
		 */
		public static String getParsedLocation(String input) {
			// A flat join becomes "J(...)", e.g. "join(1..3,5..7)" gives "J(1..3,5..7)".
			if (validateRegExp("^join\\([^()]*\\)$",input)) {
				return input.replace("join", "J");
			} else if (validateRegExp("^order\\([^()]*\\)$",input) || validateRegExp("^join\\((?=.*complement).*?\\)$",input)) {
				return null;
			} else if (validateRegExp("^complement\\(\\d+\\.\\.\\d+\\)$",input) && !validateRegExp("^complement\\((?=.*join).*?\\)$",input) && !validateRegExp("^complement\\((order\\([^)]+\\))\\)$",input)) {
				return input.replace("complement", "C");
			} else if (validateRegExp("^complement\\((?=.*join).*?\\)$",input)) {
				return input.replace("complement", "C").replace("join", "J");
			} else if (validateRegExp("^complement\\((order\\([^)]+\\))\\)$",input)) {
				return input.replace("complement", "C").replace("order", "O");
			} else {
				return input.replaceAll(" ", "");
			}
		}

		public static LocationResult processLocationObject(String sequenceResidues, String location, boolean cleanLocation) {
			// Logic of builfing the object LocationResult
			LocationResult localResult = new LocationResult();

			// A null location yields an empty LocationResult, since no branch handles the null
			// character.
			var firstChar = location != null ? location.charAt(0) : '\0';

			List<LocationResult> joinResult = new ArrayList<>();


			// "C(...)" is resolved recursively on its inner text. The residues and positions are
			// then reversed and the bases complemented, so "C(7..9)" over "atg" gives "cat" with
			// positions [9, 8, 7].
			if (firstChar == 'C') {
				var complementResult = processLocationObject(sequenceResidues,extractInnerLocation(location), cleanLocation);

				localResult.setSelectedChunks(complementResult.getSelectedChunks() != null ? new StringBuilder(complementResult.getSelectedChunks()).reverse().toString() : null);
				for (var element: complementResult.getLocation()) {
					localResult.getLocation().add(new StringBuilder(element).reverse().toString().replace("..", ""));
				}
				Collections.reverse(localResult.getLocation());
				// the positions run from last to first, so the codons read "last..first"
				var positions = new ArrayList<>(complementResult.getChunksOrder().stream().flatMap(Collection::stream).toList());
				Collections.reverse(positions);
				localResult.getChunksOrder().add(positions);

				// complement the reversed residues
				localResult.setSelectedChunks(getComplementarySequence(localResult.getSelectedChunks()));

			} else if (firstChar == 'J') {
				// "J(...)" resolves each comma-separated piece recursively and appends their
				// residues, locations and position lists in order.
				var locations = extractInnerLocation(location).split(",");

				for (var loc : locations) {
					joinResult.add(processLocationObject(sequenceResidues, loc, cleanLocation));
				}
				for (var join : joinResult) {
					localResult.setSelectedChunks(localResult.getSelectedChunks() + join.getSelectedChunks());
					localResult.getLocation().addAll(join.getLocation());
					localResult.getChunksOrder().addAll(join.getChunksOrder());
				}

			} else if (firstChar != '\0') {

				// A leaf location reads its residues from the sequence with 1-based inclusive
				// positions.
				var selectedChunk = getSelectedResidue(sequenceResidues, location);
				// The regex is a dot followed by any character, so "7..9" splits into "7" and "9".
				// A single position such as "<7" is not cleaned and throws NumberFormatException,
				// which translationQualifierValueIsCorrect turns into an empty string.
				var locationSplitted = location.split("\\..");

				if(locationSplitted.length == 1) {
					var singleChunk = new ArrayList<Integer>();

					singleChunk.add(Integer.parseInt(locationSplitted[0]));
					localResult.getChunksOrder().add(singleChunk);

				} else {

					if(cleanLocation) {
						for (var i = 0; i < locationSplitted.length; i++) {
							locationSplitted[i] = locationSplitted[i]
									.replace("<", "")
									.replace(">", "");
						}
					}

					// "7..9" lists positions [7, 8, 9]; a reversed range gives an empty list.
					List<List<Integer>> positions = Collections.singletonList(getRange(Integer.parseInt(locationSplitted[0]), Integer.parseInt(locationSplitted[1])));

					localResult.getChunksOrder().addAll(positions);
				}

				localResult.setSelectedChunks(selectedChunk);
				localResult.getLocation().add(location);
			}

			return localResult;
		}

		/**
		 * Returns the text between the first "(" and the last ")". "C(J(1..3,5..7))" gives
		 * "J(1..3,5..7)", and text without a matching pair gives an empty string.
		 */
		public static String extractInnerLocation(String location) {
			var result = "";
			var ini = 0;
			var iniFound = false;
			var end = 0;

			if(location != null && !location.isEmpty()) {

				for(var i = 0; i < location.length(); i++) {
					if (!iniFound && location.charAt(i) == '(') {
						ini = i;
						iniFound = true;
					}
					if(location.charAt(i) == ')') {
						end = i;
					}
				}
			}

			if(iniFound && end > ini) {
				result = location.substring(ini + 1, end);
			}

			return result;
		}

		public static String  getComplementarySequence(String value) {
			// Maps lower-case IUPAC codes to their complements, e.g. "acgt" gives "tgca". m and k,
			// r and y, v and b, and h and d swap, while w, s and n map to themselves. Null or
			// empty input gives an empty string.
			if(null != value && !value.isEmpty()) {
				Map<Character, Character> complementaryDictionary = new HashMap<>();

				complementaryDictionary.put('a', 't');
				complementaryDictionary.put('t', 'a');
				complementaryDictionary.put('g', 'c');
				complementaryDictionary.put('c', 'g');
				complementaryDictionary.put('m', 'k');
				complementaryDictionary.put('r', 'y');
				complementaryDictionary.put('w', 'w');
				complementaryDictionary.put('s', 's');
				complementaryDictionary.put('y', 'r');
				complementaryDictionary.put('k', 'm');
				complementaryDictionary.put('v', 'b');
				complementaryDictionary.put('h', 'd');
				complementaryDictionary.put('d', 'h');
				complementaryDictionary.put('b', 'v');
				complementaryDictionary.put('n', 'n');

				StringBuilder complementarySequence = new StringBuilder();

				var chars = value.toCharArray();

				for (final char residue : chars) {
					complementarySequence.append(complementaryDictionary.get(residue));
				}

				return complementarySequence.toString();
			}

			return "";
		}

		public static String getSelectedResidue(String sequenceResidues, String location) {
			var finalResidue = "";

			// Null or empty inputs throw IllegalArgumentException rather than returning an empty
			// result.
			if(null != sequenceResidues && !sequenceResidues.isEmpty() && null != location  && !location.isEmpty()) {

				final List<String> locations = getLocations(location);
				List<LocationDescriptor> locationDescriptors = new ArrayList<>();

				// When the location holds several pieces, each usable piece overwrites the result,
				// so the last one decides.
				for (final String loc : locations) {
					locationDescriptors.add(splitLocationDescriptor(loc.trim()));
				}
				for (final LocationDescriptor loc: locationDescriptors) {
					boolean isRange = false;
					var firstResidue = 0;
					var secondResidue = 0;

					// Range modifiers are ignored here: "<7..9" reads residues 7 to 9, i.e.
					// substring(6, 9).
					if (loc.getSeparator().equals("..")) {
						firstResidue = loc.getFirstResidueNumber();
						secondResidue = loc.getSecondResidueNumber();
						isRange = true;
					} else if (!loc.getSeparator().isEmpty() || !loc.getFirstModifier().isEmpty() || !loc.getSecondModifier().isEmpty()) {
						System.out.println("Invalid location");
						continue;
					} else {
						firstResidue = loc.getFirstResidueNumber();
					}

					if (sequenceResidues.length() > 0) {
						// A range ending past the sequence is skipped, so the result stays empty
						// or keeps an earlier piece.
						if (isRange && sequenceResidues.length() < secondResidue) {
							System.out.println("The sequence is not long enough for that location");
							continue;
						}

						if (isRange) {
							finalResidue = sequenceResidues.substring(firstResidue - 1, secondResidue);
						} else {
							finalResidue = sequenceResidues.substring(firstResidue - 1);
						}
					}
				}
			}  else {
				throw new IllegalArgumentException("The sequence residue is empty");
			}

			return finalResidue;
		}

		public static LocationDescriptor splitLocationDescriptor(String value) {
			// Same groups as splitLocation, but the separator class has no repeated dot and no
			// full-match test is made. Text after the match is ignored, and text not starting with
			// an optional modifier and digits, such as "..5", throws NumberFormatException.
			String regex = "([<>]?)([0-9]*)([\\.\\(\\)\\^]{0,2})([<>]?)([0-9]*)";
			var pattern = Pattern.compile(regex);
			var matcher = pattern.matcher(value);
			var   locationObj = new LocationDescriptor();

			if (matcher.find()) {
				locationObj.setFirstModifier(matcher.group(1));
				var residueNumber = Integer.parseInt(matcher.group(2));
				locationObj.setFirstResidueNumber(residueNumber);
				locationObj.setSeparator(matcher.group(3));
				locationObj.setSecondModifier(matcher.group(4));
				String secondNumStr = matcher.group(5);

				// Without a second number the descriptor keeps its default second value.
				if(secondNumStr != null && !secondNumStr.isEmpty()) {
					var secondResidueNumber = Integer.parseInt(matcher.group(5));
					locationObj.setSecondResidueNumber(secondResidueNumber);
				}
			}

			return locationObj;
		}

		private static List<Integer> getRange(int start, int end) {
			List<Integer> result = new ArrayList<>();

			// Inclusive on both ends, e.g. (7, 9) gives [7, 8, 9]; start greater than end gives an
			// empty list.
			if (start <= end) {
				for (var i = start; i <= end; i++) {
					result.add(i);
				}
			}

			return result;
		}

		public static List<String> getLocations(String value) {
			List<String> locationsString = new ArrayList<>();
			var parsedLocation = getParsedLocation(value);

			if (parsedLocation != null) {
				// Removing J, C, O and parentheses leaves the bare pieces: "C(J(1..3,5..7))" gives
				// ["1..3", "5..7"]. A null parse gives an empty list.
				String aux = parsedLocation.replaceAll("[JCO\\(\\)]+", "");

				locationsString = Arrays.asList(aux.split(","));
			}
			return locationsString;
		}

		// splits every position list into complete groups of three, dropping any remainder
		private static List<List<Integer>> reorder(List<List<Integer>> array) {
			List<List<Integer>> res = new ArrayList<>();

			if(null != array && !array.isEmpty()) {
				for (final List<Integer> innerList: array) {
					// Null or empty inner lists are skipped.
					if (null == innerList || innerList.isEmpty()) continue;

					for (int i = 0; i < innerList.size(); i+=3) {
						List<Integer> aux = new ArrayList<>();

						for (var j = i; j < i + 3 && j < innerList.size(); j++) {
							aux.add(innerList.get(j));
						}

						// Example: [[1..7]] gives [[1,2,3], [4,5,6]]; position 7 is dropped
						// because its group is short.
						if (aux.size() == 3) {
							res.add(aux);
						}
					}
				}
			}

			return res;
		}

		//codes from the symbols
		public static int BaseToIndex(char character) {
	        var upperCaseChar = Character.toUpperCase(character);
	        // T, C, A and G map to 0 to 3 in either case, matching the order of a genetic code's
	        // "aas" string; any other letter, U included, gives -1.
	        switch (upperCaseChar) {
	            case 'T':
	                return 0;
	            case 'C':
	                return 1;
	            case 'A':
	                return 2;
	            case 'G':
	                return 3;
	            default:
	                return -1; // Caso donde el caracter no es válido
	        }
	    }

		private static int getAASIndex(char b1, char b2, char b3) {
		     var base1 = BaseToIndex(b1);
		     var base2 = BaseToIndex(b2);
		     var base3 = BaseToIndex(b3);

		    if (base1 != -1 && base2 != -1 && base3 != -1) {
		        // Index = first * 16 + second * 4 + third, in 0 to 63. For "atg", A=2, T=0, G=3
		        // gives 35, and for "tgg" it gives 15.
		        return base1 * 16 + base2 * 4 + base3;
		    } else {
		        return -1; // Caso donde algún carácter no es válido
		    }
		}

		private static String checkAmbiguousAminoAcid(String translation1, String translation2) {

		        if (Objects.equals(translation1, "D") && Objects.equals(translation2, "N") || translation2.equals("D") && translation1.equals("N")) {
		            return "B";
		        }

		        if (translation1.equals("Q") && translation2.equals("E") || translation2.equals("Q") && translation1.equals("E")) {
		            return "Z";
		        }

		        if (translation1.equals("L") && translation2.equals("I") || Objects.equals(translation2, "L") && translation1.equals("I")) {
		            return "J";
		        }

		    return "X";
		}

		private static boolean validateException(String value) {

			// Same shape as the pattern in isValidTranslExceptQualifier, and the whole value must
			// match.
			var regex = "\\(pos: ?((complement\\(\\d+\\.\\.\\d+\\))|(\\d+(\\.\\.\\d+)?)), ?aa: ?(OTHER|TERM|\\w{3}) ?\\)";
			var pattern = Pattern.compile(regex);
			var matcher = pattern.matcher(value);

			return matcher.matches();
		}

		/*****
		 *
		 *
		 * @param aa
		 * @param effectiveLocations
		 * @param locationException
		 * @param localTranslation
		 */
		public static void processAANotTerm(String aa, List<String> effectiveLocations, List<String> locationException, List<String> localTranslation) {
			// OTHER becomes X; any other code is converted through the static amino acid table, so
			// that table must already be loaded.
			var valueAA = aa.matches("OTHER") ? "X" : convert3LettersAminoAcidCodesTo1Letter(aa);

			if (aa != null && !aa.isEmpty()) {
				// TERM sets an empty residue, which drops it from the joined translation.
				valueAA = aa.matches("TERM") ? "" : valueAA;

				// effectiveLocations and localTranslation are indexed in parallel, and each
				// location equal to an exception location has its residue replaced. With ["1..3",
				// "4..6"], exception "4..6" and aa "OTHER", index 1 becomes "X".
				for (var index = 0; index < effectiveLocations.size();index++) {
					var loc = effectiveLocations.get(index);

					if (locationException.contains(loc)) {
						localTranslation.set(index, valueAA);
					}
				}
			}
		}

	/********************
	 *
	 * TOOL COMMON FUNCTIONS THAT APPLY FOR THE USE OF THE ELEMENTS, RESTRICTION ENDUNCLEASE AND LINE ISSUES
	 *
	 **************************/
	    public static String convert3LettersAminoAcidCodesTo1Letter(String residue) {
	        var res = new ConversionResult();
	        // The matching regex and the code map both come from the table loaded by
	        // translationQualifierValueIsCorrect.
	        var regExpProcess = AminoacidCodeList.get("regExpProcess").getAsString();
	        var pattern = Pattern.compile(regExpProcess);
	        var matcher = pattern.matcher(residue);
	        var unmatched = residue.replaceAll(regExpProcess, "");

	        if (!unmatched.isEmpty()) {
	            res.setHasErrors(true);
	            // Unmatched text is grouped in threes for the error text, e.g. "abcde" gives "abc,
	            // de".
	            res.setErrorsFound(unmatched.replaceAll(".{1,3}", "$0, ").replaceAll(", $",""));
	            var residueChunks = residue.split("(?<=\\G...)");
	            for (var i = 0; i < residueChunks.length; i++) {
	                if (unmatched.contains(residueChunks[i])) {
	                    res.getPositions().add(i + 1);
	                }
	            }
	        }

	        String coincidences = "";
	        matcher.reset();

	        // The last match wins, and its text is used as the key into "codes".
	        while (matcher.find()) {
	            coincidences = matcher.group();
	        }

	        if (!coincidences.isEmpty()) {
	            // Every text regExpProcess can match must be a key in "codes", since a missing key
	            // leaves nothing to read. Without any match the result stays as ConversionResult
	            // starts it.
	            res.setResidueConverted(AminoacidCodeList.get("codes").getAsJsonObject().get(coincidences).getAsString());
	        }

	        return res.getResidueConverted();
	    }
	    /***
	     *
	     * @param qualifierValue
	     * @param sequence
	     * @return
	     */
	    public static List<Message> isValidAnticodonQualifier(String qualifierValue, String sequence) {
	    	// Null or empty values give an empty list. Every check runs even after an earlier one
	    	// fails, so one value can collect several messages.
	    	List<Message> messages = new ArrayList<>();

	    	if (!isEmpty(qualifierValue)) {
	            qualifierValue = qualifierValue.replaceAll("&lt;", "<")
	                .replaceAll("&gt;", ">");

	            // No spaces are allowed anywhere, e.g. "(pos:34..36,aa:Phe,seq:gaa)" matches while
	            // "(pos: 34..36,aa:Phe,seq:gaa)" fails.
	            String qualValueRegex = "\\(pos:(join\\(.+\\)|complement\\(.+\\)|order\\(.+\\)|\\d+\\.\\.\\d+|\\d+|<\\d+|>\\d+|<\\d+\\.\\.\\d+|\\d+\\.\\.>\\d+|<\\d+\\.\\.>\\d+|\\d+\\^\\d+),aa:[\\w]{1,3},seq:[\\w]+\\)";

	            var pattern = Pattern.compile(qualValueRegex);
	            var matcher = pattern.matcher(qualifierValue);
	            if (!matcher.matches()) {
	                messages.add(new Message(
	                        "X_QUALIFIER_VALUE_INVALID_ANTICODON",
	                        "ERROR"));
	            }

	            // The value is split on every colon: index 1 is the location part, index 2 the aa
	            // part and index 3 the sequence part. A missing part is checked as empty.
	            String[] splittedValue = qualifierValue.split(":");

	            if (qualifierValue != null && splittedValue.length > 1) {
	                // For "(pos:34..36,aa:Phe,seq:gaa)" the colon split gives the location
	                // "34..36", the aa "Phe" and the sequence "gaa".
	                String location = splittedValue[1].split(",aa")[0];
	                // Via Regex, validate if the location matches the allowed types
	                String locDescFormatsRegex = "join\\(.+\\)|complement\\(.+\\)|order\\(.+\\)|<\\d+\\.\\.>\\d+|<\\d+\\.\\.\\d+|\\d+\\.\\.>\\d+|\\d+\\.\\.\\d+|\\d+\\^\\d+";

	                // Single positions such as "34" or "<34" are not in this list, so no location
	                // object is built for them and no location warning is raised.
	                var locPattern = Pattern.compile(locDescFormatsRegex);
	                var locMatcher = locPattern.matcher(location);
	                boolean evaluateFormatLoc = locMatcher.matches();

	                LocationObj locationObj = null;
	                // If matches rge regex build location obj
	                if(evaluateFormatLoc){
	                    locationObj = buildLocationObj(location);
	                }

	                boolean checkValidity = false;
	                // Check if location obj ( anticodonLocs) are valid.
	                if (locationObj != null && locationObj.getLocations() != null) {

	                    for (Location loc: locationObj.getLocations()) {
	                        // A warning is added for each piece that fails the form check against
	                        // the sequence length, or when the whole location fails the
	                        // three-position span test. For example "34..37" warns, since it spans
	                        // four positions.
	                        if ((loc != null && invalidLocationDescriptorFormCustom(loc, sequence.length(), true)) || !validateAnticodonLocation(location)) {
	                            checkValidity = true;
	                            // reported only as WARNING
	                            messages.add(new Message(
	                                    "X_QUALIFIER_VALUE_INVALID_ANTICODON_LOCATION",
	                                    "WARNING"));
	                        }

	                    }
	                }

	                // Case-sensitive, and OTHER is accepted while TERM is not.
	                String aa = splittedValue.length > 2 ? splittedValue[2].split(",")[0] : "";
	                String aaRegex = "Ala|Arg|Asn|Asp|Cys|Gln|Glu|Gly|His|Ile|Leu|Lys|Met|Phe|Pro|Pyl|Ser|Sec|Thr|Trp|Tyr|Val|OTHER";
	                var aaPattern = Pattern.compile(aaRegex);
	                var aaMatcher = aaPattern.matcher(aa);
	                // validate amino acids.
	                if (!aaMatcher.matches()) {
	                    messages.add(new Message(
	                            "X_QUALIFIER_VALUE_INVALID_ANTICODON_AA",
	                            "ERROR"));
	                }

	                String text = splittedValue.length > 3 ? splittedValue[3].split("\\)")[0] : "";
	                // The anticodon text must be exactly three lower-case nucleotide letters; a
	                // missing part is empty and fails.
	                if (!areValidNucleicAcidCharacters(text) || text.length() != 3) {
	                    messages.add(new Message(
	                            "X_QUALIFIER_VALUE_INVALID_ANTICODON_TEXT",
	                            "ERROR"));

	                }
	            }
	        }

	        if (!messages.isEmpty()) {
	            return messages;
	        }

	    	return messages;
	    }


	    /**
	     * Unlike splitLocation, the separator class holds only "." and "^", numbers stay as text,
	     * and absent parts are empty strings. Example: "<34..>36" gives "<", "34", "..", ">",
	     * "36".
	     */
	    private static Location splitLocationToObject(String value) {
	        if (value == null || value.isEmpty()) {
	            return null;
	        }

	        // Expresión regular para dividir la ubicación
	        var pattern = Pattern.compile("([<>]?)([0-9]*+)([\\.\\^]{0,2})([<>]?)([0-9]*+)");
	        var matcher = pattern.matcher(value);

	        // Verifica si el patrón coincide y si todo el valor se utiliza en la coincidencia
	        if (matcher.matches() && matcher.group(0).equals(value)) {
	            return new Location(matcher.group(1),
	                                matcher.group(2),
	                                matcher.group(3),
	                                matcher.group(4),
	                                matcher.group(5));
	        } else {
	            return null;
	        }
	    }

	    /**
	     * Like buildLocationObject but with fields set directly and pieces trimmed, so
	     * "join(34..35, 37)" gives operator "join" and pieces "34..35" and "37". An empty value
	     * returns an empty object.
	     */
	    private static LocationObj buildLocationObj(String value) {
            var locationObj = new LocationObj();
            var invalidLocationFound = false;
            List<String> locationsString = new ArrayList<>();

            if (value == null || value.isEmpty()) {
                return locationObj;
            }

            var pattern = Pattern.compile("\\(([^)]+)\\)"); // Patrón para extraer contenido entre paréntesis
            var matcher = pattern.matcher(value);

            String remainingValue = value;

            // Primera coincidencia
            if (matcher.find()) {
                // Capturar el operador antes de los paréntesis
                locationObj.firstOperator = remainingValue.substring(0, matcher.start());
                remainingValue = matcher.group(1); // Contenido entre los primeros paréntesis

                // Verificar segundos operadores
                var innerMatcher = pattern.matcher(remainingValue);
                // A second operator is taken only when the first content itself holds a complete
                // "(...)" pair.
                if (innerMatcher.find()) {
                    locationObj.secondOperator = remainingValue.substring(0, innerMatcher.start());
                    remainingValue = innerMatcher.group(1); // Contenido entre los segundos paréntesis
                }

                // Dividir la ubicación interna
                for (String loc : remainingValue.split(",")) {
                    locationsString.add(loc.trim());
                }
            } else {
                // Si no hay paréntesis, procesar toda la cadena
                locationsString.add(remainingValue.trim());
            }

            // Procesar cada ubicación
            for (String locationString : locationsString) {
                var location = splitLocationToObject(locationString);
                if (location != null) {
                    locationObj.locations.add(location);
                } else {
                    invalidLocationFound = true;
                }
            }

            // Resetear si se encontró alguna ubicación inválida
            if (invalidLocationFound) {
                // One unparseable piece discards all pieces and both operators.
                return new LocationObj();
            }

            return locationObj;
        }

        /**
         * Text-based counterpart of invalidLocationDescriptorForm, working on the string fields of
         * Location and parsing numbers only when needed. Numbers beyond the int range throw
         * NumberFormatException. With length 100, "100^1" and "34..36" pass, while "36..34" and
         * "101" fail.
         */
        public static boolean invalidLocationDescriptorFormCustom(Location location, int sequenceLength, boolean checkIfIsValidSequenceLength) {
	        if (location == null) {
	            return true;
	        }

	        String separator = location.separator;
	        String secondResidueNumber = location.secondResidueNumber;
	        String firstResidueNumber = location.firstResidueNumber;
	        String secondModifier = location.secondModifier;
	        String firstModifier = location.firstModifier;

	        // Validación de separadores
	        if (separator != null && !separator.equals("^") && !separator.equals("..")) {
	            return true;
	        }

	        // Validación específica para el separador "^"
	        if (sequenceLength > 0 && "^".equals(separator) && "1".equals(secondResidueNumber) && !String.valueOf(sequenceLength).equals(firstResidueNumber)) {
	            return true;
	        }

	        // Validar números vacíos
	        if (isEmpty(firstResidueNumber) && isEmpty(secondResidueNumber)) {
	            return true;
	        }

	        if (isEmpty(firstResidueNumber) && !isEmpty(secondResidueNumber)) {
	            return true;
	        }

	        // Validar valores inferiores a 1
	        if (!isEmpty(firstResidueNumber) && Integer.parseInt(firstResidueNumber) < 1) {
	            return true;
	        }

	        if (!isEmpty(firstResidueNumber) && !isEmpty(secondResidueNumber) && Integer.parseInt(firstResidueNumber) >= Integer.parseInt(secondResidueNumber) && "..".equals(separator)) {
	            return true;
	        }

	        // Validar longitud de la secuencia
	        if (checkIfIsValidSequenceLength && sequenceLength > 0) {
	            if ((!isEmpty(firstResidueNumber) && Integer.parseInt(firstResidueNumber) > sequenceLength)
	                || (!isEmpty(secondResidueNumber) && Integer.parseInt(secondResidueNumber) > sequenceLength)) {
	                return true;
	            }
	        }

	        // Validar modificadores vacíos con números
	        if ((!isEmpty(firstModifier) && isEmpty(firstResidueNumber)) ||
	            (!isEmpty(secondModifier) && isEmpty(secondResidueNumber))) {
	            return true;
	        }

	        // Validar combinaciones entre números y separadores
	        if (!isEmpty(firstResidueNumber) && !isEmpty(secondResidueNumber) && isEmpty(separator)) {
	            return true;
	        }

	        if (!isEmpty(separator) && (isEmpty(firstResidueNumber) || isEmpty(secondResidueNumber))) {
	            return true;
	        }

	        // Validar modificadores con combinaciones inválidas
	        if (isEmpty(firstResidueNumber) && isEmpty(secondResidueNumber)) {
	            return true;
	        }

	        if (!isEmpty(firstResidueNumber) && !isEmpty(secondResidueNumber) && "..".equals(separator) && ">".equals(firstModifier)) {
	            return true;
	        }

	        if (!isEmpty(firstResidueNumber) && !isEmpty(secondResidueNumber) && "..".equals(separator) && "<".equals(secondModifier)) {
	            return true;
	        }

	        if ("^".equals(separator) && (!isEmpty(firstModifier) || !isEmpty(secondModifier))) {
	            return true;
	        }

	        // The separator and both numbers are known here, since a separator with a missing
	        // number was rejected above, so parsing cannot meet an empty string. "5^6" passes and
	        // "5^7" fails.
	        if ("^".equals(separator) && !"1".equals(secondResidueNumber) &&
	            Integer.parseInt(secondResidueNumber) != Integer.parseInt(firstResidueNumber) + 1) {
	            return true;
	        }

	        return false;
	    }

        public static Boolean isValidComplementLocation (String value) {

            // Values without "complement" are accepted.
            if (!value.contains("complement")) {
                return true;
            }

            String startPattern = "complement(";
            // Reads the text after the first "complement(" up to the next ")", e.g. "7..9".
            int startIndex = value.indexOf(startPattern) + startPattern.length();
            int endIndex = value.indexOf(')', startIndex);
            var complement = value.substring(startIndex, endIndex);

            // Dividir la cadena por "..".
            var extractDigits = complement.split("\\.\\.");

            // Obtener x e y como enteros.
            int x = Integer.parseInt(extractDigits[0]);
            // The inner text must be "x..y" with integers: "complement(7..9)" is true and
            // "complement(7..10)" is false, while a missing ".." or non-digits throw.
            int y = Integer.parseInt(extractDigits[1]);

            // Verificar si y - x es igual a 2
            return y - x == 2;
        }

}
