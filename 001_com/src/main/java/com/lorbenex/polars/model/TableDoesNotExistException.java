/*
 * DDLException subtype built from a message alone; it adds no fields or behavior.
 */
package com.lorbenex.polars.model;

public class TableDoesNotExistException extends DDLException {

    public TableDoesNotExistException(String message) {
        super(message);
    }

}
