package com.lorbenex.polars.lake.meta.exceptions;

/**
 * A lake meta change lost against a concurrent change and was not applied. The message is a format string filled with the arguments.
 */
public class PdlCommitFailedException extends RuntimeException {

    public PdlCommitFailedException(String message, Object... args) {
        super(String.format(message, args));
    }

    public PdlCommitFailedException(Throwable cause, String message, Object... args) {
        super(String.format(message, args), cause);
    }

    public PdlCommitFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
