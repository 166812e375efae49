package com.lorbenex.polars.model;

/**
 * A DDL statement failed: the schema object it names is missing or already exists.
 */
public class DDLException extends StatementExecutionException {

    public DDLException() {
        super();
    }

    public DDLException(String message) {
        super(message);
    }

    public DDLException(Throwable cause) {
        super(cause);
    }

    public DDLException(String message, Throwable cause) {
        super(message, cause);
    }
}
