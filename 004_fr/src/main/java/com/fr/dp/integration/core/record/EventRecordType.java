package com.fr.dp.integration.core.record;

/**
 * Kinds of real-time event records: row changes, rows read by the full sync, and control events.
 */
public enum EventRecordType {

    INSERT("c"),

    UPDATE("u"),

    DELETE("d"),

    /**
     * A row read by the full (snapshot) sync.
     */
    READ("r"),

    SCHEMA_CHANGE("s"),

    SNAPSHOT_START("ss"),

    SNAPSHOT_FINISHED("sf"),

    /**
     * The incremental sync starts from here.
     */
    INCREMENTAL_START("is"),

    CHECKPOINT("cp"),

    DUMMY("dm"),

    /**
     * Statistics are to be reset.
     */
    RESET_STATS("rs");

    private final String op;

    EventRecordType(String op) {
        this.op = op;
    }

    /**
     * Short code of the type, used in messages.
     */
    public String getOp() {
        return op;
    }
}
