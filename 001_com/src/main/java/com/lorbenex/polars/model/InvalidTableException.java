package com.lorbenex.polars.model;

/**
 * A table or tablespace definition that is not valid.
 */
public class InvalidTableException extends DDLException {

    public InvalidTableException(String message) {
        super(message);
    }
}
