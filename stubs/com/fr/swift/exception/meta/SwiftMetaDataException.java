/*
 * Stand-in for com.fr.swift.exception.meta.SwiftMetaDataException of the vendor's columnar log database
 * engine (not served): a table's metadata could not be read, e.g. a column index out of range.
 */
package com.fr.swift.exception.meta;

public class SwiftMetaDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public SwiftMetaDataException(String message) {
        super(message);
    }
}
