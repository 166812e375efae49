package com.fr.dp.integration.datasource;

/**
 * How a real-time reader gets the changes of its source. The read mode name is what task configs
 * and connection checks carry.
 */
public enum RealtimeReadMode {

    BINLOG("binlog"),

    LOGMINER("logminer"),

    XSTREAM("xstream"),

    SQLSERVER_CDC("sqlserver_cdc"),

    WAL2JSON("wal2json"),

    DB2_CDC("db2_cdc"),

    HANA_TRIGGER_V1("hana_trigger_v1"),

    KAFKA_TOPIC("kafka_topic");

    private final String readModeName;

    RealtimeReadMode(String readModeName) {
        this.readModeName = readModeName;
    }

    public String getReadModeName() {
        return readModeName;
    }

    /**
     * The mode with this name (or constant name), ignoring case.
     */
    public static RealtimeReadMode getReadMode(String readModeName) {
        for (RealtimeReadMode mode : values()) {
            if (mode.readModeName.equalsIgnoreCase(readModeName) || mode.name().equalsIgnoreCase(readModeName)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("Unknown realtime read mode: " + readModeName);
    }
}
