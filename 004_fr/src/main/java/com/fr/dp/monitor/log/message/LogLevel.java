package com.fr.dp.monitor.log.message;

/**
 * Levels of task logs, from the most verbose to BASIC, which is always written. A message is kept
 * when its level is at least the configured one.
 */
public enum LogLevel {

    DEBUG(1, "DEBUG"),

    INFO(2, "INFO"),

    WARN(3, "WARN"),

    ERROR(4, "ERROR"),

    BASIC(5, "BASIC");

    private final int level;

    private final String name;

    LogLevel(int level, String name) {
        this.level = level;
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public static LogLevel getLogLevel(int level) {
        for (LogLevel logLevel : values()) {
            if (logLevel.level == level) {
                return logLevel;
            }
        }
        throw new IllegalArgumentException("Unknown log level: " + level);
    }

    /**
     * The level with this name, ignoring case.
     */
    public static LogLevel getLogLevel(String name) {
        for (LogLevel logLevel : values()) {
            if (logLevel.name.equalsIgnoreCase(name)) {
                return logLevel;
            }
        }
        throw new IllegalArgumentException("Unknown log level: " + name);
    }
}
