package com.solberix.spider.sparksql.exception;

import com.solberix.exception.RuntimeEngineException;

/**
 * A failure inside Spark, passed on with Spark's message.
 */
public class SpiderWrapSparkException extends RuntimeEngineException {

    private static final long serialVersionUID = 1L;

    public SpiderWrapSparkException(String message, Throwable cause) {
        super(message, cause);
    }
}
