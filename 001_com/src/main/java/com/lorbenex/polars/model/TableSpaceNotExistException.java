/*
 * Raised when a DDL request names a table space that does not exist.
 */
package com.lorbenex.polars.model;

public class TableSpaceNotExistException extends DDLException {
    public TableSpaceNotExistException(String message) {
        super(message);
    }
}
