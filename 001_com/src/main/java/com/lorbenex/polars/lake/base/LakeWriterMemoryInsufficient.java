/*
 * Error-code exception carrying the lake-writer memory-insufficient code plus a caller-supplied
 * message.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.spi.error.ErrorCode;

public class LakeWriterMemoryInsufficient extends ErrorCodeException {

    public LakeWriterMemoryInsufficient(String message) {
        super(ErrorCode.LAKE_WRITER_MEMORY_INSUFFICIENT_ERROR_CODE, message);
    }
}
