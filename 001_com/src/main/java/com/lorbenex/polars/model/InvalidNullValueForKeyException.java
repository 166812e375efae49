/*
 * A statement execution exception that carries only a message.
 */
package com.lorbenex.polars.model;

public final class InvalidNullValueForKeyException extends StatementExecutionException {

    public InvalidNullValueForKeyException(String message) {
        super(message);
    }

}
