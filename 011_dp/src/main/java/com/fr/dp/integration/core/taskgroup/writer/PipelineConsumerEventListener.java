/*
 * Turns writer-side events for each source table into updates on that table's Communication:
 * record and byte counters, the channel offset, write timestamps and a queue of DDL results. Every
 * callback looks the table up in the shared map, so a table must be registered through the
 * constructor map or putCommunication before its events arrive. Resets and size changes lock the
 * same Communication, so a reset cannot interleave with an increment.
 */
package com.fr.dp.integration.core.taskgroup.writer;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.ddl.DDLResult;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class PipelineConsumerEventListener implements RealTimeConsumerEventListener {

    private final Map<DBTable, Communication> communicationMap;

    public PipelineConsumerEventListener(Map<DBTable, Communication> communicationMap) {
        this.communicationMap = communicationMap;
    }


    @Override
    public void onResetSourceStats(DBTable sourceDBTable) {
        // Locks the table's Communication before zeroing. If the table is not in the map, the
        // lookup yields null and synchronized throws NullPointerException.
        synchronized (communicationMap.get(sourceDBTable)) {
            Communication communication = communicationMap.get(sourceDBTable);
            communication.setLongCounter("writeReceivedRecords", 0L);
            communication.setLongCounter("writeReceivedBytes", 0L);
            communication.setLongCounter("writeFailedRecords", 0L);
            communication.setLongCounter("writeFailedBytes", 0L);
            // These two names live in the ext properties, where onEventOffset writes them.
            communication.getExtProperties().remove("lastMessageWriteTime");
            communication.getExtProperties().remove("lastWriteTime");
            communication.setLongCounter("insertSucceedRecords", 0L);
            communication.setLongCounter("insertSucceedBytes", 0L);
            communication.setLongCounter("updateSucceedRecords", 0L);
            communication.setLongCounter("updateSucceedBytes", 0L);
            communication.setLongCounter("deleteSucceedRecords", 0L);
            communication.setLongCounter("deleteSucceedBytes", 0L);
        }
    }

    @Override
    public void onEventOffset(DBTable sourceDBTable, long offset, Map sourceOffset) {
        Communication communication = communicationMap.get(sourceDBTable);
        // Stores one past the reported offset, so an event at offset 41 leaves channelOffset at
        // 42.
        communication.setLongCounter("channelOffset", offset + 1);
        if (sourceOffset != null) {
            // The source timestamp is copied only when it is a Long; otherwise
            // lastMessageWriteTime keeps its old value. lastWriteTime is refreshed from the local
            // clock on every call.
            Object timestamp = sourceOffset.get("timestamp");
            if (timestamp instanceof Long) {
                communication.getExtProperties().put("lastMessageWriteTime", timestamp);
            }
        }
        communication.getExtProperties().put("lastWriteTime", System.currentTimeMillis());
    }

    @Override
    public void onSizeChange(DBTable sourceDBTable, String sizeKey, String byteKey, long recordSizeDelta, long byteSizeDelta) {
        Communication communication = communicationMap.get(sourceDBTable);
        synchronized (communication) {
            communication.increaseCounter(sizeKey, recordSizeDelta);
            communication.increaseCounter(byteKey, byteSizeDelta);
        }
    }

    @Override
    public void onDDLResult(DBTable sourceDBTable, DDLResult ddlResult) {
        Queue<DDLResult> ddlResultQueue = getDDLResultQueue(sourceDBTable);
        ddlResultQueue.add(ddlResult);
    }

    public List<DBTable> getSourceTables() {
        // Returns a copy of the key set, so callers can change the list without touching the map.
        return new ArrayList<>(communicationMap.keySet());
    }

    public void putCommunication(DBTable sourceTable, Communication communication) {
        communicationMap.put(sourceTable, communication);
    }


    // the queue lives in the table's communication ext properties and is created on first use
    private Queue<DDLResult> getDDLResultQueue(DBTable sourceDbTable) {
        // Whatever is stored under ddlResult is cast to a Queue. The LinkedBlockingQueue created
        // here uses the default capacity of Integer.MAX_VALUE, and it can be filled and drained
        // from different threads.
        return (Queue<DDLResult>) communicationMap.get(sourceDbTable).getExtProperties().computeIfAbsent("ddlResult", k -> {
            return new LinkedBlockingQueue<DDLResult>();
        });
    }
}
