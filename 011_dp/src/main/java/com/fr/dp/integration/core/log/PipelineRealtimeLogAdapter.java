/*
 * Implements RealtimeLogAdapter by turning each realtime-sync event into a PipelineLogger call
 * with a fixed LogType. Task-wide events go through getTask. Events about a source table go
 * through getTable after the DBTable is translated into its mapped id. The adapter only reads the
 * id map given at construction, and a table missing from that map fails with
 * IllegalArgumentException before anything is logged. Heartbeat metrics are logged as a warning
 * when the last message is more than a day old, and as info otherwise.
 */
package com.fr.dp.integration.core.log;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.util.I18nUtil;
import com.fr.third.guava.base.Preconditions;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PipelineRealtimeLogAdapter implements RealtimeLogAdapter {
    private final PipelineLogger pipelineLogger;
    /**
     * Looked up on every table-level call to turn the table into the id stored with the entry.
     */
    private final Map<DBTable, String> sourceTableIdMap;

    public PipelineRealtimeLogAdapter(PipelineLogger pipelineLogger, Map<DBTable, String> sourceTableIdMap) {
        this.pipelineLogger = pipelineLogger;
        this.sourceTableIdMap = sourceTableIdMap;
    }

    @Override
    public void logSourceReadLoopMetric(String metricInfo, Instant lastMessageInstant) {
        // The cutoff is 86400 seconds before now. A last message 25 hours ago yields a warning and
        // one 23 hours ago yields info; a null instant also falls through to info.
        if (lastMessageInstant != null && lastMessageInstant.isBefore(Instant.now().minusSeconds(TimeUnit.DAYS.toSeconds(1)))) {
            pipelineLogger.getTask().warn(LogType.HEARTBEAT_DETECTION,
                    I18nUtil.getLocText("FDL_PipelineInte_Pipeline_Task_Reader_Runtime_Metric_May_Slow"), metricInfo);
        } else {
            pipelineLogger.getTask().info(LogType.HEARTBEAT_DETECTION,
                    I18nUtil.getLocText("FDL_PipelineInte_Pipeline_Task_Reader_Runtime_Metric"), metricInfo);
        }
    }

    @Override
    public void infoTaskSourceRead(String desc, String detail) {
        // Task-level source read messages use SOURCE_READER with an empty table id.
        pipelineLogger.getTask().info(LogType.SOURCE_READER, desc, detail);
    }

    @Override
    public void infoTaskSourceRead(String desc) {
        pipelineLogger.getTask().info(LogType.SOURCE_READER, desc);
    }

    @Override
    public void errorTaskSourceRead(String desc, Throwable throwable) {
        pipelineLogger.getTask().error(LogType.SOURCE_READER, desc, throwable);
    }

    @Override
    public void errorTaskSourceRead(String desc, String detail) {
        pipelineLogger.getTask().error(LogType.SOURCE_READER, desc, detail);
    }

    @Override
    public void warnTaskSourceRead(String desc, String detail) {
        pipelineLogger.getTask().warn(LogType.SOURCE_READER, desc, detail);
    }

    @Override
    public void warnTaskSourceRead(String desc) {
        pipelineLogger.getTask().warn(LogType.SOURCE_READER, desc);
    }

    @Override
    public void errorTableSourceRead(DBTable sourceTable, String desc, String detail) {
        // getSourceTableId runs first, so getTable sets the thread-local only once the id is
        // found, and the logging call right after consumes it.
        pipelineLogger.getTable(getSourceTableId(sourceTable)).error(LogType.SOURCE_READER, desc, detail);
    }

    @Override
    public void errorTableSourceRead(DBTable sourceTable, String desc, Throwable t) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).error(LogType.SOURCE_READER, desc, t);
    }

    @Override
    public void warnTableSourceRead(DBTable sourceTable, String desc) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).warn(LogType.SOURCE_READER, desc);
    }

    @Override
    public void warnTableSourceRead(DBTable sourceTable, String desc, String detail) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).warn(LogType.SOURCE_READER, desc, detail);
    }

    @Override
    public void infoTableSourceRead(DBTable sourceTable, String desc, String detail) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).info(LogType.SOURCE_READER, desc, detail);
    }

    /**
     * Target write errors are logged at task level, with no table id.
     */
    @Override
    public void errorTaskTargetWrite(String desc, Throwable throwable) {
        pipelineLogger.getTask().error(LogType.TARGET_WRITER, desc, throwable);
    }

    /**
     * DDL events use SOURCE_DDL or TARGET_DDL, and the info argument becomes the detail. Target
     * DDL entries are still keyed by the source table.
     */
    @Override
    public void infoSourceTableDDL(DBTable sourceTable, String desc, String info) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).info(LogType.SOURCE_DDL, desc, info);
    }

    @Override
    public void warnSourceTableDDL(DBTable sourceTable, String desc, String info) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).warn(LogType.SOURCE_DDL, desc, info);
    }

    @Override
    public void infoTargetTableDDL(DBTable sourceTable, String desc, String info) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).info(LogType.TARGET_DDL, desc, info);
    }

    @Override
    public void errorTargetTableDDL(DBTable sourceTable, String desc, String info) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).error(LogType.TARGET_DDL, desc, info);
    }

    /**
     * Dirty data is reported as a warning on the source table, with an empty detail.
     */
    @Override
    public void warnTargetDirtyData(DBTable sourceTable, String desc) {
        pipelineLogger.getTable(getSourceTableId(sourceTable)).warn(LogType.GENERATE_DIRTY_DATA, desc);
    }

    /**
     * Preconditions.checkArgument throws IllegalArgumentException with this message when the table
     * has no entry. The message is built before the check, so getFullName runs on every call. A
     * key mapped to null passes the check and returns null.
     */
    private String getSourceTableId(DBTable sourceTable) {
        Preconditions.checkArgument(sourceTableIdMap.containsKey(sourceTable), String.format("cannot find tableId for table %s", sourceTable.getFullName()));
        return sourceTableIdMap.get(sourceTable);
    }
}
