package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * Spark found no free port. It crosses the rpc boundary as an exception code.
 */
public class SparkPortException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SparkPortException() {
        super();
    }
}
