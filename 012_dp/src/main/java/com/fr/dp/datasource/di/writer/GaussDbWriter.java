/*
 * Writes to GaussDB through the PostgreSQL-family writer. It swaps in an inserter that counts
 * inserted records and bytes itself for MERGE INTO statements and for single-row inserts.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.rdbms.writer.CommonRdbmsWriter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.record.Record;

import java.util.List;

public class GaussDbWriter extends AbstractPostgresqlWriter {

    private static final String MERGE_INTO = "MERGE INTO";

    public static class Job extends AbstractPostgresqlWriter.Job {

    }

    public static class Task extends AbstractPostgresqlWriter.Task {
        @Override
        protected void createCommonRdbmsWriter(RdbmsDatasource datasource) {
            commonRdbmsWriterSlave = new CommonRdbmsWriter.Task(datasource);
            commonRdbmsWriterSlave.setInserter(new RdbmsInserter() {
                @Override
                protected void collectBatchInsert(List<Record> buffer, int[] result) {
                    // For MERGE INTO, the per-row results are ignored and every buffered record
                    // counts as inserted. Example: a batch of three records of 10, 20 and 30 bytes
                    // adds 3 records and 60 bytes. Other statements use the inherited counting.
                    if (writeSql.startsWith(MERGE_INTO)) {
                        taskPluginCollector.collect(insertRecordKey, buffer.size());
                        taskPluginCollector.collect(insertByteKey, buffer.stream().mapToLong(Record::getByteSize).sum());
                    } else {
                        super.collectBatchInsert(buffer, result);
                    }
                }

                @Override
                protected void collectOneInsert(Record record, int size) {
                    // A single-row write always counts one record and its byte size, whatever the
                    // statement and whatever size is passed.
                    taskPluginCollector.collect(insertRecordKey, 1L);
                    taskPluginCollector.collect(insertByteKey, record.getByteSize());
                }
            });
        }
    }
}
