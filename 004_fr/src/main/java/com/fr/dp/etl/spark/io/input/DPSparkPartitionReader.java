/*
 * Each partition reader chooses its record source once in the constructor, by the preview flag.
 * next advances that source and keeps the record it reached; get turns the current record into an
 * InternalRow holding only the read-schema columns, taken from the record positions in
 * columnsIndex.
 */
package com.fr.dp.etl.spark.io.input;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.EmptyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.etl.spark.ETLDataExchangerPool;
import com.fr.dp.etl.spark.PreviewReaderCache;
import com.fr.dp.etl.util.SparkDataTypeUtils;
import com.fr.dp.integration.core.record.CommonRecordReceiver;

import java.io.IOException;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.connector.read.PartitionReader;
import org.apache.spark.sql.types.StructField;

/**
 * Reads the records registered under a name: a preview result set taken from PreviewReaderCache,
 * or else the receiver in ETLDataExchangerPool. The receiver is closed by its owner, the preview
 * result set here.
 */
public class DPSparkPartitionReader implements PartitionReader<InternalRow> {

    private final int[] columnsIndex;
    private final StructField[] columns;
    private final CommonRecordReceiver receiver;
    private final DPResultSet<Column, Record> resultSet;
    private Record current;

    public DPSparkPartitionReader(String name, boolean preview, int[] columnsIndex, StructField[] columns) {
        this.columnsIndex = columnsIndex;
        this.columns = columns;
        if (preview) {
            // getAndRemove takes the result set out of the cache, so for a given name only one
            // reader can get it.
            this.resultSet = PreviewReaderCache.INSTANCE.getAndRemove(name);
            this.receiver = null;
        } else {
            this.resultSet = null;
            this.receiver = ETLDataExchangerPool.POOL.getReceiver(name);
        }
    }

    @Override
    public boolean next() {
        if (resultSet != null) {
            if (!resultSet.next()) {
                return false;
            }
            current = resultSet.getRow();
            return true;
        }
        Record record;
        // EmptyRecord results are skipped; a null from the receiver ends the partition, and next
        // then returns false.
        do {
            record = receiver.getFromReader();
        } while (record == EmptyRecord.get());
        current = record;
        return record != null;
    }

    @Override
    public InternalRow get() {
        // Valid only after next has returned true, since current holds the record that next
        // reached.
        return SparkDataTypeUtils.record2Row(current, columnsIndex, columns);
    }

    @Override
    public void close() throws IOException {
        // Only the preview result set is closed here; the receiver belongs to the exchanger pool.
        if (resultSet != null) {
            resultSet.close();
        }
    }
}
