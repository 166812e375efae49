/*
 * Unchecked exception that carries a message and a cause, with no ErrorCode attached.
 */
package com.fr.dp.exception;

public class DirtyRecordException extends RuntimeException {

    public DirtyRecordException(String message, Throwable t) {
        super(message, t);
    }
}
