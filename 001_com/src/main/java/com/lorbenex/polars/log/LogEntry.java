package com.lorbenex.polars.log;

import java.util.Arrays;

/**
 * One entry of the commit log: when, what kind (type code), in which transaction, on which table
 * and block, with an optional payload.
 */
public class LogEntry {

    public final long timestamp;
    public final short type;
    public final long transactionId;
    public final String tableName;
    public final long blockId;
    public final byte[] value;

    public LogEntry(long timestamp, short type, long transactionId, String tableName, long blockId, byte[] value) {
        this.timestamp = timestamp;
        this.type = type;
        this.transactionId = transactionId;
        this.tableName = tableName;
        this.blockId = blockId;
        this.value = value;
    }

    @Override
    public String toString() {
        return "LogEntry{" +
                "timestamp=" + timestamp +
                ", type=" + type +
                ", transactionId=" + transactionId +
                ", tableName='" + tableName + '\'' +
                ", blockId=" + blockId +
                ", value=" + Arrays.toString(value) +
                '}';
    }
}
