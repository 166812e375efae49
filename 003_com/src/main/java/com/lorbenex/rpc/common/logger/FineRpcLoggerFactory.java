/*
 * Hands out one logger named com.lorbenex.rpc, created once, so every caller gets the same
 * instance.
 */
package com.lorbenex.rpc.common.logger;

import org.slf4j.LoggerFactory;

public class FineRpcLoggerFactory {

    private static final FineRpcLogger LOGGER = new FineRpcLogger(LoggerFactory.getLogger("com.lorbenex.rpc"));

    public static FineRpcLogger getLogger() {
        return LOGGER;
    }
}
