package com.lorbenex.spider.column.load.strategy;

/**
 * What a load runs for, as sent in the "taskType" property by its code.
 */
public enum TaskType {
    ETL(0),
    DASHBOARD(1);

    private final int code;

    TaskType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static TaskType from(int code) {
        for (TaskType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown task type: " + code);
    }
}
