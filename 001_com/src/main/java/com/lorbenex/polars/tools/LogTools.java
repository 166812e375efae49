/*
 * Prefixes log messages with fixed tags, [WARN_DISPLAY], [ERROR_DISPLAY] or [CRITICAL], so they
 * stand out in logs. The error variants keep SLF4J's {} placeholder formatting, because the tag is
 * joined to the format string before the arguments are applied.
 */
package com.lorbenex.polars.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogTools {

    public static final String ERROR_DISPLAY = "[ERROR_DISPLAY]";
    public static final String ERROR_CRITICAL = "[CRITICAL]";
    public static final String WARN_DISPLAY = "[WARN_DISPLAY]";
    private static final Logger LOGGER = LoggerFactory.getLogger(LogTools.class);

    public static void warnDisplay(Logger logger, String info) {
        logger.warn(WARN_DISPLAY + info);
    }

    public static void errorDisplay(Logger logger, String format, Object... arguments) {
        logger.error(ERROR_DISPLAY + format, arguments);
    }

    public static void criticalErrorDisplay(Logger logger, String format, Object... arguments) {
        logger.error(ERROR_CRITICAL + format, arguments);
    }

}
