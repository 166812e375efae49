package com.fr.general.data;

/**
 * Failure while getting the data of a table data.
 */
public class TableDataException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Text put in front of the message when it is shown to a user.
     */
    private String detailMessage;

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public TableDataException(String message, String detailMessage) {
        super(message);
        this.detailMessage = detailMessage;
    }

    public TableDataException(String message, Throwable cause, String detailMessage) {
        super(message, cause);
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
