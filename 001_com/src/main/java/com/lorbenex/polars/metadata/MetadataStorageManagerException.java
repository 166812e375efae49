/*
 * Checked exception for metadata storage failures; it carries a message, a cause or both. Because
 * it is checked, callers of the storage methods that declare it must handle it or declare it
 * themselves.
 */
package com.lorbenex.polars.metadata;

/**
 * Any storage exception
 *
 */
public class MetadataStorageManagerException extends Exception {

    public MetadataStorageManagerException(Throwable cause) {
        super(cause);
    }

    public MetadataStorageManagerException(String message) {
        super(message);
    }

    public MetadataStorageManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
