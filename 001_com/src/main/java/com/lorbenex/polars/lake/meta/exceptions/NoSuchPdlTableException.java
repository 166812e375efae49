package com.lorbenex.polars.lake.meta.exceptions;

/**
 * A lake table that was asked for does not exist. The message is a format string filled with the arguments.
 */
public class NoSuchPdlTableException extends RuntimeException {

    public NoSuchPdlTableException(String message, Object... args) {
        super(String.format(message, args));
    }

    public NoSuchPdlTableException(Throwable cause, String message, Object... args) {
        super(String.format(message, args), cause);
    }
}
