/*
 * Maps the platform's four levels to log4j2 levels so setLogLevel can pass them straight to the
 * log4j2 configurator.
 */
package com.fr.log;

import org.apache.logging.log4j.Level;

/**
 * 日志级别
 */
public enum LogLevel {
    DEBUG(Level.DEBUG),
    INFO(Level.INFO),
    WARN(Level.WARN),
    ERROR(Level.ERROR);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
