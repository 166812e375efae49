/*
 * Error-code exception for a block iterator that runs out of memory; every instance carries the
 * over-memory-limit error code and the message the caller supplies.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.spi.error.ErrorCode;

public class BlockIteratorMemoryInsufficientException extends ErrorCodeException {

    public BlockIteratorMemoryInsufficientException(String message){
        super(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE, message);
    }


}
