/*
 * Each constant pairs a display message with an int code, and EndTimeEntity stores that code in
 * its type field.
 */
package com.fr.dp.schedule.domian.entities.endtime;

/**
 * 定时调度结束方式枚举
 */
public enum EndTimeType {
    /**
     * 无限期重复
     */
    ENDLESS("无限期", 0),
    /**
     * 到指定时间结束
     */
    CUSTOM_TIME("指定时间结束", 1),
    /**
     * 重复指定次数后结束
     */
    EXTRA_TIMES("重复指定次数", 2),
    /**
     * 执行后立即结束
     */
    END_IMMEDIATELY("立即结束", 3);

    String message;
    /**
     * The codes run from 0 to 3 in declaration order, so they equal ordinal().
     */
    int value;

    EndTimeType(String message, int value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }
}
