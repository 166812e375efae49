package com.lorbenex.polars.lake.meta.exceptions;

/**
 * A lake meta record to be created exists already. The message is a format string filled with the arguments.
 */
public class PdlRecordAlreadyExistsException extends RuntimeException {

    public PdlRecordAlreadyExistsException(String message, Object... args) {
        super(String.format(message, args));
    }

    public PdlRecordAlreadyExistsException(Throwable cause, String message, Object... args) {
        super(String.format(message, args), cause);
    }
}
