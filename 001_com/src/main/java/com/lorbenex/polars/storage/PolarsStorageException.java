/*
 * Unchecked exception that ClusterStorageIOService uses to wrap failures from its open and release
 * methods; constructors forward to RuntimeException.
 */
package com.lorbenex.polars.storage;

/**
 * 存储层异常
 */
public class PolarsStorageException extends RuntimeException {

    public PolarsStorageException() {
    }

    public PolarsStorageException(String message) {
        super(message);
    }

    public PolarsStorageException(String message, Throwable cause) {
        super(message, cause);
    }

    public PolarsStorageException(Throwable cause) {
        super(cause);
    }
}
