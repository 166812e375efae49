/*
 * Unchecked exception for store failures, passing the usual RuntimeException constructors straight
 * through; FDBExceptionConvertor uses the message-and-cause form for failures that are neither
 * runtime nor interrupt exceptions.
 */
package com.lorbenex.polars.record;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 存储异常基类
 */
public class StoreBaseException extends RuntimeException{
    private static final Logger LOGGER = LoggerFactory.getLogger(StoreBaseException.class);

    public StoreBaseException() {
        super();
    }

    public StoreBaseException(String message) {
        super(message);
    }

    public StoreBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public StoreBaseException(Throwable cause) {
        super(cause);
    }

    public StoreBaseException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
