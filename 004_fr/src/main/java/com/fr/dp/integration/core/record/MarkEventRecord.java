package com.fr.dp.integration.core.record;

/**
 * A control mark in the record stream (incremental start, statistics reset...), with no row.
 */
public class MarkEventRecord extends EventRecord {

    private static final long serialVersionUID = 1L;

    public MarkEventRecord() {
    }

    public MarkEventRecord(EventRecordType type) {
        setType(type);
    }
}
