package com.lorbenex.polars.model;

/**
 * A transaction was asked to record a state that contradicts what it already holds.
 */
public class TxnException extends RuntimeException {

    public TxnException(String message) {
        super(message);
    }

    public TxnException(String message, Throwable cause) {
        super(message, cause);
    }
}
