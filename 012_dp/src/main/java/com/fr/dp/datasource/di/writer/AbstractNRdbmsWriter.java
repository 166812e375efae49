/*
 * Writes a task's records to a non-relational datasource by handing its client a lazy iterator
 * over what the reader sends. Job only clones the job config per task. Each Task looks up the
 * pooled datasource by connection name, builds column indexes when both "sourceColumns" and
 * "fromColumns" are set, wraps the receiver in WrapperDataIterator and calls the client's save
 * inside try-with-resources, so the client is closed once save returns or throws. The iterator
 * pulls from the receiver only when asked, attaches the indexes to each record and counts it as it
 * is handed out.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.Configuration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Base for writers that go through a non-relational datasource client; subclasses pick the
 * connection key via getConnName.
 */
public abstract class AbstractNRdbmsWriter extends Writer {

    /**
     * For each column of the second list, its position in the first list, ignoring case; -1 when
     * it is not there.
     */
    public static int[] getColumnIndex(List<String> sourceColumns, List<String> columns) {
        int[] columnIndex = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            columnIndex[i] = -1;
            for (int j = 0; j < sourceColumns.size(); j++) {
                // A null source name is skipped, and the first case-insensitive match wins: for
                // source [id, ID, name] and columns [ID, age] the result is [0, -1].
                if (sourceColumns.get(j) != null && sourceColumns.get(j).equalsIgnoreCase(columns.get(i))) {
                    columnIndex[i] = j;
                    break;
                }
            }
        }
        return columnIndex;
    }

    public static class Job extends Writer.Job {

        protected Configuration originalConfig = null;

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        /**
         * One copy of the job config per task.
         */
        @Override
        public List<Configuration> split(int mandatoryNumber) {
            List<Configuration> configs = new ArrayList<>();
            // Math.max guarantees at least one task config: a mandatoryNumber of 0 or below still
            // gives one clone, and 3 gives three.
            for (int i = 0; i < Math.max(mandatoryNumber, 1); i++) {
                configs.add(originalConfig.clone());
            }
            return configs;
        }
    }

    public static class Task extends Writer.Task<RecordReceiver<?>> {

        /**
         * Hands the whole slice config and the "header" columns to the client's save.
         */
        @Override
        public void startWrite(RecordReceiver<?> recordReceiver) {
            String connName = getConnName();
            NRdbmsDatasource datasource = DPConnectionPool.getNRdbmsConnection(connName).getDatasource();
            // A missing "header" becomes an empty list rather than null, so save always gets a
            // list.
            List<String> columns = writerSliceConfig.getList("header", new ArrayList<>(), String.class);
            // Stays null unless both column lists are configured; a null array tells the iterator
            // to leave each record's column index as it came.
            int[] columnIndexes = null;
            List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", String.class);
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", String.class);
            if (sourceColumns != null && fromColumns != null) {
                columnIndexes = getColumnIndex(sourceColumns, fromColumns);
            }
            WrapperDataIterator iterator = new WrapperDataIterator(recordReceiver, columnIndexes, getTaskPluginCollector());
            try (DPClient client = datasource.getDPClient(connName)) {
                // The supplier returns the same iterator on every call, so records already
                // consumed are not handed out again if the client asks for the iterable twice.
                client.save(writerSliceConfig.getMap(""), columns, () -> iterator);
            } catch (IOException e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }

        /**
         * Subclasses override this when the connection name sits under another key.
         */
        protected String getConnName() {
            return writerSliceConfig.getString("connectionName");
        }
    }

    /**
     * The records of a receiver as an iterator: each record gets the column indexes, and is
     * counted as written when it is handed out.
     */
    public static class WrapperDataIterator implements Iterator<Record> {
        private final RecordReceiver<?> recordReceiver;
        private final int[] columnIndexes;
        private final TaskPluginCollector taskPluginCollector;
        /**
         * Holds a record fetched by hasNext and not yet returned by next.
         */
        private Record next;
        /**
         * Set once the receiver returns null, so the receiver is never asked again after the end.
         */
        private boolean finished;

        public WrapperDataIterator(RecordReceiver<?> recordReceiver, int[] columnIndexes, TaskPluginCollector taskPluginCollector) {
            this.recordReceiver = recordReceiver;
            this.columnIndexes = columnIndexes;
            this.taskPluginCollector = taskPluginCollector;
        }

        @Override
        public boolean hasNext() {
            // Repeated hasNext calls fetch at most one record: the cached one is reused until next
            // clears it.
            if (next == null && !finished) {
                next = recordReceiver.getFromReader();
                finished = next == null;
            }
            return next != null;
        }

        @Override
        public Record next() {
            // next calls hasNext itself, so it works without a preceding hasNext call and throws
            // NoSuchElementException after the end.
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            Record record = next;
            next = null;
            if (columnIndexes != null) {
                record.setColumnIndex(columnIndexes);
            }
            // The counters grow when the record is handed to the client, before the client stores
            // it, so they count records given out rather than records confirmed written.
            taskPluginCollector.collect("insertSucceedRecords", 1L);
            taskPluginCollector.collect("insertSucceedBytes", record.getByteSize());
            return record;
        }
    }
}
