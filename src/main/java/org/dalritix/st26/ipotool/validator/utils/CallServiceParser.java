/*
 * Builds the ServiceRequest that describes one ST.26 validation run from the request parameters
 * and, when present, the verification report. Times are stamped in UTC, elapsed time is measured
 * up to the moment of the call, and warning and error totals are counted from the report messages.
 */
package org.dalritix.st26.ipotool.validator.utils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.dalritix.st26.ipotool.validator.model.ServiceRequest;
import org.dalritix.st26.ipotool.validator.model.ValidationParams;
import org.dalritix.st26.ipotool.validator.model.VerificationReport;
import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;

public class CallServiceParser {

    private CallServiceParser() {
    }

    /**
     * The end time is taken inside this call, so it should run when processing is finished; params
     * and its start date must not be null.
     */
    public static ServiceRequest parserServiceRequest(final String fileReportName, final String validationRequestId,
            final ValidationParams params, final VerificationReport report, final String httpStatus) {
        final ServiceRequest request = new ServiceRequest();
        request.setProcessID(validationRequestId);
        request.setSeqlType("ST.26");
        request.setHttpStatus(httpStatus);

        request.setCurrentApplicationNumber(params.getCurrentApplicationNumber());
        request.setCurrentSEQLVersionNumber(params.getCurrentSEQLVersionNumber());
        request.setParentApplicationNumber(params.getParentApplicationNumber());
        request.setParentSEQLVersionNumber(params.getParentSEQLVersionNumber());

        request.setVerificationReportOutputPath(fileReportName);
        request.setSeqlInputLocation(params.getSeqlInputLocation());

        // Date carries only milliseconds, so the last three of the six fraction digits are always
        // 000.
        final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS");

        final Instant instantStart = params.getStartDate().toInstant();
        // Both timestamps are rendered in UTC whatever the server time zone.
        final LocalDateTime ldt = instantStart.atOffset(ZoneOffset.UTC).toLocalDateTime();
        final String startDateFormat = ldt.format(formatter);

        final Date endDate = new Date();
        final Instant instantEnd = endDate.toInstant();
        final LocalDateTime ldtEnd = instantEnd.atOffset(ZoneOffset.UTC).toLocalDateTime();
        final String endDateFormat = ldtEnd.format(formatter);
        // Milliseconds between start and now, e.g. a start at 10:00:00.250 and an end at
        // 10:00:01.000 give 750.
        final Long elapsedTime = endDate.getTime() - params.getStartDate().getTime();

        request.setStartTime(startDateFormat);
        request.setEndTime(endDateFormat);
        request.setElapsedTime(elapsedTime);

        // Without a report the quantity and count fields are left unset.
        if (report != null) {
        	
            // A null or empty string leaves the quantity unset, while non-numeric text throws
            // NumberFormatException.
            if (report.getSeqIDQuantity() != null && !report.getSeqIDQuantity().isEmpty()) {
                request.setSeqIDQuantity(Integer.parseInt(report.getSeqIDQuantity()));
            }
            if (report.getSeqInputQuantity() != null && !report.getSeqInputQuantity().isEmpty()) {
                request.setSeqInputQuantity(Integer.parseInt(report.getSeqInputQuantity()));
            }

            // Types are matched exactly, so messages of any other type count toward neither total,
            // yet every message still goes into the error summary.
            final int warnCount = (int) report.getValidationMsgs().stream()
                    .filter(obj -> "WARNING".equals(obj.getType())).count();
            final int errCount = (int) report.getValidationMsgs().stream().filter(obj -> "ERROR".equals(obj.getType()))
                    .count();
            request.setTotalWarningQuantity(warnCount);
            request.setTotalErrorQuantity(errCount);
            request.setErrorSummary(report.getValidationMsgs());
        }

        return request;
    }
}
