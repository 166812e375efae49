package com.lorbenex.polars.lake.meta.exceptions;

/**
 * A lake schema that was asked for does not exist. The message is a format string filled with the arguments.
 */
public class NoSuchPdlSchemaException extends RuntimeException {

    public NoSuchPdlSchemaException(String message, Object... args) {
        super(String.format(message, args));
    }

    public NoSuchPdlSchemaException(Throwable cause, String message, Object... args) {
        super(String.format(message, args), cause);
    }
}
