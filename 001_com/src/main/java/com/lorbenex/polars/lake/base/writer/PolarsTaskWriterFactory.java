/*
 * Builds Iceberg task writers that take polars rows tagged with a row type. create picks the path.
 * With no key columns it returns an append writer, unpartitioned or fanned out per partition, that
 * takes inserts and upserts. With key columns it returns a delta writer holding one equality delta
 * writer per partition, which turns upserts into a key delete followed by an insert and deletes
 * into key deletes. Both convert each row through RecordConverter to a generic record of the table
 * schema and add its estimated size to a running total, which getRetainedSize caps by the number
 * of open files.
 */
package com.lorbenex.polars.lake.base.writer;

import com.lorbenex.polars.lake.data.row.PolarsRowDataWithRowType;
import com.lorbenex.polars.spi.data.row.PolarsRowData;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.StructDataType;

import org.apache.iceberg.FileFormat;
import org.apache.iceberg.PartitionKey;
import org.apache.iceberg.PartitionSpec;
import org.apache.iceberg.Schema;
import org.apache.iceberg.StructLike;
import org.apache.iceberg.Table;
import org.apache.iceberg.data.GenericAppenderFactory;
import org.apache.iceberg.data.GenericRecord;
import org.apache.iceberg.data.InternalRecordWrapper;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.io.BaseTaskWriter;
import org.apache.iceberg.io.FileAppenderFactory;
import org.apache.iceberg.io.FileIO;
import org.apache.iceberg.io.OutputFileFactory;
import org.apache.iceberg.io.PartitionedFanoutWriter;
import org.apache.iceberg.io.UnpartitionedWriter;
import org.apache.iceberg.io.WriteResult;
import org.apache.iceberg.types.TypeUtil;
import org.apache.iceberg.types.Types;

import java.io.IOException;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the task writers of lake tables. Without equality fields the writer only appends rows;
 * with them it writes a row delta, where upserts and deletes first write an equality delete of
 * the row's key.
 */
public class PolarsTaskWriterFactory {

    private PolarsTaskWriterFactory() {
    }

    /**
     * @param table            the table written to
     * @param dataTypes        polars types of the table columns, in schema order
     * @param targetFileSize   size at which a data file is rolled
     * @param format           file format of data and delete files
     * @param equalityFieldIds ids of the key columns, empty for append-only writers
     * @param partitionId      id of the writer, part of the file names
     * @param taskId           attempt of the writer, part of the file names
     */
    public static TaskWriter<PolarsRowDataWithRowType> create(Table table, StructDataType dataTypes, long targetFileSize,
                                                              FileFormat format, List<Integer> equalityFieldIds,
                                                              int partitionId, long taskId) {
        Schema schema = table.schema();
        PartitionSpec spec = table.spec();
        FileIO io = table.io();
        // The factory puts partitionId and taskId into every file name and writes files in the
        // requested format.
        OutputFileFactory fileFactory = OutputFileFactory.builderFor(table, partitionId, taskId).format(format).build();
        // One converter serves whichever writer is built, bound to the table's current schema.
        RecordConverter converter = new RecordConverter(schema, dataTypes);

        // A null list counts as empty and also yields the append-only writer.
        if (equalityFieldIds == null || equalityFieldIds.isEmpty()) {
            GenericAppenderFactory appenderFactory = new GenericAppenderFactory(schema, spec);
            // Table properties are passed to the file appenders as their configuration.
            appenderFactory.setAll(table.properties());
            BaseTaskWriter<Record> writer;
            if (spec.isUnpartitioned()) {
                writer = new UnpartitionedWriter<>(spec, format, appenderFactory, fileFactory, io, targetFileSize);
            } else {
                // Partitioned tables fan out, keeping an open file for each partition value seen.
                writer = new PartitionedRecordWriter(spec, format, appenderFactory, fileFactory, io, targetFileSize, schema);
            }
            return new AppendTaskWriter(writer, converter, targetFileSize);
        }

        // The key ids go to the appender factory as equality field ids. TypeUtil.select narrows
        // the schema to those columns, giving the layout of the equality delete files.
        int[] ids = equalityFieldIds.stream().mapToInt(Integer::intValue).toArray();
        Set<Integer> idSet = new HashSet<>(equalityFieldIds);
        Schema deleteSchema = TypeUtil.select(schema, idSet);
        // The null last argument gives no row schema for position deletes, so those hold only file
        // path and position.
        GenericAppenderFactory appenderFactory = new GenericAppenderFactory(schema, spec, ids, deleteSchema, null);
        appenderFactory.setAll(table.properties());
        DeltaRecordWriter writer = new DeltaRecordWriter(spec, format, appenderFactory, fileFactory, io, targetFileSize,
                schema, deleteSchema);
        return new DeltaTaskWriter(writer, converter, targetFileSize);
    }

    /**
     * Converts polars rows to Iceberg generic records of the table schema.
     */
    static class RecordConverter {
        private final Schema schema;
        private final StructDataType dataTypes;

        RecordConverter(Schema schema, StructDataType dataTypes) {
            this.schema = schema;
            this.dataTypes = dataTypes;
        }

        /**
         * Matching is by index: column i of the Iceberg schema reads column i of the row and type
         * i of dataTypes, so all three must share one column order.
         */
        Record convert(PolarsRowData row) {
            return convertStruct(row, schema.asStruct(), dataTypes);
        }

        private Record convertStruct(PolarsRowData row, Types.StructType struct, StructDataType types) {
            GenericRecord record = GenericRecord.create(struct);
            List<Types.NestedField> fields = struct.fields();
            for (int i = 0; i < fields.size(); i++) {
                record.set(i, convertField(row, i, fields.get(i).type(), types.getDataTypeAt(i)));
            }
            return record;
        }

        private Object convertField(PolarsRowData row, int index, org.apache.iceberg.types.Type type, DataType dataType) {
            // Null is checked before the type switch, so a null converts for any column type, even
            // one the switch lacks.
            if (row.isNullAt(index)) {
                return null;
            }
            switch (type.typeId()) {
                case BOOLEAN:
                    return row.getBoolean(index);
                case INTEGER:
                    return row.getInt(index);
                case LONG:
                    return row.getLong(index);
                case FLOAT:
                    return row.getFloat(index);
                case DOUBLE:
                    return row.getDouble(index);
                case STRING:
                    return row.getString(index);
                case DATE:
                    // Dates and times become java.time values, the forms generic records hold for
                    // these types.
                    return row.getDate(index).toLocalDate();
                case TIME:
                    return row.getTime(index).toLocalTime();
                case TIMESTAMP:
                    // Zone-adjusted timestamps go through an Instant to an OffsetDateTime at UTC.
                    // Timestamps without zone keep their local date-time.
                    if (((Types.TimestampType) type).shouldAdjustToUTC()) {
                        return row.getTimestamp(index).toInstant().atOffset(ZoneOffset.UTC);
                    }
                    return row.getTimestamp(index).toLocalDateTime();
                case STRUCT:
                    // A nullable struct type is unwrapped to reach its StructDataType, then the
                    // nested row is converted by the same recursion.
                    DataType inner = DataTypes.isNullable(dataType) ? DataTypes.unwrapNullable(dataType) : dataType;
                    return convertStruct(row.getRow(index), type.asStructType(), (StructDataType) inner);
                default:
                    // Any other type, such as decimal, binary, list or map, fails the whole row
                    // here.
                    throw new UnsupportedOperationException("Can't support iceberg type : " + type);
            }
        }
    }

    /**
     * Rough size of a record for the memory estimate: eight bytes a field, plus string lengths.
     */
    private static long estimateSize(Record record) {
        // Example: a record holding an int and the string "abc" gives 16 + 8 + (16 + 3) = 43.
        long size = 16;
        for (int i = 0; i < record.size(); i++) {
            Object value = record.get(i);
            if (value instanceof CharSequence) {
                size += 16 + ((CharSequence) value).length();
            } else if (value instanceof Record) {
                // Nested records count recursively, each with its own base of 16.
                size += estimateSize((Record) value);
            } else {
                size += 8;
            }
        }
        return size;
    }

    private abstract static class BaseWriter implements TaskWriter<PolarsRowDataWithRowType> {
        protected final RecordConverter converter;
        private final long targetFileSize;
        /**
         * Sum of the estimates of every row this writer was given. It only increases.
         */
        private long bufferedSize;

        BaseWriter(RecordConverter converter, long targetFileSize) {
            this.converter = converter;
            this.targetFileSize = targetFileSize;
        }

        protected void count(Record record) {
            bufferedSize += estimateSize(record);
        }

        abstract int openWriters();

        /**
         * Rows written since the files were rolled are held in memory until the file closes; at
         * most about one target file size per open file.
         */
        @Override
        public long getRetainedSize() {
            // Example: 500 MB buffered, a 128 MB target and 2 open files give min(500, 256) = 256
            // MB. At least one file is assumed, even before any file opens.
            return Math.min(bufferedSize, targetFileSize * Math.max(1, openWriters()));
        }
    }

    private static class AppendTaskWriter extends BaseWriter {
        private final BaseTaskWriter<Record> writer;

        AppendTaskWriter(BaseTaskWriter<Record> writer, RecordConverter converter, long targetFileSize) {
            super(converter, targetFileSize);
            this.writer = writer;
        }

        @Override
        public void write(PolarsRowDataWithRowType row) throws IOException {
            // Append writers only add rows. An upsert is written as a plain insert, so no older
            // row with the same key is removed, and deletes fail.
            switch (row.getRowType()) {
                case INSERT:
                case UPSERT:
                    Record record = converter.convert(row);
                    count(record);
                    writer.write(record);
                    break;
                default:
                    throw new UnsupportedOperationException("Append writer can't write row type : " + row.getRowType());
            }
        }

        @Override
        int openWriters() {
            // A partitioned writer counts the distinct partitions it has seen; an unpartitioned
            // one counts a single file.
            return writer instanceof PartitionedRecordWriter ? ((PartitionedRecordWriter) writer).partitions.size() : 1;
        }

        @Override
        public void abort() throws IOException {
            writer.abort();
        }

        @Override
        public WriteResult complete() throws IOException {
            return writer.complete();
        }

        @Override
        public void close() throws IOException {
            writer.close();
        }
    }

    private static class DeltaTaskWriter extends BaseWriter {
        private final DeltaRecordWriter writer;

        DeltaTaskWriter(DeltaRecordWriter writer, RecordConverter converter, long targetFileSize) {
            super(converter, targetFileSize);
            this.writer = writer;
        }

        @Override
        public void write(PolarsRowDataWithRowType row) throws IOException {
            // The whole row is converted even for a delete, because deleteKey copies the key
            // columns out of it. Its size is counted for every row type.
            Record record = converter.convert(row);
            count(record);
            switch (row.getRowType()) {
                case INSERT:
                    writer.insert(record);
                    break;
                case UPSERT:
                    // The key delete comes first, so the old row goes and the new row survives. In
                    // the other order, the delete would also remove the row just inserted.
                    writer.deleteKey(record);
                    writer.insert(record);
                    break;
                case DELETE:
                    writer.deleteKey(record);
                    break;
                default:
                    throw new UnsupportedOperationException("Can't write row type : " + row.getRowType());
            }
        }

        @Override
        int openWriters() {
            return writer.writers.size();
        }

        @Override
        public void abort() throws IOException {
            writer.abort();
        }

        @Override
        public WriteResult complete() throws IOException {
            return writer.complete();
        }

        @Override
        public void close() throws IOException {
            writer.close();
        }
    }

    private static class PartitionedRecordWriter extends PartitionedFanoutWriter<Record> {
        private final PartitionKey partitionKey;
        private final InternalRecordWrapper wrapper;
        private final Set<PartitionKey> partitions = new HashSet<>();

        PartitionedRecordWriter(PartitionSpec spec, FileFormat format, FileAppenderFactory<Record> appenderFactory,
                                OutputFileFactory fileFactory, FileIO io, long targetFileSize, Schema schema) {
            super(spec, format, appenderFactory, fileFactory, io, targetFileSize);
            // One key object is reused for every row and partition() returns it, so any key that
            // is kept must be a copy.
            this.partitionKey = new PartitionKey(spec, schema);
            // Wraps records so that date and time values appear in the internal form the partition
            // transforms read.
            this.wrapper = new InternalRecordWrapper(schema.asStruct());
        }

        @Override
        protected PartitionKey partition(Record row) {
            partitionKey.partition(wrapper.wrap(row));
            // Only a copy is stored, because the reused key changes with the next row. The set
            // counts the partitions for the retained size estimate.
            if (!partitions.contains(partitionKey)) {
                partitions.add(partitionKey.copy());
            }
            return partitionKey;
        }
    }

    /**
     * Keeps one equality delta writer per partition.
     */
    private static class DeltaRecordWriter extends BaseTaskWriter<Record> {
        private final Schema schema;
        private final Schema deleteSchema;
        private final PartitionKey partitionKey;
        private final InternalRecordWrapper wrapper;
        private final Map<PartitionKey, RecordDeltaWriter> writers = new HashMap<>();

        DeltaRecordWriter(PartitionSpec spec, FileFormat format, FileAppenderFactory<Record> appenderFactory,
                          OutputFileFactory fileFactory, FileIO io, long targetFileSize, Schema schema, Schema deleteSchema) {
            super(spec, format, appenderFactory, fileFactory, io, targetFileSize);
            this.schema = schema;
            this.deleteSchema = deleteSchema;
            this.partitionKey = new PartitionKey(spec, schema);
            this.wrapper = new InternalRecordWrapper(schema.asStruct());
        }

        private RecordDeltaWriter route(Record row) {
            if (spec().isUnpartitioned()) {
                // Unpartitioned tables share a single writer, with a null partition, stored under
                // the key that is never filled.
                return writers.computeIfAbsent(partitionKey, key -> new RecordDeltaWriter(null));
            }
            // Lookup uses the reused key, and a copy becomes the map key the first time a
            // partition appears. For example, rows for day 1, day 2, day 1 open two writers.
            partitionKey.partition(wrapper.wrap(row));
            RecordDeltaWriter writer = writers.get(partitionKey);
            if (writer == null) {
                PartitionKey copy = partitionKey.copy();
                writer = new RecordDeltaWriter(copy);
                writers.put(copy, writer);
            }
            return writer;
        }

        @Override
        public void write(Record row) throws IOException {
            // A plain write is treated as an insert, so it is also routed by partition.
            insert(row);
        }

        void insert(Record row) throws IOException {
            route(row).write(row);
        }

        void deleteKey(Record row) throws IOException {
            // The key record holds only the key columns, copied by name from the full row, which
            // matches the schema of the equality delete files.
            GenericRecord key = GenericRecord.create(deleteSchema);
            for (Types.NestedField field : deleteSchema.columns()) {
                key.setField(field.name(), row.getField(field.name()));
            }
            // Routing uses the full row, so the key delete goes to the writer of the partition
            // that row's values select.
            route(row).deleteKey(key);
        }

        @Override
        public void close() throws IOException {
            // Every partition writer is closed even if one fails. The first IOException is kept
            // and later ones are added as suppressed. The map is cleared either way, so a second
            // close finds nothing to close.
            IOException failure = null;
            try {
                for (RecordDeltaWriter writer : writers.values()) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        if (failure == null) {
                            failure = e;
                        } else {
                            failure.addSuppressed(e);
                        }
                    }
                }
            } finally {
                writers.clear();
            }
            if (failure != null) {
                throw failure;
            }
        }

        private class RecordDeltaWriter extends BaseEqualityDeltaWriter {
            /**
             * The library writer compares rows and keys through these wrappers. One serves full
             * rows and one serves key records, each converting java.time values to internal form.
             */
            private final InternalRecordWrapper rowWrapper = new InternalRecordWrapper(schema.asStruct());
            private final InternalRecordWrapper keyWrapper = new InternalRecordWrapper(deleteSchema.asStruct());

            RecordDeltaWriter(StructLike partition) {
                super(partition, schema, deleteSchema);
            }

            @Override
            protected StructLike asStructLike(Record data) {
                return rowWrapper.wrap(data);
            }

            @Override
            protected StructLike asStructLikeKey(Record key) {
                return keyWrapper.wrap(key);
            }
        }
    }
}
