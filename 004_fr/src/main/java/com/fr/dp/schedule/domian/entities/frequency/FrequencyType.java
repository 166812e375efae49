/*
 * Frequency kinds, each with a display message and an int code from 0 to 4.
 */
package com.fr.dp.schedule.domian.entities.frequency;

/**
 * 定时调度频率枚举
 *
 */
public enum FrequencyType {
    /**
     * 未启用
     */
    OFF("未开启", 0),
    /**
     * 只执行一次
     */
    ONCE("只执行一次", 1),
    /**
     * 重复执行（简单频率）
     */
    SIMPLE_REPETITION("简单重复执行", 2),

    /**
     * 明细频率设置
     */
    DETAIL_FREQUENCY("明细频率设置", 3),
    /**
     * 表达式设定
     */
    CRON("表达式设定", 4);


    String message;
    int value;

    FrequencyType(String message, int value) {
        this.message = message;
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants in a loop and matches on the int code: getFrequency(2) returns
     * SIMPLE_REPETITION. A code with no match, such as 5, throws IllegalArgumentException instead
     * of returning null.
     */
    public static FrequencyType getFrequency(int key) {
        for (FrequencyType value : FrequencyType.values()) {
            final int valuer = value.getValue();
            if (valuer == key) {
                return value;
            }
        }
        throw new IllegalArgumentException("no such frequency type " + key);
    }


}
