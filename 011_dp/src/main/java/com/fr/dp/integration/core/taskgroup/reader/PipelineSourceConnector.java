/*
 * Reader task that pulls change events from a realtime source connector and passes them to an
 * event-record sender. Call setTask and setCommunicationMap, and usually setGlobalCommunication,
 * before init. init clones the per-table communications, builds the log adapter and record
 * handler, and takes the reader, offset scope and table-id map from the virtual task. startRead
 * loops until an error or interrupt. It emits reset markers for tables queued for re-sync, polls
 * events, counts them at poll time and sends them. The send callback counts delivered events,
 * stores offsets and logs schema changes.
 */
package com.fr.dp.integration.core.taskgroup.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.common.spi.Reader;
import com.fr.dp.integration.core.log.PipelineLogger;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.MarkEventRecord;
import com.fr.dp.integration.core.record.PullableRealtimeRecordHandler;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.transport.DPRecordMetaData;
import com.fr.dp.integration.core.transport.exchanger.EventRecordSender;
import com.fr.dp.integration.datasource.common.reader.AbstractReader;
import com.fr.dp.integration.exception.PipelineRuntimeErrorCode;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.locale.InterProviderFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PipelineSourceConnector {
    public static class Task extends Reader.Task<EventRecordSender> {
        protected EventRecordSender recordSender;
        /**
         * Tables waiting for a statistics reset; LinkedBlockingQueue is thread-safe, so
         * addReSyncTables may add while the read loop drains it.
         */
        protected BlockingQueue<DBTable> reSyncTableQueue = new LinkedBlockingQueue<>();
        /**
         * When true, offsets go to globalCommunication; when false, to the table's own
         * Communication.
         */
        private boolean sourceOffsetIsGlobal;
        private AbstractReader reader;
        private AbstractRealtimeSourceConnector.VirtualTask realtimeSourceVirtualTask;
        private Communication globalCommunication;
        /**
         * Clones of the communicationMap entries made in init; these count events at poll time,
         * while communicationMap entries count them in the send callback after delivery.
         */
        protected Map<String, Communication> readerCommunicationMap;
        protected Map<String, Communication> communicationMap;
        protected PipelineLogger pipelineLogger;
        protected String pipelineTaskId;
        protected String pipelineTaskName;
        /**
         * Holds the first send failure; volatile so a write from whichever thread runs the
         * callback is visible to the read loop.
         */
        protected volatile Exception sendRecordException;
        /**
         * Replaced in init by the virtual task's map; it is used only to pick table loggers.
         */
        protected Map<DBTable, String> parentSourceTableIdMap = new HashMap<>();
        private PullableRealtimeRecordHandler recordHandler;

        public void setTask(AbstractRealtimeSourceConnector.VirtualTask realtimeSourceVirtualTask) {
            this.realtimeSourceVirtualTask = realtimeSourceVirtualTask;
        }

        /**
         * Needs communicationMap and the virtual task set first, since both are dereferenced here.
         */
        public void init() {
            this.pipelineTaskName = getPluginJobConf().getString("pipelineTaskName");
            this.pipelineTaskId = getPluginJobConf().getString("pipelineId");
            this.pipelineLogger = PipelineLogger.getLogger(this.pipelineTaskId);
            this.readerCommunicationMap = new HashMap<>();
            // Cloning keeps poll-time counts separate from delivery counts kept in
            // communicationMap.
            for (Map.Entry<String, Communication> stringCommunicationEntry : communicationMap.entrySet()) {
                readerCommunicationMap.put(stringCommunicationEntry.getKey(), stringCommunicationEntry.getValue().clone());
            }
            this.recordHandler = new PullableRealtimeRecordHandler();
            // The reader name passed here is the virtual task's plugin name, so init throws for a
            // plugin PipelineLogAdapterBuilder does not list.
            realtimeSourceVirtualTask.init(PipelineLogAdapterBuilder.build(pipelineLogger, realtimeSourceVirtualTask.getPluginName(),
                    getPluginJobConf()), recordHandler);
            // Read only after the virtual task's init, which receives the handler that later
            // supplies events to poll.
            this.sourceOffsetIsGlobal = realtimeSourceVirtualTask.isSourceOffsetIsGlobal();
            this.reader = realtimeSourceVirtualTask.getReader();
            this.parentSourceTableIdMap = realtimeSourceVirtualTask.getParentSourceTableIdMap();
        }

        public Configuration getPluginJobConf() {
            return realtimeSourceVirtualTask.getPluginJobConf();
        }

        public void setGlobalCommunication(Communication globalCommunication) {
            this.globalCommunication = globalCommunication;
        }

        public void setCommunicationMap(Map<String, Communication> communicationMap) {
            this.communicationMap = communicationMap;
        }

        public void addReSyncTables(Collection<DBTable> dbTables) {
            this.reSyncTableQueue.addAll(dbTables);
        }

        @Override
        public void startRead(EventRecordSender recordSender) {
            try {
                this.recordSender = recordSender;
                reader.start();
                // Leaves only by exception; error and interrupt checks run before each poll, so a
                // failure stops the loop before more events are sent.
                while (true) {
                    Throwable connectorError = reader.getReaderError();
                    if (connectorError != null) {
                        throw connectorError;
                    }
                    if (sendRecordException != null) {
                        throw sendRecordException;
                    }
                    // Thread.interrupted clears the flag; the interrupt is carried on by the
                    // InterruptedException thrown here.
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    handleReSyncTables();
                    // poll can return null when no event is ready; the loop then goes straight
                    // round again.
                    EventRecord polledEvent = recordHandler.poll();
                    if (polledEvent != null) {
                        // Counts are added before sending, so the sourceStat snapshot travels with
                        // the event.
                        addStatInfo(polledEvent);
                        recordSender.send(polledEvent, this::onSendRecordCompletion);
                    }
                }
            } catch (Throwable e) {
                // Picks the error to report: the reader error first, then the send error, then the
                // caught one. If both the reader and the send failed, the send error is only
                // logged.
                Throwable realError = null;
                if (reader.getReaderError() != null) {
                    realError = reader.getReaderError();
                }
                if (sendRecordException != null) {
                    if (realError == null) {
                        realError = sendRecordException;
                    } else {
                        pipelineLogger.getTask()
                                .error(LogType.MQ_CHANNEL, I18nUtil.getLocText("Dec-Fdl_Pipeline_MQ_Send_Failed")
                                        , sendRecordException);
                    }
                }
                if (realError == null) {
                    realError = e;
                }
                // An interrupt, direct or as the cause, goes to TerminableExceptionUtils; every
                // other error is wrapped as READER_ERROR.
                if (realError.getCause() != null && realError.getCause() instanceof InterruptedException) {
                    TerminableExceptionUtils.throwTerminableException("Interrupt realtime task");
                }
                if (realError instanceof InterruptedException) {
                    TerminableExceptionUtils.throwTerminableException("Interrupt realtime task");
                }
                throw FineDPException.asException(PipelineRuntimeErrorCode.READER_ERROR, realError);
            } finally {
                // The reader is stopped on every exit path.
                reader.stop();
            }

        }

        /**
         * Only the first send error is kept; once one is set, later completions return here
         * without counting. On success the event is counted as delivered, and RESET_STATS markers
         * stop there. Other events then store offset info and log schema changes.
         */
        private void onSendRecordCompletion(EventRecord polledEvent, DPRecordMetaData dpRecordMetaData, Exception e) {
            if (sendRecordException != null) {
                return;
            }
            if (e != null) {
                sendRecordException = e;
                return;
            }
            // Looks the table up by toString() here; statPush locks on the result, so the table
            // needs an entry under that key.
            Communication communication = communicationMap.get(polledEvent.getSourceDBTable().toString());
            statPush(communication, polledEvent);
            if (polledEvent.getType() == EventRecordType.RESET_STATS) {
                return;
            }
            setSourceOffsetInfo(polledEvent);

            if (polledEvent instanceof SchemaChangeEventRecord) {
                SchemaChangeEventRecord schemaChangeEventRecord = (SchemaChangeEventRecord) polledEvent;
                String logPrefix = I18nUtil.getLocText("FDL_PieplineInte_Pipeline_Task_Name_Log_Prefix", pipelineTaskName);
                logSchemaChangeEventRecord(schemaChangeEventRecord, logPrefix);

                // Column-change properties are merged into the table's ext properties; tables
                // without an entry are skipped.
                Map<DBTable, Map<String, Object>> columnChangeTables = schemaChangeEventRecord.getColumnChangeTables();
                if (columnChangeTables != null) {
                    for (Map.Entry<DBTable, Map<String, Object>> entry : columnChangeTables.entrySet()) {
                        Communication tableCommunication = communicationMap.get(entry.getKey().getFullName());
                        if (tableCommunication != null) {
                            tableCommunication.getExtProperties().putAll(entry.getValue());
                        }
                    }
                }
            }
        }

        private void logSchemaChangeEventRecord(SchemaChangeEventRecord schemaChangeEventRecord, String logPrefix) {
            // Only drop, rename and column-change events are logged; the casts depend on the
            // record class matching its change type.
            switch (schemaChangeEventRecord.getSchemaChangeType()) {
                case DROP_TABLE:
                case RENAME_TABLE:
                    logTableChange((TableChangeEventRecord) schemaChangeEventRecord, logPrefix);
                    break;
                case COLUMN_CHANGE:
                    logColumnChange((ColumnChangeEventRecord) schemaChangeEventRecord, logPrefix);
                    break;
                default:
                    break;
            }
        }

        public void logTableChange(TableChangeEventRecord record, String logPrefix) {
            // A non-null changed table id means a rename, which logs old and new names; null means
            // a drop.
            String sourceTableId = parentSourceTableIdMap.get(record.getSourceDBTable());
            if (record.getChangedTableId() != null) {
                pipelineLogger.getTable(sourceTableId).info(LogType.SOURCE_DDL,
                        I18nUtil.getLocText("FDL_PieplineInte_Source_Rename_Table_Desc",record.getSourceDBTable().getFullName()),
                  logPrefix+  InterProviderFactory.getProvider().getLocText(
                        "FDL_PieplineInte_Source_Rename_Table", record.getSourceDBTable().getFullName(),
                        record.getChangedTableId().getFullName()));
            } else {
                pipelineLogger.getTable(sourceTableId)
                        .info(LogType.SOURCE_DDL,
                                I18nUtil.getLocText("FDL_PieplineInte_Source_Drop_Table",
                                record.getSourceDBTable().getFullName()));
            }
        }

        /**
         * Logs dropped, added and changed columns in that order; a null comment is printed as an
         * empty string.
         */
        public void logColumnChange(ColumnChangeEventRecord record, String logPrefix) {
            DBTable sourceDBTable = record.getSourceDBTable();
            Map<DBTable, String> sourTableIdMap = parentSourceTableIdMap;
            List<DialectMetaColumn> droppedColumns = record.getDroppedColumns();
            for (DPMetaColumn dpMetaColumn : droppedColumns) {
                pipelineLogger.getTable(sourTableIdMap.get(sourceDBTable))
                        .info(LogType.SOURCE_DDL,
                                I18nUtil.getLocText("FDL_PieplineInte_Source_Drop_Column_Desc",
                                dpMetaColumn.getName()),
                           logPrefix+     InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Source_Drop_Column",
                                sourceDBTable.getFullName(), dpMetaColumn.getName()));
            }
            List<DialectMetaColumn> addedColumns = record.getAddedColumns();
            for (DPMetaColumn dpMetaColumn : addedColumns) {
                pipelineLogger.getTable(sourTableIdMap.get(sourceDBTable))
                        .info(LogType.SOURCE_DDL,
                                I18nUtil.getLocText("FDL_PieplineInte_Source_Add_Column_Desc",
                                        dpMetaColumn.getName()),
                                logPrefix+
                                InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Source_Add_Column",
                                sourceDBTable.getFullName(), dpMetaColumn.getName(),
                                dpMetaColumn.getComment() == null ? "" : dpMetaColumn.getComment()));
            }
            List<DialectMetaColumn> changedColumns = record.getOrgineChangedColumns();
            List<DialectMetaColumn> beforeChangeColumns = record.getBeforeChangeColumns();
            // beforeChangeColumns is read in parallel by index, so it must be aligned with
            // changedColumns and at least as long.
            for (int i = 0; i < changedColumns.size(); i++) {
                DialectMetaColumn beforeChangedColumn = beforeChangeColumns.get(i);
                DialectMetaColumn changedColumn = changedColumns.get(i);
                pipelineLogger.getTable(sourTableIdMap.get(sourceDBTable)).info(LogType.SOURCE_DDL,
                        I18nUtil.getLocText("FDL_PieplineInte_Source_Change_Column_Desc",
                                changedColumn.getName()),
                       logPrefix+ InterProviderFactory.getProvider().getLocText("FDL_PieplineInte_Source_Change_Column",
                                sourceDBTable.getFullName(), changedColumn.getName(),
                                beforeChangedColumn.getDialectColumnTypeName(),
                                beforeChangedColumn.getComment() == null ? "" : beforeChangedColumn.getComment(),
                                changedColumn.getDialectColumnTypeName(),
                                changedColumn.getComment() == null ? "" : changedColumn.getComment()));
            }
        }

        /**
         * Example: with sourceOffsetIsGlobal true and an offset {timestamp: T, ...}, the table
         * gets lastMessageReadTime=T and lastReadTime=now, and globalCommunication gets every
         * offset entry.
         */
        private void setSourceOffsetInfo(EventRecord record) {
            Communication tableCommunication = communicationMap.get(record.getSourceDBTable().getFullName());
            if (tableCommunication != null) {
                if (record.getSourceOffset() != null) {
                    tableCommunication.getExtProperties().put("lastMessageReadTime", record.getSourceOffset().get("timestamp"));
                }
                tableCommunication.getExtProperties().put("lastReadTime", System.currentTimeMillis());
            }
            // With per-table offsets and no entry for the table, the offset is not stored
            // anywhere.
            Communication offsetCommunication = sourceOffsetIsGlobal ? globalCommunication : tableCommunication;
            if (offsetCommunication != null && record.getSourceOffset() != null) {
                offsetCommunication.getExtProperties().putAll(record.getSourceOffset());
            }
        }

        @Override
        public void destroy() {

        }

        /**
         * Runs on the read-loop thread before each poll; the null check covers poll returning
         * nothing after isEmpty.
         */
        private void handleReSyncTables() {
            while (!reSyncTableQueue.isEmpty()) {
                DBTable dbTable = reSyncTableQueue.poll();
                if (dbTable == null) {
                    continue;
                }
                // The marker reaches the send callback, which zeroes the delivery counters; the
                // poll-time counters are reset right away below, so readerCommunicationMap must
                // hold the table.
                MarkEventRecord markEventRecord = new MarkEventRecord();
                markEventRecord.setType(EventRecordType.RESET_STATS);
                markEventRecord.setSourceDBTable(dbTable);
                // 重置统计信息
                recordSender.send(markEventRecord, this::onSendRecordCompletion);
                Communication communication = readerCommunicationMap.get(dbTable.getFullName());
                communication.reset();
            }
        }

        /**
         * Example: after three earlier one-record events for a table, a fourth such event carries
         * sourceStat readSucceedRecords 4. An offset map is created when the event has none, so
         * sourceStat is always attached.
         */
        private void addStatInfo(EventRecord polledEvent) {
            Communication communication = readerCommunicationMap.get(polledEvent.getSourceDBTable().getFullName());
            statPush(communication, polledEvent);
            Map sourceOffset = polledEvent.getSourceOffset();
            if (sourceOffset == null) {
                sourceOffset = new HashMap();
                polledEvent.setSourceOffset(sourceOffset);
            }
            Map<String, Number> sourceStatMap = new HashMap<>();
            sourceStatMap.put("readSucceedRecords", communication.getLongCounter("readSucceedRecords"));
            sourceStatMap.put("readSucceedBytes", communication.getLongCounter("readSucceedBytes"));
            sourceOffset.put("sourceStat", sourceStatMap);
        }

        /**
         * Locks on the Communication so concurrent calls for one object apply their counter
         * changes as a unit. Each event adds to the succeeded totals, e.g. an UPDATE of size 2 and
         * 100 bytes adds 2 and 100 to both the totals and the update counters.
         */
        private void statPush(Communication communication, EventRecord record) {
            synchronized (communication) {
                long recordSize = record.getSize();
                long byteSize = record.getByteSize();
                communication.increaseCounter("readSucceedRecords", recordSize);
                communication.increaseCounter("readSucceedBytes", byteSize);
                switch (record.getType()) {
                    case INSERT:
                        communication.increaseCounter("readInsertRecords", recordSize);
                        communication.increaseCounter("readInsertBytes", byteSize);
                        break;
                    case UPDATE:
                        communication.increaseCounter("readUpdateRecords", recordSize);
                        communication.increaseCounter("readUpdateBytes", byteSize);
                        break;
                    case DELETE:
                        communication.increaseCounter("readDeleteRecords", recordSize);
                        communication.increaseCounter("readDeleteBytes", byteSize);
                        break;
                    // The marker's own size was added just above, but all eight counters then go
                    // to zero.
                    case RESET_STATS:
                        communication.setLongCounter("readSucceedRecords", 0);
                        communication.setLongCounter("readSucceedBytes", 0);
                        communication.setLongCounter("readInsertRecords", 0);
                        communication.setLongCounter("readInsertBytes", 0);
                        communication.setLongCounter("readUpdateRecords", 0);
                        communication.setLongCounter("readUpdateBytes", 0);
                        communication.setLongCounter("readDeleteRecords", 0);
                        communication.setLongCounter("readDeleteBytes", 0);
                        break;
                }
            }
        }
    }
}
