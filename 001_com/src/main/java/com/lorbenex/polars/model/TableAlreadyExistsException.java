/*
 * DDLException subtype built from a message alone; it adds no fields or behavior.
 */
package com.lorbenex.polars.model;

public class TableAlreadyExistsException extends DDLException {

    public TableAlreadyExistsException(String message) {
        super(message);
    }

}
