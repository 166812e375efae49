package com.lorbenex.polars.storage;

/**
 * Storage failed: data or metadata could not be read or written.
 */
public class DataStorageManagerException extends RuntimeException {

    public DataStorageManagerException(String message) {
        super(message);
    }

    public DataStorageManagerException(Throwable cause) {
        super(cause);
    }

    public DataStorageManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
