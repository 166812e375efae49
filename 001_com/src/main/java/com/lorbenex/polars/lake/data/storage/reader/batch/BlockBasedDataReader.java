/*
 * Turns the file tasks of one scan into row blocks. Each call to next() either hands out a
 * column-less block from a pending row count or pulls Iceberg generic records from the one file in
 * progress; field-id accessors pick each expected column, and toPolarsValue converts it. For each
 * task, openTask chooses between counting from metadata and reading rows. When reading, it chains
 * the Parquet or Avro reader, the delete filter and the residual filter. The fields records,
 * accessors and pendingRows describe only the current file and are replaced when the next task
 * opens. Callers call next(), then get() while it returns true.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;

import java.io.Closeable;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.iceberg.Accessor;
import org.apache.iceberg.CombinedScanTask;
import org.apache.iceberg.FileScanTask;
import org.apache.iceberg.Schema;
import org.apache.iceberg.StructLike;
import org.apache.iceberg.Table;
import org.apache.iceberg.avro.Avro;
import org.apache.iceberg.data.GenericDeleteFilter;
import org.apache.iceberg.data.InternalRecordWrapper;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.data.avro.DataReader;
import org.apache.iceberg.data.parquet.GenericParquetReaders;
import org.apache.iceberg.expressions.Evaluator;
import org.apache.iceberg.expressions.Expression;
import org.apache.iceberg.expressions.Expressions;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.io.CloseableIterator;
import org.apache.iceberg.io.InputFile;
import org.apache.iceberg.parquet.Parquet;
import org.apache.iceberg.types.TypeUtil;
import org.apache.iceberg.types.Types;
import org.apache.iceberg.util.PartitionUtil;

/**
 * Reads the files of one combined scan task into blocks of at most batchSize rows. Delete files
 * and the task's residual filter are applied. Date, time and timestamp values become epoch
 * milliseconds.
 * <p>
 * When only the row count is wanted, a file task without deletes and residual filter is counted
 * from its metadata; a data file split over several tasks is counted once.
 */
public class BlockBasedDataReader implements Closeable {
    private final Table table;
    private final boolean caseSensitive;
    private final int batchSize;
    private final DataType[] dataTypes;
    private final Schema expectedSchema;
    private final ReadContext readContext;
    private final LakeReadMemoryReporter memoryReporter;
    private final BlockMeta blockMeta;
    private final Iterator<FileScanTask> fileTasks;
    private final List<Types.NestedField> columns;

    /**
     * Null between files. The open iterator of the current file, closed before the next file is
     * opened.
     */
    private CloseableIterator<Record> records;
    private Accessor<StructLike>[] accessors;
    /**
     * Rows still owed from a count-only task, handed out in pieces of at most batchSize.
     */
    private long pendingRows;
    private Block current;

    public BlockBasedDataReader(Table table, CombinedScanTask combinedScanTask, boolean caseSensitive, int batchSize,
                                DataType[] dataTypes, Schema expectedSchema, ReadContext readContext,
                                LakeReadMemoryReporter memoryReporter) {
        this.table = table;
        this.caseSensitive = caseSensitive;
        // A size of at least 1 keeps both loops moving: with 0, Math.min(pendingRows, 0) would
        // never reduce pendingRows and next() would spin forever.
        this.batchSize = Math.max(1, batchSize);
        this.dataTypes = dataTypes;
        this.expectedSchema = expectedSchema;
        this.readContext = readContext;
        this.memoryReporter = memoryReporter;
        this.columns = expectedSchema.columns();
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).name();
        }
        this.blockMeta = BlockMeta.create(names, dataTypes);
        this.fileTasks = combinedScanTask.files().iterator();
    }

    /**
     * Moves to the next block; false once every file of the task is read.
     */
    public boolean next() throws IOException {
        // Cleared first so get() returns null once next() has returned false.
        current = null;
        while (true) {
            if (pendingRows > 0) {
                // A count of 10000 with batchSize 4096 yields blocks of 4096, 4096 and 1808 rows
                // on three calls. The cast is safe because the value is at most batchSize.
                int rows = (int) Math.min(pendingRows, batchSize);
                pendingRows -= rows;
                current = emptyRowsBlock(rows);
                return true;
            }
            if (records != null) {
                if (records.hasNext()) {
                    current = readBlock();
                    return true;
                }
                // Each exhausted file is closed here, so at most one file is open at a time.
                records.close();
                records = null;
            }
            if (!fileTasks.hasNext()) {
                return false;
            }
            // A task may produce nothing, for example a count of 0 or an empty file; the loop then
            // simply moves to the next task.
            openTask(fileTasks.next());
        }
    }

    public Block get() {
        return current;
    }

    private void openTask(FileScanTask task) {
        // Both null and alwaysTrue mean every row of the file passes, so no row-level evaluation
        // is needed.
        boolean noResidual = task.residual() == null || task.residual().equals(Expressions.alwaysTrue());
        // Counting is only valid when no column values are wanted and nothing can remove rows.
        // Delete files or a residual filter force the rows to be read and filtered.
        if (readContext.isOnlyRows() && columns.isEmpty() && task.deletes().isEmpty() && noResidual) {
            pendingRows = readContext.calculateGlobalRecordCount(task);
            return;
        }
        // The delete filter's required schema can be wider than expectedSchema, adding the columns
        // that applying the deletes needs. The file is therefore read with that schema.
        GenericDeleteFilter deleteFilter = new GenericDeleteFilter(table.io(), task, table.schema(), expectedSchema);
        Schema readSchema = deleteFilter.requiredSchema();
        CloseableIterable<Record> iterable = openFile(task, readSchema);
        // Deletes are applied before the residual filter, so deleted rows are never evaluated.
        iterable = deleteFilter.filter(iterable);
        if (!noResidual) {
            iterable = applyResidual(iterable, task.residual(), readSchema);
        }
        records = iterable.iterator();
        // Accessors are resolved against readSchema, the layout of the records actually produced.
        // Resolving them by field id keeps only the expected columns, in expectedSchema order.
        accessors = createAccessors(readSchema);
    }

    @SuppressWarnings("unchecked")
    private Accessor<StructLike>[] createAccessors(Schema readSchema) {
        Accessor<StructLike>[] result = new Accessor[columns.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = readSchema.accessorForField(columns.get(i).fieldId());
        }
        return result;
    }

    private CloseableIterable<Record> applyResidual(CloseableIterable<Record> iterable, Expression residual, Schema readSchema) {
        // The wrapper converts generic Java values such as LocalDate into Iceberg's internal
        // representations, which the Evaluator compares against the expression's literals.
        InternalRecordWrapper wrapper = new InternalRecordWrapper(readSchema.asStruct());
        Evaluator evaluator = new Evaluator(readSchema.asStruct(), residual, caseSensitive);
        return CloseableIterable.filter(iterable, record -> evaluator.eval(wrapper.wrap(record)));
    }

    private CloseableIterable<Record> openFile(FileScanTask task, Schema readSchema) {
        InputFile input = table.io().newInputFile(task.file().path().toString());
        // Constant values by field id, such as identity partition values, that the readers fill in
        // from the task instead of reading them from the file.
        Map<Integer, ?> partition = PartitionUtil.constantsMap(task, (type, value) -> value);
        switch (task.file().format()) {
            case PARQUET:
                Parquet.ReadBuilder parquet = Parquet.read(input)
                        .project(readSchema)
                        .createReaderFunc(fileSchema -> GenericParquetReaders.buildReader(readSchema, fileSchema, partition))
                        .split(task.start(), task.length())
                        .caseSensitive(caseSensitive);
                // Gives the Parquet reader the residual for its own pruning; openTask still
                // applies the residual row by row.
                if (task.residual() != null) {
                    parquet.filter(task.residual());
                }
                return parquet.build();
            case AVRO:
                // The constant fields are removed from the Avro projection because their values
                // come from the partition map, not from the file.
                Schema avroSchema = TypeUtil.selectNot(readSchema, partition.keySet());
                return Avro.read(input)
                        .project(avroSchema)
                        .createReaderFunc(fileSchema -> DataReader.create(readSchema, fileSchema, partition))
                        .split(task.start(), task.length())
                        .build();
            default:
                throw new UnsupportedOperationException("Can't read lake file format : " + task.file().format());
        }
    }

    private Block readBlock() {
        BlockBuilder builder = BlockBuilder.create(blockMeta);
        Object[] row = new Object[columns.size()];
        int rows = 0;
        // Only called after hasNext() returned true, so every block holds between 1 and batchSize
        // rows.
        while (rows < batchSize && records.hasNext()) {
            Record record = records.next();
            for (int i = 0; i < row.length; i++) {
                row[i] = toPolarsValue(accessors[i].get(record));
            }
            builder.appendRow(row);
            rows++;
        }
        return builder.build();
    }

    private Block emptyRowsBlock(int rows) {
        // The block has no columns at all; only its row count carries information.
        BlockBuilder builder = BlockBuilder.create(BlockMeta.create(Collections.emptyList()));
        Object[] row = new Object[0];
        for (int i = 0; i < rows; i++) {
            builder.appendRow(row);
        }
        return builder.build();
    }

    /**
     * Dates, times and local timestamps go through java.sql types, which read them in the JVM
     * default time zone, so their millisecond values depend on that zone. An OffsetDateTime is an
     * absolute instant and does not. Values of other types are returned unchanged.
     */
    private static Object toPolarsValue(Object value) {
        if (value instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) value).getTime();
        } else if (value instanceof LocalTime) {
            // Time.valueOf drops the fraction of a second, so it is added back in milliseconds:
            // 10:00:00.250 gives the Time value plus 250.
            return java.sql.Time.valueOf((LocalTime) value).getTime() + ((LocalTime) value).getNano() / 1_000_000L;
        } else if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).toInstant().toEpochMilli();
        } else if (value instanceof LocalDateTime) {
            return java.sql.Timestamp.valueOf((LocalDateTime) value).getTime();
        } else if (value instanceof CharSequence) {
            return value.toString();
        } else if (value instanceof StructLike) {
            throw new UnsupportedOperationException("Can't read struct column into a block");
        }
        return value;
    }

    @Override
    public void close() throws IOException {
        // Only the open file is closed; tasks not yet reached were never opened.
        current = null;
        if (records != null) {
            records.close();
            records = null;
        }
    }
}
