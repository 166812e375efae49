package com.fr.config;

/**
 * 一周的某一天，配置值按 ISO-8601 从周一(1)到周日(7)
 */
public enum DayOfWeek {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    private final int conf;

    DayOfWeek(int conf) {
        this.conf = conf;
    }

    public int getConf() {
        return conf;
    }

    /**
     * 对应的 java.util.Calendar 星期常量，周日为1、周一为2……周六为7
     */
    public int getCalendarDay() {
        return conf % 7 + 1;
    }

    /**
     * The configuration value, as settings store it and read it back with of(int)
     */
    @Override
    public String toString() {
        return String.valueOf(conf);
    }

    public static DayOfWeek of(int conf) {
        for (DayOfWeek day : values()) {
            if (day.conf == conf) {
                return day;
            }
        }
        throw new IllegalArgumentException("Invalid value for DayOfWeek: " + conf);
    }
}
