/*
 * Holds the process-wide logging provider, starting with the slf4j-backed singleton; setLogger
 * swaps it, and a null argument is ignored so the current provider stays.
 */
package com.fr.log;

import com.lorbenex.polars.bi.Slf4jLoggerProvider;

/**
 * 日志的入口，默认输出到slf4j
 */
public class FineLoggerFactory {

    private static volatile AbstractFineLoggerProvider logger = Slf4jLoggerProvider.getInstance();

    private FineLoggerFactory() {
    }

    public static AbstractFineLoggerProvider getLogger() {
        return logger;
    }

    public static void setLogger(AbstractFineLoggerProvider provider) {
        if (provider != null) {
            logger = provider;
        }
    }
}
