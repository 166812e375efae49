package com.fr.dp.integration.core.log.type;

/**
 * What a pipeline log entry is about. logTypeNum is stored; a search for a type covers the codes of
 * getAdaptNums.
 */
public enum LogType {

    MISSION_CRITICAL_NODE(1),

    SOURCE_READER(2),

    TARGET_WRITER(3),

    SOURCE_DDL(4),

    TARGET_DDL(5),

    GENERATE_DIRTY_DATA(6),

    DEAL_DIRTY_DATA(7),

    RE_SYNC_TABLE(8),

    HEARTBEAT_DETECTION(9),

    MQ_CHANNEL(10);

    private final int logTypeNum;

    LogType(int logTypeNum) {
        this.logTypeNum = logTypeNum;
    }

    public int getLogTypeNum() {
        return logTypeNum;
    }

    /**
     * The stored codes a search for this type matches.
     */
    public int[] getAdaptNums() {
        return new int[]{logTypeNum};
    }

    public static LogType getLogType(int logTypeNum) {
        for (LogType logType : values()) {
            if (logType.logTypeNum == logTypeNum) {
                return logType;
            }
        }
        throw new IllegalArgumentException("Unknown log type: " + logTypeNum);
    }
}
