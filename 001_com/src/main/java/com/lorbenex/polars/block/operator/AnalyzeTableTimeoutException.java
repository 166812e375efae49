/*
 * Exception that tags a caller-supplied message with the timeout error code; every instance uses
 * the same static code.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.spi.error.ErrorCode;

public class AnalyzeTableTimeoutException extends ErrorCodeException {
    private static final ErrorCode errorCode = ErrorCode.TIMEOUT_ERROR_CODE;

    public AnalyzeTableTimeoutException(String message) {
        super(errorCode, message);
    }
}
