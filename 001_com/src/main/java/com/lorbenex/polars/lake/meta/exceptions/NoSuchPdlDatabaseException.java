package com.lorbenex.polars.lake.meta.exceptions;

/**
 * A lake database that was asked for does not exist. The message is a format string filled with the arguments.
 */
public class NoSuchPdlDatabaseException extends RuntimeException {

    public NoSuchPdlDatabaseException(String message, Object... args) {
        super(String.format(message, args));
    }

    public NoSuchPdlDatabaseException(Throwable cause, String message, Object... args) {
        super(String.format(message, args), cause);
    }
}
