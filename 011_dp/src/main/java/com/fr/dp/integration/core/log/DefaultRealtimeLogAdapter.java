/*
 * Implements every abstract method of RealtimeLogAdapter by writing one line to
 * DPLogger.getLogger(). Each method logs at the level its name gives, and the read metric logs at
 * info. Every line starts with "[Realtime]"; the per-table methods add the table's full name in
 * brackets, and the DDL and dirty-data methods add a label before the description.
 * infoTaskSourcePrepare is not overridden, so its default routes it through infoTaskSourceRead
 * with the same prefix.
 */
package com.fr.dp.integration.core.log;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.log.DPLogger;

import java.time.Instant;

/**
 * Writes the real-time events to the platform log, for runs that have no pipeline task log.
 */
public class DefaultRealtimeLogAdapter implements RealtimeLogAdapter {

    /**
     * A null table becomes an empty name, so the line shows "[]" and the message is still logged.
     */
    private static String name(DBTable table) {
        return table == null ? "" : table.getFullName();
    }

    @Override
    public void logSourceReadLoopMetric(String metricInfo, Instant lastMessageInstant) {
        DPLogger.getLogger().info("[Realtime] read metric: {}, last message at {}", metricInfo, lastMessageInstant);
    }

    @Override
    public void infoTaskSourceRead(String desc, String detail) {
        DPLogger.getLogger().info("[Realtime] {} {}", desc, detail);
    }

    @Override
    public void infoTaskSourceRead(String desc) {
        DPLogger.getLogger().info("[Realtime] {}", desc);
    }

    @Override
    public void errorTaskSourceRead(String desc, Throwable throwable) {
        // The description is joined into the message, so the call takes just the message and the
        // throwable.
        DPLogger.getLogger().error("[Realtime] " + desc, throwable);
    }

    @Override
    public void errorTaskSourceRead(String desc, String detail) {
        DPLogger.getLogger().error("[Realtime] {} {}", desc, detail);
    }

    @Override
    public void warnTaskSourceRead(String desc, String detail) {
        DPLogger.getLogger().warn("[Realtime] {} {}", desc, detail);
    }

    @Override
    public void warnTaskSourceRead(String desc) {
        DPLogger.getLogger().warn("[Realtime] {}", desc);
    }

    @Override
    public void errorTableSourceRead(DBTable sourceTable, String desc, String detail) {
        DPLogger.getLogger().error("[Realtime] [{}] {} {}", name(sourceTable), desc, detail);
    }

    @Override
    public void errorTableSourceRead(DBTable sourceTable, String desc, Throwable t) {
        // String.format builds the whole message first, so the logger gets only the message and
        // the throwable, as in errorTaskSourceRead.
        DPLogger.getLogger().error(String.format("[Realtime] [%s] %s", name(sourceTable), desc), t);
    }

    @Override
    public void warnTableSourceRead(DBTable sourceTable, String desc) {
        DPLogger.getLogger().warn("[Realtime] [{}] {}", name(sourceTable), desc);
    }

    @Override
    public void warnTableSourceRead(DBTable sourceTable, String desc, String detail) {
        DPLogger.getLogger().warn("[Realtime] [{}] {} {}", name(sourceTable), desc, detail);
    }

    @Override
    public void infoTableSourceRead(DBTable sourceTable, String desc, String detail) {
        DPLogger.getLogger().info("[Realtime] [{}] {} {}", name(sourceTable), desc, detail);
    }

    @Override
    public void errorTaskTargetWrite(String desc, Throwable throwable) {
        DPLogger.getLogger().error("[Realtime] " + desc, throwable);
    }

    @Override
    public void infoSourceTableDDL(DBTable sourceTable, String desc, String info) {
        DPLogger.getLogger().info("[Realtime] [{}] source DDL: {} {}", name(sourceTable), desc, info);
    }

    @Override
    public void warnSourceTableDDL(DBTable sourceTable, String desc, String info) {
        DPLogger.getLogger().warn("[Realtime] [{}] source DDL: {} {}", name(sourceTable), desc, info);
    }

    /**
     * The target DDL methods also take the source table, so a target change is logged under the
     * name of the source table it came from.
     */
    @Override
    public void infoTargetTableDDL(DBTable sourceTable, String desc, String info) {
        DPLogger.getLogger().info("[Realtime] [{}] target DDL: {} {}", name(sourceTable), desc, info);
    }

    @Override
    public void errorTargetTableDDL(DBTable sourceTable, String desc, String info) {
        DPLogger.getLogger().error("[Realtime] [{}] target DDL: {} {}", name(sourceTable), desc, info);
    }

    /**
     * Logged at warn, not error, so a row's failure shows in the log without reporting the task as
     * failed.
     */
    @Override
    public void warnTargetDirtyData(DBTable sourceTable, String desc) {
        DPLogger.getLogger().warn("[Realtime] [{}] dirty data: {}", name(sourceTable), desc);
    }
}
