package com.fr.schedule.feature.job.exception;

/**
 * A failure of a schedule job carrying, besides its message, the text recorded in the task log
 * (for example the stack trace of the cause).
 */
public class CustomMessageException extends Exception {

    private static final long serialVersionUID = 1L;

    private String customMessage;

    public CustomMessageException(String message) {
        super(message);
    }

    public CustomMessageException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The text recorded in the task log; the message when none was set.
     */
    public String getCustomMessage() {
        return customMessage == null ? getMessage() : customMessage;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }
}
