package com.fr.dp.integration.core.statistics.communication;

/**
 * Totals and speeds derived from the counters of a communication.
 */
public final class CommunicationTool {

    public static final String READ_SUCCEED_RECORDS = "readSucceedRecords";
    public static final String READ_SUCCEED_BYTES = "readSucceedBytes";
    public static final String READ_FAILED_RECORDS = "readFailedRecords";
    public static final String READ_FAILED_BYTES = "readFailedBytes";
    public static final String BYTE_SPEED = "byteSpeed";
    public static final String RECORD_SPEED = "recordSpeed";

    private CommunicationTool() {
    }

    public static long getTotalReadRecords(final Communication communication) {
        return communication.getLongCounter(READ_SUCCEED_RECORDS) + communication.getLongCounter(READ_FAILED_RECORDS);
    }

    public static long getTotalReadBytes(final Communication communication) {
        return communication.getLongCounter(READ_SUCCEED_BYTES) + communication.getLongCounter(READ_FAILED_BYTES);
    }

    /**
     * Sets on the new communication the read speeds (per second) since the previous one, and
     * returns it. An interval of a second or less counts as one second.
     */
    public static Communication getReportCommunication(Communication now, Communication old) {
        long intervalMillis = now.getTimestamp() - old.getTimestamp();
        long seconds = intervalMillis <= 1000L ? 1L : intervalMillis / 1000L;
        long bytes = getTotalReadBytes(now) - getTotalReadBytes(old);
        long records = getTotalReadRecords(now) - getTotalReadRecords(old);
        now.setLongCounter(BYTE_SPEED, bytes / seconds);
        now.setLongCounter(RECORD_SPEED, records / seconds);
        return now;
    }
}
