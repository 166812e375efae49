/*
 * Error-code exception for failed S3 calls. Every constructor tags it with
 * ErrorCode.S3_API_ERROR_CODE; they differ only in passing a message, a cause, or both.
 */
package com.lorbenex.polars.ubs.store.s3v2;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.spi.error.ErrorCode;

public class S3APIException extends ErrorCodeException {
    private static final ErrorCode errorCode = ErrorCode.S3_API_ERROR_CODE;

    public S3APIException(String message) {
        super(errorCode, message);
    }

    public S3APIException(Throwable e) {
        super(errorCode, e);
    }

    public S3APIException(String message, Throwable e) {
        super(errorCode, message, e);
    }

}
