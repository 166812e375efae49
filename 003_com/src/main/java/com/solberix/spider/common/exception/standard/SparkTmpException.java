package com.solberix.spider.common.exception.standard;

import com.solberix.exception.RuntimeEngineException;

/**
 * Spark failed on its temporary folder. It crosses the rpc boundary as an exception code.
 */
public class SparkTmpException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SparkTmpException() {
        super();
    }
}
