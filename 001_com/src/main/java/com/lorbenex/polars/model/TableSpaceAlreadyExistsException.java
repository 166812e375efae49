/*
 * Raised for a DDL request naming a table space that already exists.
 */
package com.lorbenex.polars.model;

public class TableSpaceAlreadyExistsException extends DDLException {
    public TableSpaceAlreadyExistsException(String message) {
        super(message);
    }
}
