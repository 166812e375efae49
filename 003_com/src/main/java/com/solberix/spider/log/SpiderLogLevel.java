package com.solberix.spider.log;

import java.util.Locale;

/**
 * Log levels of the engine server; a higher level logs more.
 */
public enum SpiderLogLevel {
    OFF(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4);

    private final int level;

    SpiderLogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The level of the name, ignoring case; unknown or empty names give OFF.
     */
    public static SpiderLogLevel from(String name) {
        if (name != null) {
            String upper = name.trim().toUpperCase(Locale.ROOT);
            for (SpiderLogLevel value : values()) {
                if (value.name().equals(upper)) {
                    return value;
                }
            }
        }
        return OFF;
    }
}
