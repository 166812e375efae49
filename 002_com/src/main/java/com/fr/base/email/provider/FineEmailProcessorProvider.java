package com.fr.base.email.provider;

import javax.mail.internet.MimeUtility;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Decides the mail session properties and the text encoding of the emails sent.
 */
public interface FineEmailProcessorProvider {

    /**
     * Java mail session properties for the account's SMTP server.
     */
    Map<String, Object> loadMailProperties(String mailHost, String encryption, String port, String fromEmailAddress, String password);

    /**
     * The text (e.g. the subject) encoded for a mail header; UTF-8 base64 by default.
     */
    default String encodeEmailText(String text) {
        try {
            return MimeUtility.encodeText(text, charset(), "B");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Charset of the display names of addresses and of the encoded texts.
     */
    default String charset() {
        return "UTF-8";
    }
}
