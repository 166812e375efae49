/*
 * A thin wrapper that forwards info and error calls to one SLF4J logger; format strings use
 * SLF4J's {} placeholders.
 */
package com.lorbenex.rpc.common.logger;

import org.slf4j.Logger;

/**
 * Log of the rpc layer.
 */
public class FineRpcLogger {

    private final Logger logger;

    /**
     * Package-private, so instances come from the factory in this package.
     */
    FineRpcLogger(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
