package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * Spark was given too many arguments. It crosses the rpc boundary as an exception code.
 */
public class SparkTooManyArgumentsException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SparkTooManyArgumentsException() {
        super();
    }
}
