/*
 * Error-coded exception for an absent chunk. Both constructors attach CHUNK_NOT_EXIST_ERROR_CODE,
 * one taking a message and the other a cause.
 */
package com.lorbenex.polars.ubs.store;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.spi.error.ErrorCode;

public class ChunkNotExistException extends ErrorCodeException {
    private static final ErrorCode errorCode = ErrorCode.CHUNK_NOT_EXIST_ERROR_CODE;

    public ChunkNotExistException(String message) {
        super(errorCode, message);
    }

    public ChunkNotExistException(Throwable cause) {
        super(errorCode, cause);
    }
}
