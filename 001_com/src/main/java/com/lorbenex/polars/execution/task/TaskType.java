/*
 * Kinds of task, each tied to a fixed integer code that valueOf(int) and getValue convert between.
 */
package com.lorbenex.polars.execution.task;

public enum TaskType {
    ETL(0),
    QUERY(1),
    ANALYSE(2),
    SYS(3),
    AURORA(4),
    LAKE(5),
    CUSTOM_EXECUTE(6);

    final int value;

    TaskType(int value) {
        this.value = value;
    }

    /**
     * Maps a code back to its constant, for example 3 to SYS; any code outside 0 to 6 throws
     * UnsupportedOperationException.
     */
    public static TaskType valueOf(int value) {
        switch (value) {
            case 0:
                return ETL;
            case 1:
                return QUERY;
            case 2:
                return ANALYSE;
            case 3:
                return SYS;
            case 4:
                return AURORA;
            case 5:
                return LAKE;
            case 6:
                return CUSTOM_EXECUTE;
            default:
                throw new UnsupportedOperationException("TaskType unSupport value " + value);
        }
    }

    public int getValue() {
        return value;
    }
}
