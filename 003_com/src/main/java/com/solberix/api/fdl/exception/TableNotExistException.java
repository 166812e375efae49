/*
 * Unchecked exception whose message names the table, for example "Table orders not exist".
 */
package com.solberix.api.fdl.exception;

public class TableNotExistException extends RuntimeException {
    private static final long serialVersionUID = -6127392013221036240L;

    public TableNotExistException(String fdlTable) {
        super(String.format("Table %s not exist", fdlTable));
    }
}
