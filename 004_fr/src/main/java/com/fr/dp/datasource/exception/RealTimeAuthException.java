package com.fr.dp.datasource.exception;

/**
 * A source is not set up, or the user lacks the rights, for real-time reading. Carries the
 * i18n key of the message shown to users.
 */
public class RealTimeAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String messageKey;

    public RealTimeAuthException(String message, String messageKey) {
        super(message);
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }
}
