/*
 * Handles sequence-file validation requests and status queries, with every folder location read
 * from properties in a Windows or Unix variant that is chosen at call time from the os.name system
 * property. A request is checked, then given a generated id. The input file is moved or copied
 * into a per-id process folder, and the ST26 validator runs on it. The flow then writes
 * requestParameters.json and serviceRequest.json into a per-id parameters folder and renders XML
 * (and optionally HTML) reports with Velocity templates loaded once by init. It can also write a
 * status JSON, call a callback URL and move the process folder to the outbox. getValidationStatus
 * later reads those same folders and serviceRequest.json to report RUNNING, FINISHED-VALID,
 * FINISHED-INVALID or NOT_FOUND. The localized message map is static and shared, so
 * loadMessagesFile must run before getLocMessage.
 */
package org.dalritix.st26.ipotool.validator.service;

import com.github.wnameless.json.flattener.JsonFlattener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import jakarta.annotation.PostConstruct;
import jakarta.validation.ValidationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.dalritix.st26.ipotool.validator.client.CallService;
import org.dalritix.st26.ipotool.validator.db.ValidationRepository;
import org.dalritix.st26.ipotool.validator.model.ServiceRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationParams;
import org.dalritix.st26.ipotool.validator.model.ValidationRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationResponse;
import org.dalritix.st26.ipotool.validator.model.ValidationStatusResponse;
import org.dalritix.st26.ipotool.validator.model.VerificationReport;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;
import org.dalritix.st26.ipotool.validator.utils.CallServiceParser;
import org.dalritix.st26.ipotool.validator.utils.CleanPath;
import org.dalritix.st26.ipotool.validator.utils.I18nUtils;
import org.xml.sax.InputSource;

/**
 * Spring service bean whose folder fields are injected from properties; each one is used as a
 * prefix that the validation id or file name is appended to directly, so configured values need a
 * trailing separator.
 */
@Service
public class ValidatiorServiceImpl implements ValidatiorService {

	private static final Logger log = LoggerFactory.getLogger(ValidatiorServiceImpl.class);

	/**
	 * Prefix of the report file names: for input "seq.xml" the reports become "report_seq.xml" and
	 * "report_seq.html".
	 */
	public static final String REPORT = "report_";
	public static final String EXT_HTML = ".html"; //$NON-NLS-1$
	public static final String EXT_XML = ".xml"; //$NON-NLS-1$
	public static final String VALIDATION = "validation"; //$NON-NLS-1$
	public static final String RTL = "rtl";
	public static final String DATE_FORMAT = "dateFormat";
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SLF4J patterns: each {} is filled by the matching log argument in order.
	 */
	public static final String REPORT_GENERATED_FOR_IN = "Sequence Validation Report generated for {} in {} with {} time";
	public static final String REPORT_GENERATED_FOR_COPIED_TO = "Report generated for {} copied to: {}";
	public static final String UNABLE_TO_SAVE_A_REPORT_COPY_TO_VERIFICATION_REPORT_OUTPUT_PATH = "Unable to save a report copy to verificationReportOutputPath: {}";
	public static final String ERROR_GENERATING_REPORT_FOR = "Error generating report for: {}";
	/**
	 * Used as a plain string prefix joined with the id or exception, unlike the {} pattern above
	 * it.
	 */
	public static final String ERROR_GENERATING_REPORT = "Error generating report for: ";
	/**
	 * Static, so one map is shared by every request and instance; it stays null until
	 * loadMessagesFile runs, and each load replaces it. Keys are flattened dotted paths of the
	 * i18n JSON.
	 */
	private static Map<String, Object> langJson;

	@Autowired
	ValidationRepository validationRepository;

	@Autowired
	ST26ValidatiorService st26ValidatiorService;

	@Autowired
	private CallService callService;

	/**
	 * The callback is only attempted when this value is not blank.
	 */
	@Value("${server.callBack-url}")
	private String url;

	/**
	 * The validation id is appended directly, e.g. "/params/" + "123Ab9z", and serviceRequest.json
	 * and requestParameters.json are written inside that folder.
	 */
	@Value("${validator.params}")
	private String paramsPath;

	@Value("${validator.paramsUnix}")
	private String paramsPathUnix;

	/**
	 * The XML report is always rendered; the HTML report only when this is true.
	 */
	@Value("${validator.html}")
	private boolean htmlFlag;

	static final String SERVICE_REQUEST = "serviceRequest.json";
	static final String REQUEST_PARAMETERS = "requestParameters.json";
	static final String CONSTANT_ERROR_PARAMS = "ERROR: Exception trying to get the validation parameters from json file. Service called with empty validation parameters information from the request";
	static final String CONSTANT_SUCCES = "SUCCESS";
	static final String CONSTANT_ERROR_REPORT = "ERROR: Exception trying to fill the service request from validation report. Service called with empty report information";

	@Value("${validator.reports}")
	private String reportsPath;

	@Value("${validator.reportsUnix}")
	private String reportsPathUnix;

	@Value("${validator.outbox}")
	private String outboxPath;

	@Value("${validator.outboxUnix}")
	private String outboxPathUnix;

	@Value("${validator.inbox}")
	private String inboxPath;

	@Value("${validator.inboxUnix}")
	private String inboxPathUnix;

	private Template reportHtmlTemplate;

	/**
	 * Set once in init and reused by every report; Velocity merges into a fresh context each time.
	 */
	private Template xmlVerificationReportTemplate;

	private Template htmlVerificationReportTemplate;

	/**
	 * Default language for the two-argument processValidationRequest; the client entry point
	 * passes its own.
	 */
	@Value("${validator.validator_locale}")
	private String language;

	@Value("${validator.alternativeResourceBasePath}")
	private String alternativeResourceBasePath;

	@Value("${validator.alternativeResourceBasePathUnix}")
	private String alternativeResourceBasePathUnix;

	// Name of the directory of validation
	@Value("${validator.processFullPath}")
	private String processFullPath;
	@Value("${validator.processFullPathUnix}")
	private String processFullPathUnix;
	/**
	 * Used in place of the full-validation process folder when the request type is "formality";
	 * getValidationStatus checks both folders to detect a running job.
	 */
	@Value("${validator.processFormalityPath}")
	private String processFormalityPath;
	@Value("${validator.processFormalityPathUnix}")
	private String processFormalityPathUnix;

	@Value("${validator.validator_locale}")
	private String lang;

	/**
	 * Default qualifier flag used only by the two-argument processValidationRequest.
	 */
	@Value("${preferences.optionalEnglishQualifierValue}")
	private Boolean isOptionalEnglishQualifierValue;

	@Value("${validator.inbox}")
	private String inbox;

	@Value("${validator.reports}")
	private String filesReport;

	/**
	 * Written into each report as the validator version.
	 */
	@Value("${version}")
	private String version;


	/**
	 * Runs once after injection; the Velocity engine is configured with the classpath resource
	 * loader so "template/..." names resolve from the classpath, and only the two loaded templates
	 * are kept. A missing template makes bean creation fail.
	 */
	@PostConstruct
	private void init() {
		Properties propertiesVelocityEngine = new Properties();
		propertiesVelocityEngine.put("resource.loader", "class");
		propertiesVelocityEngine.put("class.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		VelocityEngine velocityEngine = new VelocityEngine();
		velocityEngine.init(propertiesVelocityEngine);
		xmlVerificationReportTemplate = velocityEngine
				.getTemplate("template/reportXMLTemplate.vm");
		htmlVerificationReportTemplate = velocityEngine
				.getTemplate("template/reportMessageHtmlTemplate.vm");
	}

	/**
	 * Passes the caller's language and qualifier flag through unchanged instead of the configured
	 * defaults.
	 */
	@Override
	public ResponseEntity<ValidationResponse> processValidationRequestClient(ValidationRequest request, Boolean isWIPOSequence, String language,  boolean optionalEnglishQualifierValue) throws IOException {
		return processValidationRequest(request, isWIPOSequence, language, optionalEnglishQualifierValue);
	}


	/**
	 * Uses the configured language and optional English qualifier setting.
	 */
	@Override
	public ResponseEntity<ValidationResponse> processValidationRequest(ValidationRequest request, Boolean isWIPOSequence) throws IOException {
		return processValidationRequest(request, isWIPOSequence, language, isOptionalEnglishQualifierValue);
	}

	// The language and the qualifier flag belong to this request; they shadow the configured fields.
	private ResponseEntity<ValidationResponse> processValidationRequest(ValidationRequest request, Boolean isWIPOSequence, String language, Boolean isOptionalEnglishQualifierValue) throws IOException {
		// Lower-cased once; every path choice below tests whether it contains "windows".
		String osName = System.getProperty("os.name").toLowerCase();
		log.info("--------------------------------- WIPO Sequence Validation Process Started ---------------------------------");
		log.info("Running on OS: {}.", osName);
		log.info("Entered processValidationRequest...");
		// Captured once so the ValidationParams built here and the one written to
		// requestParameters.json carry the same start date.
		Date startDate = new Date();
		String nameFile = request.getNameFile();
		String validationType = request.getType();

		log.info("Validation request received. FileName={}, ValidationType={}", nameFile, validationType);
		ValidationResponse resp = new ValidationResponse();

		// These checks return before anything on disk is touched.
		if (nameFile == null || nameFile.isEmpty()) {
			resp.setError("VOID_FILENAME", "Filename cannot be null nor empty", null);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(resp);
		}
		// StringUtils.equalsAny is case-sensitive, so "Full" or "FULL" is rejected as well.
		if (validationType == null || validationType.isEmpty() ||
				!StringUtils.equalsAny(validationType, "full", "formality")) {
			resp.setError("INVALID_VALIDATION_TYPE",
					"Wrong validation type. Allowed values are [full, formality]", null);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(resp);
		}

		File file = null;
		String pathToFile = "";
		// An explicit seqlInputLocation wins; otherwise the file is looked up in the inbox, e.g.
		// "/inbox/" + "seq.xml".
		if (request.getSeqlInputLocation() != null && StringUtils.isNotEmpty(request.getSeqlInputLocation())) {
			pathToFile = CleanPath.cleanString(request.getSeqlInputLocation());
		} else if (osName != null && osName.contains("windows"))
			pathToFile = CleanPath.cleanString(inboxPath.concat(nameFile));
		else			
			pathToFile = CleanPath.cleanString(inboxPathUnix.concat(nameFile));

		// CleanPath.cleanString output containing the text "containInvalidChar" is treated as a
		// restricted file name. The message is then looked up in the request language, which first
		// reloads the shared static map.
		if (pathToFile.contains("containInvalidChar"))
		{
			loadMessagesFile(language);
			String mesgError = getLocMessage("UI.MESSAGE.ERROR.RESTRICTED_CHARS_FILENAME");
			resp.setError("RESTRICTED_CHARS_FILENAME", mesgError, null);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(resp);
		}
		file = new File(CleanPath.cleanString(pathToFile));

		// The checks run in this order and the first failure decides the status. Write access is
		// required because non-WIPO requests move the file out of its folder later.
		if (!file.exists()) {
			resp.setError("FILE_NOT_FOUND", "The file " + file + " does not exist", null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(resp);
		}
		else if (!file.isFile()) {
			resp.setError("NOT_A_FILE", "The path " + file + " is not a file", null);
			return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(resp);
		}
		else if (!file.canRead()) {
			resp.setError("CANNOT_READ_FILE", "File " + nameFile + " can't be read", null);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(resp);
		}
		else if (!file.canWrite()) {
			resp.setError("CANNOT_MOVE_FILE", "File " + nameFile + " can't be moved", null);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(resp);
		}

		log.info("File validation checks completed successfully for {}", nameFile);

		//Produce the ID of the Request
		String validationId = produceRequestID();
		// The id names the process, parameters, report and outbox folders for this request.
		log.info("Verification ID for {} : {}", nameFile, validationId);

		String processFolderPath = "";
		String paramsFolderPath = "";
		String outboxFolderPath = "";
		String processFilePath = "";

		if (osName != null && osName.contains("windows")) {
			// With processFullPath "/proc/full/" and id "123Ab9z" this yields
			// "/proc/full/123Ab9z/", and processFilePath appends the file name to it.
			processFolderPath = processFullPath.concat(validationId).concat(File.separator);
			// Formality requests replace the full-validation folder with the formality one.
			if (validationType.equals("formality"))
				processFolderPath = processFormalityPath.concat(validationId).concat(File.separator);
			paramsFolderPath = CleanPath.cleanString(paramsPath.concat(validationId));
			outboxFolderPath = CleanPath.cleanString(outboxPath.concat(validationId).concat(File.separator));
			processFilePath = CleanPath.cleanString(processFolderPath.concat(nameFile));
		} else {
			processFolderPath = processFullPathUnix.concat(validationId).concat(File.separator);
			if (validationType.equals("formality"))
				processFolderPath = processFormalityPathUnix.concat(validationId).concat(File.separator);
			paramsFolderPath = CleanPath.cleanString(paramsPathUnix.concat(validationId));
			outboxFolderPath = CleanPath.cleanString(outboxPathUnix.concat(validationId).concat(File.separator));
			processFilePath = CleanPath.cleanString(processFolderPath.concat(nameFile));
		}

		// Kept for the callback request; fillRequestParametersJSON rebuilds an equal object from
		// the same request and start date.
		ValidationParams params = parseValidationParams(request, startDate);

		log.info("Validation parameters loaded successfully");

		// The WIPO flag decides three things below: move versus copy of the source, whether
		// statusResponse.json is written, and whether the process folder goes to the outbox.
		VerificationReport verificationReport = new	VerificationReport();
		verificationReport.setIsWIPOSequence(isWIPOSequence);

		// mkdirs also returns false when the folder already exists, so a pre-existing process
		// folder for this id ends in CREATE_FOLDER_ERROR as well.
		if (!(new File(CleanPath.cleanString(processFolderPath))).mkdirs()) {
			resp.setError("CREATE_FOLDER_ERROR", "The folder " + processFolderPath.concat(validationId)
					+ " could not be created", null);
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(resp);
		} else {
			File newProcessFile = new File(CleanPath.cleanString(processFilePath));

			log.info("Copying/Moving source file to processing folder");
			// Non-WIPO input is taken out of the inbox; WIPO input is copied so the source file
			// stays in place. REPLACE_EXISTING overwrites a same-named file in the process folder.
			if (!verificationReport.getIsWIPOSequence())
				Files.move(file.toPath(), newProcessFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			else
				Files.copy(file.toPath(), newProcessFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

			log.info("Source file successfully placed in processing folder : {}", processFilePath);
			// The validator reads from the process-folder copy, not from the original location.
			InputSource inputSource = new InputSource(new FileInputStream(newProcessFile));

			// This folder must exist before fillRequestParametersJSON and fillServiceRequestJSON
			// write their files into it.
			if (!(new File(CleanPath.cleanString(paramsFolderPath))).mkdirs()) {
				resp.setError("CREATE_FOLDER_ERROR", "The folder " + paramsFolderPath
						+ " could not be created", null);
				return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(resp);
			} else {
				fillRequestParametersJSON(request, startDate, validationId);
				log.info("Service request JSON generated for Validation ID {}", validationId);
				log.info("Verification ID for " +  newProcessFile.getName() + ": " + validationId);
				String reportFolderPath = "";
				// Strips only the last extension: "seq.v1.xml" gives "seq.v1", and a name without
				// a dot is kept whole.
				String baseName = nameFile.contains(".")
						? nameFile.substring(0, nameFile.lastIndexOf('.')) : nameFile;

				// A null or blank output path falls back to the configured reports folder; in both
				// cases the id is appended directly, e.g. "/out/" becomes "/out/123Ab9z".
				if (osName != null && osName.contains("windows"))
					reportFolderPath = request.getVerificationReportOutputPath() == null ?
						reportsPath.concat(validationId) :
						request.getVerificationReportOutputPath().isBlank() ?
								reportsPath.concat(validationId) :
								request.getVerificationReportOutputPath().concat(validationId);
				else
					reportFolderPath = request.getVerificationReportOutputPath() == null ?
						reportsPathUnix.concat(validationId) :
						request.getVerificationReportOutputPath().isBlank() ?
								reportsPathUnix.concat(validationId) :
								request.getVerificationReportOutputPath().concat(validationId);

				log.info("Validation execution started for Validation ID {}", validationId);
				List<VerificationMessage> verificationMessages = new ArrayList<>();
				log.info("Starting validation process ..");

				// The validator fills verificationReport as a side effect and returns the
				// messages; only the alternative resource base path differs by OS.
				if (osName != null && osName.contains("windows")) {
					verificationMessages = st26ValidatiorService.performeValidation(inputSource, validationType, language, isOptionalEnglishQualifierValue, alternativeResourceBasePath, verificationReport);
				} else {
					verificationMessages = st26ValidatiorService.performeValidation(inputSource, validationType, language,isOptionalEnglishQualifierValue, alternativeResourceBasePathUnix, verificationReport);
				}

				log.info(" validation completed succesfully..");

				// Set before the callback request is built, so that request sees the messages.
				verificationReport.setValidationMsgs(verificationMessages);

				// Example: "/out/123Ab9z" + separator + "report_seq" gives
				// "/out/123Ab9z/report_seq.xml" and "/out/123Ab9z/report_seq.html".
				String baseReportPath = reportFolderPath.concat(File.separator).concat(REPORT + baseName);
				String reportXMLPath = baseReportPath.concat(EXT_XML);
				String reportHTMLPath = baseReportPath.concat(EXT_HTML);

				// Built from the XML report path before the report file is written; if parsing the
				// report fails, an error variant without the report is used.
				ServiceRequest callServiceRequest = getcallServiceRequest(reportXMLPath, validationId, params, verificationReport);

				// A failure to write serviceRequest.json is only logged, and the request still
				// continues and returns ACCEPTED.
				try {
					fillServiceRequestJSON(callServiceRequest);
				} catch (Exception e) {
					log.error("Exception trying to write the service request " + callServiceRequest,e);
				}

				//Creating the html and xml report files
				verificationReport.setSourceFileName(baseName);
				verificationReport.setValidationMsgs(verificationMessages);

				// Reports are rendered only when mkdirs reports a new folder; if the folder
				// already existed, no report is written and the flow goes on.
				if ((new File(CleanPath.cleanString(reportFolderPath))).mkdirs())
					try {
						log.info("Generating XML and HTML Reports");
						generateVerificationReport(validationId, language, verificationReport, reportXMLPath, reportHTMLPath);
						log.info("Report files generated successfully");
					} catch (Exception e) {
						// A report failure returns 500 here, so the status file, callback and
						// outbox move below are skipped for this request.
						log.error("Exception trying to find the path to write the htmlReport {}", e);
						resp.setError("REPORT_GENERATION_ERROR", ERROR_GENERATING_REPORT + validationId, null);
						return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(resp);
					}

				log.info("Reports generation completed successfully");

				if(verificationReport.getIsWIPOSequence()) {

					// Any validator message at all makes the status "invalid"; only an empty list
					// gives "valid".
					String status = verificationReport.getValidationMsgs().isEmpty() ? "valid" : "invalid";
					// Beside the report folder: the requested output path, or the reports folder when none is given
					String fullPath = CleanPath.cleanString(reportFolderPath.substring(0, reportFolderPath.lastIndexOf(validationId)).concat("statusResponse.json"));

					log.info("Status response file generation started");
					// Written beside the id folder: "/out/123Ab9z" becomes
					// "/out/statusResponse.json", so every WIPO run that shares an output folder
					// overwrites the same file.
					generateStatusResponseJsonFile(status, validationId, fullPath);
					log.info("Status response file generation completed");
				}

				// Callback failures are logged and do not change the response.
				if (StringUtils.isNotBlank(url)) {
					try {
						log.info("Calling back the URL");
						callService.callback(callServiceRequest);
						log.info("callback service completed");
					} catch (Exception e) {
						if (log.isErrorEnabled()) {
							log.error("Generic exception trying to call webservice", e);
						}
					}
				}

				if (osName != null && osName.contains("windows")) {
					// mkdirs runs first, so the empty outbox folder is created even for WIPO
					// sequences. For non-WIPO ones the whole process folder is then moved onto
					// that freshly created empty folder, which REPLACE_EXISTING allows.
					if ((new File(CleanPath.cleanString(outboxPath.concat(validationId)))).mkdirs() && !verificationReport.getIsWIPOSequence()) {
						log.info("Moving files from process folder to outbox");
						moveFiles(processFolderPath, outboxFolderPath);
						log.info("Files successfully moved to outbox : {}", outboxFolderPath);
					}
				} else {
					// Same as the Windows branch, using the Unix outbox path and without progress
					// logging.
					if ((new File(CleanPath.cleanString(outboxPathUnix.concat(validationId)))).mkdirs() && !verificationReport.getIsWIPOSequence()) {
						moveFiles(processFolderPath, outboxFolderPath);
					}
				}

				log.info("Validation flow completed for Validation ID {}", validationId);
				log.info("--------------------------------- WIPO Sequence Validation completed successfully ------------------\n");

				// Validation has already finished synchronously at this point; the body carries
				// only the id for later status queries.
				resp = new ValidationResponse(validationId);
				return ResponseEntity.status(HttpStatus.ACCEPTED).body(resp);
			}
		}
	}


	/**
	 * Writes {"status": value, "validationId": id} to filePath, replacing any existing file. Write
	 * errors go to standard error and are not thrown, so callers cannot tell the file is missing.
	 */
	public static void generateStatusResponseJsonFile (String value, String validationId, String filePath) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("status", value);
		jsonObject.addProperty("validationId", validationId);

		Gson gson = new Gson();
		String jsonContent = gson.toJson(jsonObject);

		try (FileWriter fileWriter = new FileWriter(CleanPath.cleanString(filePath))) {
			fileWriter.write(jsonContent);
			log.info("Status response JSON generated successfully. ValidationId={}", validationId);
			System.out.println("Status response generated successfully at: " + filePath);
		} catch (IOException e) {
			System.err.println("Error writing status response: " + e.getMessage());
		}
	}

	/**
	 * Adds metadata to the report and renders both templates from one shared context. A template
	 * IOException becomes an unchecked ValidationException, which processValidationRequest turns
	 * into a 500 response.
	 */
	private void generateVerificationReport(String validationId, String lang, VerificationReport verificationReport, String reportXMLPath, String reportHTMLPath) {
		VelocityContext velocityContext = new VelocityContext();
		VerificationMessage[] validationMsgs = verificationReport.getValidationMsgs().toArray(new VerificationMessage[0]);
		// With no messages the key is left out entirely, so the templates see it as undefined
		// rather than as an empty array.
		if (validationMsgs.length > 0) {
			velocityContext.put("validationMsgs", validationMsgs);
		}
		verificationReport.setValidatorVersion(version);
		verificationReport.setReportHTMLPath(reportHTMLPath);
		verificationReport.setReportXMLPath(reportXMLPath);
		// The production date is stamped at render time, not when validation started.
		verificationReport.setProductionDate(verificationReport.generateProductionDate());
		velocityContext.put(VALIDATION, verificationReport);
		// The language code itself is given to the templates under the "rtl" key.
		velocityContext.put(RTL, lang);
		velocityContext.put(DATE_FORMAT, DateTimeFormatter.ofPattern(YYYY_MM_DD_HH_MM_SS));

		translateLiterals(lang, velocityContext);

		//xml report
		try {
			generateReport(xmlVerificationReportTemplate, validationId, reportXMLPath, velocityContext);

			//html report
			if (htmlFlag) {
				generateReport(htmlVerificationReportTemplate, validationId, reportHTMLPath, velocityContext);
				log.info("Verification report file generated successfully");
			}
		} catch (IOException e) {
			log.error(ERROR_GENERATING_REPORT_FOR, e);
			throw new ValidationException(ERROR_GENERATING_REPORT + e);
		}
	}

	/**
	 * Puts each localized column and section title into the context under the name the templates
	 * use; lookups go through the I18nUtils singleton, not through the static langJson map.
	 */
	private static void translateLiterals(String lang, VelocityContext velocityContext) {
		String applicationNumber = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.APPLICATION_NUMBER", lang);
		velocityContext.put("applicationNumber", applicationNumber);
		String filingDate = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.FILING_DATE", lang);
		velocityContext.put("filingDate", filingDate);
		String productionDate = I18nUtils.getInstance().getLocMessageFullKey("UI.MESSAGE.VERIFICATION.PROPERTY_NAMES.PRODUCTION_DATE", lang);
		velocityContext.put("productionDate", productionDate);
		String validatorVersion = I18nUtils.getInstance().getLocMessageFullKey("UI.MESSAGE.VERIFICATION.PROPERTY_NAMES.V_Version", lang);
		velocityContext.put("validatorVersion", validatorVersion);
		String softwareVersion = I18nUtils.getInstance().getLocMessageFullKey("UI.MESSAGE.VERIFICATION.PROPERTY_NAMES.SW_VERSION", lang);
		velocityContext.put("softwareVersion", softwareVersion);
		String severity = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.SEVERITY", lang);
		velocityContext.put("severity", severity);
		String detectedValue = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.DETECTED_VALUE", lang);
		velocityContext.put("detectedValue", detectedValue);
		String dataElement = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.DATA_ELEMENT", lang);
		velocityContext.put("dataElement", dataElement);
		String messageText = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.MESSAGE_TEXT", lang);
		velocityContext.put("messageText", messageText);
		String detectedSequence = I18nUtils.getInstance().getLocMessageFullKey("UI.DATA_TABLE.COLUMN.DETECTED_SEQUENCE", lang);
		velocityContext.put("detectedSequence", detectedSequence);
		String verificationReport = I18nUtils.getInstance().getLocMessageFullKey("UI.VERIFICATION_REPORT", lang);
		velocityContext.put("verificationReport", verificationReport);
		String verificationReportInformation = I18nUtils.getInstance().getLocMessageFullKey("UI.TITLE.VERIFICATION_REPORT_INFORMATION", lang);
		velocityContext.put("verificationReportInformation", verificationReportInformation);
		String verificationMessages = I18nUtils.getInstance().getLocMessageFullKey("UI.TITLE.VERIFICATION_MESSAGES", lang);
		velocityContext.put("verificationMessages", verificationMessages);
	}

	/**
	 * Writes UTF-8 and truncates any existing file at reportPath; the elapsed time is logged as,
	 * e.g., "35ms".
	 */
	private void generateReport(Template template, String validationId, String reportPath, VelocityContext velocityContext) throws IOException {
		long startTime = System.currentTimeMillis();
		try (FileWriter fileWriter = new FileWriter(CleanPath.cleanString(reportPath), StandardCharsets.UTF_8)) {
			template.merge( velocityContext, fileWriter );
		}
		long finshTime = System.currentTimeMillis();
		log.info(REPORT_GENERATED_FOR_IN, validationId, reportPath, finshTime - startTime + "ms");
	}

	/*
	* Reads the whole file into a single string
	*/
	private String readFile(File paramsFile) throws IOException {
		// Lines are joined without separators, so line breaks vanish; this is harmless for JSON. A
		// read error is logged and whatever was read so far is returned.
		FileReader fr = new FileReader(paramsFile);
		BufferedReader br = new BufferedReader(fr);
		String json = "";
		String line = "";
		try {
			while ((line = br.readLine()) != null) {
				json += line;
			}
		} catch (Exception e) {
			log.error("Exception trying to read the file" + paramsFile,e);
		} finally {
			br.close();
			fr.close();
		}
		log.info("Reading file completed. File={}", paramsFile.getName());
		return json;
	}

	/*
	* Reads the service request from the json file
	*/
	private ServiceRequest getServiceRequestFromFile(File paramsFile) throws IOException {
		// Starts with an empty ServiceRequest, which is returned unchanged if reading or parsing
		// throws.
		ServiceRequest serviceRequest = new ServiceRequest();

		String json ="";
		try {
			json = readFile(paramsFile);
			Gson gson = new Gson();
			serviceRequest = gson.fromJson(json, ServiceRequest.class);
			log.info("Service request parsing started. File={}", paramsFile.getName());
		} catch (Exception e) {
			log.error("Exception trying to read the service request from file" + paramsFile,e);
		}
		return serviceRequest;
	}

	/**
	 * Decides the status in this order: an existing report file named in serviceRequest.json gives
	 * FINISHED from its error count. Otherwise a process folder for the id gives RUNNING.
	 * Otherwise the reports folder gives FINISHED from its first XML file, and anything else gives
	 * NOT_FOUND.
	 */
	@Override
	public ValidationStatusResponse getValidationStatus(String validationId) throws IOException {
		log.info("Fecthing validation information for: {}", validationId);
		log.info("Checking validation status for request");
		// Also the value returned for a null id, with an empty report path.
		String status = "VERIFICATION_ID_ERROR";
		ServiceRequest params = new ServiceRequest();


		if (validationId == null) {
			status = "VERIFICATION_ID_ERROR";
			return new ValidationStatusResponse(status, "");
		}

		// Locations of the report, process and parameter files for this id
		String reportFile = "";
		File folderToSearch = null;
		File runningFormalityFolder = null;
		File runningFullFolder = null;
		File paramsFile = null;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName != null && osName.contains("windows")) {
			folderToSearch = new File(CleanPath.cleanString(reportsPath.concat(validationId)));
			runningFormalityFolder = new File(CleanPath.cleanString(processFormalityPath.concat(validationId)));
			runningFullFolder = new File(CleanPath.cleanString(processFullPath.concat(validationId)));
			paramsFile = new File(CleanPath.cleanString(paramsPath.concat(validationId).concat(File.separator).concat(SERVICE_REQUEST)));
		} else {
			folderToSearch = new File(CleanPath.cleanString(reportsPathUnix.concat(validationId)));
			runningFormalityFolder = new File(CleanPath.cleanString(processFormalityPathUnix.concat(validationId)));
			runningFullFolder = new File(CleanPath.cleanString(processFullPathUnix.concat(validationId)));
			paramsFile = new File(CleanPath.cleanString(paramsPathUnix.concat(validationId).concat(File.separator).concat(SERVICE_REQUEST)));
		}

		// Without serviceRequest.json the empty request is kept, its output path is null, and the
		// folder checks below decide.
		if (paramsFile.isFile())
			params = getServiceRequestFromFile(paramsFile);

		if (params.getVerificationReportOutputPath() == null || params.getVerificationReportOutputPath().isEmpty() ||
				!(new File(CleanPath.cleanString(params.getVerificationReportOutputPath()))).isFile()) {
			// The process folder exists from the start of a request until the outbox move, so its
			// presence is read as still running.
			if ((runningFormalityFolder.exists() && runningFormalityFolder.isDirectory())
					|| (runningFullFolder.exists() && runningFullFolder.isDirectory())) {
				status = "RUNNING";
			}
			else if (folderToSearch.exists()) {
				List<Path> xmlFiles;
				// Files.list must be closed, hence try-with-resources; a listing failure surfaces
				// as an unchecked exception.
				try (Stream<Path> paths = Files.list(folderToSearch.toPath())) {
					// Keep only regular files with the .xml extension
					xmlFiles = paths
							.filter(path -> Files.isRegularFile(path) && path.toString().endsWith(".xml"))
							.toList();
				} catch (IOException e) {
					throw new RuntimeException("Error listing XML files", e);
				}

				// A reports folder holding no XML file counts as NOT_FOUND.
				if (xmlFiles.isEmpty())
					return new ValidationStatusResponse("NOT_FOUND", reportFile);
				// Files.list gives no ordering guarantee, so "first" is whichever XML entry the
				// listing returns first.
				reportFile = xmlFiles.get(0).toString();
				int totalError = params.getTotalErrorQuantity();
				int totalWarning = params.getTotalWarningQuantity();

				// Only the error count decides: 0 errors and 3 warnings gives "FINISHED-VALID", 1
				// error gives "FINISHED-INVALID".
				if (totalError > 0)
					status = "FINISHED".concat("-").concat("INVALID");
				else
					status = "FINISHED".concat("-").concat("VALID");

			} else {
				status = "NOT_FOUND";
			}
		}
		else {
			// The report path recorded in serviceRequest.json is returned as-is.
			reportFile = params.getVerificationReportOutputPath();

			int totalError = params.getTotalErrorQuantity();
			int totalWarning = params.getTotalWarningQuantity();

			if (totalError > 0) {
				log.info("Validation completed with errors. Error count: {}", totalError);
				status = "FINISHED".concat("-").concat("INVALID");
				log.info("Validation status determined as FINISHED. ValidationId={}", validationId);
			} else {
				log.info("Validation completed successfully with no errors.");
				status = "FINISHED".concat("-").concat("VALID");
			}
		}
		return new ValidationStatusResponse(status, reportFile);
	}

	/*
	* Move the files from process folder to outbox
	*/
	private void moveFiles(String pathFrom, String pathTo){
		// Moves the whole process directory in one call rather than file by file; a non-empty
		// directory can only be moved this way within one file store. Failures are only logged,
		// leaving the process folder in place.
		try {
			// Source and destination paths of the file
			Path source = Paths.get(CleanPath.cleanString(pathFrom));
			Path destination = Paths.get(CleanPath.cleanString(pathTo));

			Files.move(source, destination, StandardCopyOption.REPLACE_EXISTING);
			log.info("file moved successfully to outbox", pathTo);
		} catch (Exception e) {
			log.error("Exception trying to move Files the service request ",e);
		}
	}

	/*
	* Produce the ID of the validation process
	*/
	private String produceRequestID(){
		// The id is the current millisecond count followed by four characters drawn from the
		// 62-character alphanumeric alphabet. For a count of 123 and draws "Ab9z" it is "123Ab9z",
		// and there are 62^4 = 14,776,336 suffixes per millisecond.
		SecureRandom random = new SecureRandom();

		String suffixCode = IntStream.range(0, 4)
				.mapToObj(i -> "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62)))
				.map(Object::toString)
				.collect(Collectors.joining());
		String identifierFolder = String.valueOf(new Date().getTime()).concat(suffixCode);
		return identifierFolder;
	}

	/*
	* Writes the service request to serviceRequest.json in the parameters folder
	*/
	private void fillServiceRequestJSON(ServiceRequest callServiceRequest) throws IOException {
		// The target folder comes from the request's process id, so the parameters folder for that
		// id must already exist. A failure to open the file throws IOException to the caller,
		// while write errors are only logged.
		Gson gson = new Gson();

		String osName = System.getProperty("os.name").toLowerCase();
		File paramsFile = null;

		String json = gson.toJson(callServiceRequest);
		if (osName != null && osName.contains("windows"))
			paramsFile = new File(CleanPath.cleanString(paramsPath.concat(callServiceRequest.getProcessID()).concat(File.separator).concat(SERVICE_REQUEST)));
		else
			paramsFile = new File(CleanPath.cleanString(paramsPathUnix.concat(callServiceRequest.getProcessID()).concat(File.separator).concat(SERVICE_REQUEST)));

		FileWriter fw = new FileWriter(paramsFile);
		BufferedWriter bw = new BufferedWriter(fw);
		try {
			bw.write(json);
			log.info("ServiceRequest.json generated successfully.");
		}catch (Exception e) {
			log.error("Exception trying to write the service request to json file" + paramsFile,e);

		}finally {
			bw.close();
		}
	}

	/*
	* Writes the validation parameters to requestParameters.json
	*/
	public void fillRequestParametersJSON(ValidationRequest request, Date startDate, String validationId) throws IOException {
		// Rebuilds the parameters from the request and writes them as JSON to
		// params/<id>/requestParameters.json. The separator added before the id adds to any
		// trailing one in the configured prefix, and the id folder must already exist.
		Gson gson = new Gson();

		String osName = System.getProperty("os.name").toLowerCase();
		File paramsFile = null;
		ValidationParams params = parseValidationParams(request, startDate);

		String json = gson.toJson(params);

		if (osName != null && osName.contains("windows"))
			paramsFile = new File(CleanPath.cleanString(paramsPath.concat(File.separator).concat(validationId
					.concat(File.separator).concat(REQUEST_PARAMETERS))));
		else
			paramsFile = new File(CleanPath.cleanString(paramsPathUnix.concat(File.separator).concat(validationId
					.concat(File.separator).concat(REQUEST_PARAMETERS))));

		FileWriter fw =  new FileWriter(paramsFile);
		BufferedWriter bw = new BufferedWriter(fw);
		try {
			bw.write(json);
			log.info("requestParameters.json generated successfully");
		} catch (Exception e) {
			log.error("Exception trying to write the validation parameters request to json file" + paramsFile,e);

		}finally {
			bw.close();
		}
	}


	/**
	 * Copies the request fields one by one and adds the start date; nothing is validated or
	 * defaulted here.
	 */
	private ValidationParams parseValidationParams(ValidationRequest request, Date startDate) {
		ValidationParams params =  new  ValidationParams();
		params.setNameFile(request.getNameFile());
		params.setType(request.getType());
		params.setCurrentApplicationNumber(request.getCurrentApplicationNumber());
		params.setCurrentSEQLVersionNumber(request.getCurrentSEQLVersionNumber());
		params.setParentApplicationNumber(request.getParentApplicationNumber());
		params.setParentSEQLVersionNumber(request.getParentSEQLVersionNumber());
		params.setSeqlInputLocation(request.getSeqlInputLocation());
		params.setVerificationReportOutputPath(request.getVerificationReportOutputPath());
		params.setStartDate(startDate);
		return params;
	}

	/**
	 * If building from the report throws, it is rebuilt with no report and the error text, so the
	 * callback still carries the id and parameters. An exception from that second call propagates.
	 */
	private ServiceRequest getcallServiceRequest(String reportFileName, String validationRequestId, ValidationParams params, VerificationReport validationReport) {
		ServiceRequest callServiceRequest;
			try {
				callServiceRequest = CallServiceParser.parserServiceRequest(reportFileName,validationRequestId,params,validationReport,CONSTANT_SUCCES);
			} catch (Exception e) {
				callServiceRequest = CallServiceParser.parserServiceRequest(reportFileName,validationRequestId,params,null,CONSTANT_ERROR_REPORT);
				if (log.isErrorEnabled()) {
					log.error(CONSTANT_ERROR_REPORT, e);
				}
			}
		return callServiceRequest;
	}

	/**
	 * Loads i18n/<language>.json from the classpath and flattens nested objects into dotted keys,
	 * so {"UI":{"MESSAGE":{...}}} yields keys like "UI.MESSAGE.ERROR...". The result replaces the
	 * shared static map; read errors are only logged.
	 */
	private static void loadMessagesFile(String language) {
		InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream("i18n/" + language + ".json");
		Gson gson = new Gson();
		try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
			JsonObject jsonObject = gson.fromJson(reader, JsonObject.class);

			langJson = JsonFlattener.flattenAsMap(gson.toJson(jsonObject));
		} catch (IOException e) {
			log.error("Error reading i18n/" + language + ".json: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns null for an unknown key; the cast assumes the flattened value is a string.
	 */
	private static String getLocMessage(String langKey) {
		return (String) langJson.get(langKey);
	}

}
