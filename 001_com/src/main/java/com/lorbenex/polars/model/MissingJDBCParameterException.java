/*
 * Execution exception for an unset JDBC parameter that keeps the index; for example, index 3 gives
 * the message "Missing JDBC parameter index 3".
 */
package com.lorbenex.polars.model;

public class MissingJDBCParameterException extends StatementExecutionException {

    private final int index;

    public MissingJDBCParameterException(int index) {
        super("Missing JDBC parameter index " + index);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
