package com.lorbenex.polars.mpp.spi;

/**
 * Failure of the MPP engine, with its error code.
 */
public class PolarsMppException extends RuntimeException {
    private final StandardErrorCode errorCode;

    public PolarsMppException(StandardErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public StandardErrorCode getErrorCode() {
        return errorCode;
    }
}
