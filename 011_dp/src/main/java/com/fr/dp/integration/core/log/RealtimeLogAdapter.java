package com.fr.dp.integration.core.log;

import com.fr.dp.datasource.meta.DBTable;

import java.time.Instant;

/**
 * Where real-time readers and writers report progress and problems, for the whole task or for one
 * source table.
 */
public interface RealtimeLogAdapter {

    /**
     * The periodic read metric; lastMessageInstant is the time of the last message read, or null.
     */
    void logSourceReadLoopMetric(String metricInfo, Instant lastMessageInstant);

    /**
     * The reader is being prepared, e.g. its start position is known.
     */
    default void infoTaskSourcePrepare(String desc, String detail) {
        infoTaskSourceRead(desc, detail);
    }

    void infoTaskSourceRead(String desc, String detail);

    void infoTaskSourceRead(String desc);

    void errorTaskSourceRead(String desc, Throwable throwable);

    void errorTaskSourceRead(String desc, String detail);

    void warnTaskSourceRead(String desc, String detail);

    void warnTaskSourceRead(String desc);

    void errorTableSourceRead(DBTable sourceTable, String desc, String detail);

    void errorTableSourceRead(DBTable sourceTable, String desc, Throwable t);

    void warnTableSourceRead(DBTable sourceTable, String desc);

    void warnTableSourceRead(DBTable sourceTable, String desc, String detail);

    void infoTableSourceRead(DBTable sourceTable, String desc, String detail);

    void errorTaskTargetWrite(String desc, Throwable throwable);

    void infoSourceTableDDL(DBTable sourceTable, String desc, String info);

    void warnSourceTableDDL(DBTable sourceTable, String desc, String info);

    void infoTargetTableDDL(DBTable sourceTable, String desc, String info);

    void errorTargetTableDDL(DBTable sourceTable, String desc, String info);

    void warnTargetDirtyData(DBTable sourceTable, String desc);
}
