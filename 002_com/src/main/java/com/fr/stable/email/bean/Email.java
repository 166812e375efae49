package com.fr.stable.email.bean;

import com.fr.stable.email.EmailAttachmentProvider;

import java.io.Serializable;

/**
 * An email to send: receivers, subject, body and attachments. Built with build() and the
 * setters named like the fields.
 */
public class Email implements Serializable {

    private static final long serialVersionUID = 1L;

    private String toAddress;

    private String carbonCopyAddress;

    private String blindCarbonCopyAddress;

    private String fromAddress;

    private String subject;

    private String bodyContent;

    private String format;

    private EmailAttachmentProvider[] attaches;

    private EmailAttachmentProvider[] contentAttaches;

    private String sessionID;

    private String templateName;

    public static Email build() {
        return new Email();
    }

    /**
     * Receivers, separated by commas.
     */
    public String getToAddress() {
        return toAddress;
    }

    public Email toAddress(String toAddress) {
        this.toAddress = toAddress;
        return this;
    }

    public String getCarbonCopyAddress() {
        return carbonCopyAddress;
    }

    public Email carbonCopyAddress(String carbonCopyAddress) {
        this.carbonCopyAddress = carbonCopyAddress;
        return this;
    }

    public String getBlindCarbonCopyAddress() {
        return blindCarbonCopyAddress;
    }

    public Email blindCarbonCopyAddress(String blindCarbonCopyAddress) {
        this.blindCarbonCopyAddress = blindCarbonCopyAddress;
        return this;
    }

    /**
     * Sender; the account's address when empty.
     */
    public String getFromAddress() {
        return fromAddress;
    }

    public Email fromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
        return this;
    }

    public String getSubject() {
        return subject;
    }

    public Email subject(String subject) {
        this.subject = subject;
        return this;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public Email bodyContent(String bodyContent) {
        this.bodyContent = bodyContent;
        return this;
    }

    /**
     * Format of the body, e.g. "html" or "text".
     */
    public String getFormat() {
        return format;
    }

    public Email format(String format) {
        this.format = format;
        return this;
    }

    /**
     * Files attached to the email.
     */
    public EmailAttachmentProvider[] getAttaches() {
        return attaches;
    }

    public Email attaches(EmailAttachmentProvider[] attaches) {
        this.attaches = attaches;
        return this;
    }

    /**
     * Files shown inside the body.
     */
    public EmailAttachmentProvider[] getContentAttaches() {
        return contentAttaches;
    }

    public Email contentAttaches(EmailAttachmentProvider[] contentAttaches) {
        this.contentAttaches = contentAttaches;
        return this;
    }

    /**
     * Session the email was sent from, for the record.
     */
    public String getSessionID() {
        return sessionID;
    }

    public Email sessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    /**
     * Template the email was made from, for the record.
     */
    public String getTemplateName() {
        return templateName;
    }

    public Email templateName(String templateName) {
        this.templateName = templateName;
        return this;
    }
}
