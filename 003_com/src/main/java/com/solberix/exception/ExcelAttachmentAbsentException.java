/*
 * Unchecked exception with only a message and a fixed serialVersionUID for serialization.
 */
package com.solberix.exception;

public class ExcelAttachmentAbsentException extends RuntimeException {
    private static final long serialVersionUID = -4828200181614787964L;

    public ExcelAttachmentAbsentException(String s) {
        super(s);
    }
}
