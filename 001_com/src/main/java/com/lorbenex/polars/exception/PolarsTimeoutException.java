/*
 * An ErrorCodeException fixed to TIMEOUT_ERROR_CODE, so callers supply only the message.
 */
package com.lorbenex.polars.exception;

import com.lorbenex.polars.spi.error.ErrorCode;

public class PolarsTimeoutException extends ErrorCodeException {

    private static final ErrorCode errorCode = ErrorCode.TIMEOUT_ERROR_CODE;

    public PolarsTimeoutException(String message) {
        super(errorCode, message);
    }
}
