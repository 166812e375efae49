package com.fr.dp.integration.core.log.type;

/**
 * Whether a pipeline log entry belongs to the whole task or to one table. classNum is stored.
 */
public enum LogClass {

    TASK(1),

    TABLE(2);

    private final int classNum;

    LogClass(int classNum) {
        this.classNum = classNum;
    }

    public int getClassNum() {
        return classNum;
    }

    public static LogClass getLogClass(int classNum) {
        for (LogClass logClass : values()) {
            if (logClass.classNum == classNum) {
                return logClass;
            }
        }
        throw new IllegalArgumentException("Unknown log class: " + classNum);
    }
}
