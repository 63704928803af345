/*
 * Holds the data for one verification report: production date, source file name, sequence counts,
 * application details, version strings, report paths and the list of verification messages.
 * Because JAXB access is set to NONE, only the annotated message list is bound to XML, with each
 * entry written as a VerificationMessage element inside a VerificationMessageBag wrapper. Lombok
 * generates the accessors for every field.
 */
package org.dalritix.st26.ipotool.validator.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

import org.dalritix.st26.ipotool.validator.parser.VerificationMessage;

/**
 * This is a container class for the Verification report
 */
@Data
@XmlRootElement(name = "VerificationReport")
@XmlAccessorType(XmlAccessType.NONE)
public class VerificationReport {

    private String productionDate;
    private String sourceFileName;
    @XmlElementWrapper(name = "VerificationMessageBag")
    @XmlElement(name = "VerificationMessage")
    private List<VerificationMessage> validationMsgs = new ArrayList<>();
    private String seqInputQuantity;
    private String seqIDQuantity;
    private String applicationNumberText;
    private String filingDate;
    private String validatorVersion;
    private String softwareVersion;
    private String reportXMLPath;
    private String reportHTMLPath;
    private Boolean isWIPOSequence;

    /**
     * Returns 0 when the list has been set to null, so callers need no null check.
     */
    public long getTotalMessages() {
        return validationMsgs == null ? 0 : validationMsgs.size();
    }

    /**
     * Formats the current instant as a UTC calendar date in yyyy-MM-dd form, so the result does
     * not depend on the server's time zone. It only returns the string and does not store it in
     * productionDate.
     */
    public String generateProductionDate() {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        Date date = new Date();

        Instant instant = date.toInstant();
        LocalDateTime ldt = LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
        return ldt.format(formatter);
    }

}
