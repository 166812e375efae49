package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * Spark ran out of memory. It crosses the rpc boundary as an exception code.
 */
public class SparkOutOfMemoryException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SparkOutOfMemoryException() {
        super();
    }
}
