/*
 * Extends the non-RAC resolver to skip rows of transactions it has already committed. Each
 * committed xid carries a seen flag. A commit sets it, and so does any later row with that xid. At
 * the end of each query, finishQuery drops xids not seen in that query and clears the flag on the
 * rest.
 */
package com.fr.dp.datasource.ri.reader.logminer.resolver.impl;

import com.fr.dp.datasource.ri.reader.common.OracleReaderContext;
import com.fr.dp.datasource.ri.reader.logminer.log.LogMinerRedoLog;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.integration.transaction.EventRecordDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Rac模式下的LogMiner日志处理器。
 */
public class RacLogMinerResolver extends NonRacLogMinerResolver {
    /**
     * Maps a committed xid to whether it appeared in the current query.
     */
    private final Map<String, Boolean> committedXids = new HashMap<>();

    public RacLogMinerResolver(
            OracleReaderContext logMinerReaderContext,
            LoopStepMetric metric,
            RealtimeLogAdapter logAdapter,
            Consumer<EventRecord> ddlConsumer,
            EventRecordDispatcher eventRecordDispatcher) {
        super(logMinerReaderContext, metric, logAdapter, ddlConsumer, eventRecordDispatcher);
    }

    @Override
    protected void beforeProcessLogMinerRedoLog(LogMinerRedoLog redoLog) {
        // Only xids already committed are refreshed; unknown xids are not added here.
        if (committedXids.containsKey(redoLog.getXid())) {
            // 已提交的事务在本轮查询中再次出现，标记为保留
            committedXids.put(redoLog.getXid(), true);
        }
    }

    @Override
    protected boolean dupRecord(LogMinerRedoLog redoLog) {
        // Applies only to insert, update, delete and DDL rows. Commit and rollback rows of a known
        // xid still reach the dispatcher.
        return committedXids.containsKey(redoLog.getXid());
    }

    @Override
    protected void afterCommit(LogMinerRedoLog redoLog) {
        this.committedXids.put(redoLog.getXid(), true);
    }

    @Override
    public void finishQuery() {
        // 移除本轮未再出现的已提交事务，并重置其余事务的标记
        updateCommittedXids();
    }

    /**
     * Example: xid A committed in query 1 becomes false after finishQuery. If a row of A appears
     * in query 2, it becomes true and is kept. If A is absent from query 3, it is removed at that
     * query's end. Removal must come before the reset, or every entry would be dropped.
     */
    private void updateCommittedXids() {
        committedXids.keySet().removeIf(key -> !committedXids.get(key));
        committedXids.entrySet().forEach(e -> e.setValue(false));
    }
}
