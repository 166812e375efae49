package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * The spark context failed to start. It crosses the rpc boundary as an exception code.
 */
public class SparkInitialException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SparkInitialException() {
        super();
    }
}
