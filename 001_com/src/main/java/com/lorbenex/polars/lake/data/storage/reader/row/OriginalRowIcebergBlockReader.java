/*
 * Reads a lake table with Iceberg's generic reader. open() sets up the column selection, an
 * optional filter converted from the row expression, and an optional snapshot. nextBlock() then
 * packs up to 4096 records per call into currentBlock, converting values as the batch reader does.
 * Both the iterable and its iterator are registered with the closer, and close() releases them
 * together.
 */
package com.lorbenex.polars.lake.data.storage.reader.row;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.lake.data.storage.RowExpression2IcebergExpressionUtils;
import com.lorbenex.polars.lake.data.storage.reader.BaseIcebergBlockReader;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockBuilder;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.iceberg.Accessor;
import org.apache.iceberg.Schema;
import org.apache.iceberg.StructLike;
import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;
import org.apache.iceberg.data.IcebergGenerics;
import org.apache.iceberg.data.Record;
import org.apache.iceberg.io.CloseableIterable;
import org.apache.iceberg.io.CloseableIterator;
import org.apache.iceberg.types.Types;

/**
 * Reads a lake table record by record through the generic Iceberg reader and packs the records
 * into blocks. Date, time and timestamp values become epoch milliseconds.
 */
public class OriginalRowIcebergBlockReader extends BaseIcebergBlockReader {

    private static final int BLOCK_ROW_SIZE = 4096;

    private CloseableIterator<Record> iterator;

    public OriginalRowIcebergBlockReader(Column[] columns, RowExpression filerExpression, TableIdentifier tableIdentifier, long version, Catalog polarsCatalog) {
        super(columns, filerExpression, tableIdentifier, version, polarsCatalog);
    }

    @Override
    public void open(Context context) {
        // Column names are looked up by field id in the table's current schema, so the selection
        // follows each field's current name.
        List<String> names = nestedField.stream().map(field -> table.schema().findColumnName(field.fieldId())).collect(Collectors.toList());
        IcebergGenerics.ScanBuilder builder = IcebergGenerics.read(table).select(names);
        if (filerExpression != null) {
            builder = builder.where(RowExpression2IcebergExpressionUtils.convert(filerExpression));
        }
        // A version of 0 pins no snapshot, so the current state is read.
        if (version != 0L) {
            builder = builder.useSnapshot(version);
        }
        // Registration with the closer means close() also closes the scan and the iterator.
        CloseableIterable<Record> records = closer.register(builder.build());
        iterator = closer.register(records.iterator());
    }

    @Override
    public boolean nextBlock(Context context) {
        // The stop request is only checked between blocks; a block being filled always runs to
        // 4096 rows or to the end of the data.
        if (iterator == null || !iterator.hasNext() || context.shouldStop()) {
            currentBlock = null;
            return false;
        }
        BlockBuilder blockBuilder = BlockBuilder.create(blockMeta);
        // The projected schema is rebuilt for each block from the same names open() selected, and
        // accessors are then resolved by field id for every row.
        Schema projected = table.schema().select(nestedField.stream().map(field -> table.schema().findColumnName(field.fieldId())).collect(Collectors.toList()));
        int rows = 0;
        Object[] row = new Object[nestedField.size()];
        while (rows < BLOCK_ROW_SIZE && iterator.hasNext()) {
            Record record = iterator.next();
            for (int i = 0; i < nestedField.size(); i++) {
                Types.NestedField field = nestedField.get(i);
                Accessor<StructLike> accessor = projected.accessorForField(field.fieldId());
                row[i] = toPolarsValue(accessor.get(record));
            }
            blockBuilder.appendRow(row);
            rows++;
        }
        currentBlock = blockBuilder.build();
        return true;
    }

    /**
     * Same conversions as the batch reader: java.sql types read dates, times and local timestamps
     * in the JVM default time zone, and the fraction of a second is added back for times. Struct
     * values throw.
     */
    private static Object toPolarsValue(Object value) {
        if (value instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) value).getTime();
        } else if (value instanceof LocalTime) {
            return java.sql.Time.valueOf((LocalTime) value).getTime() + ((LocalTime) value).getNano() / 1_000_000L;
        } else if (value instanceof OffsetDateTime) {
            return ((OffsetDateTime) value).toInstant().toEpochMilli();
        } else if (value instanceof LocalDateTime) {
            return java.sql.Timestamp.valueOf((LocalDateTime) value).getTime();
        } else if (value instanceof CharSequence) {
            return value.toString();
        } else if (value instanceof StructLike) {
            throw new UnsupportedOperationException("Can't read struct column with row reader");
        }
        return value;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The lambda reads currentBlock when it is invoked, not when this method is called, so a
        // later nextBlock() changes what an earlier supplier returns.
        return () -> Optional.ofNullable(currentBlock);
    }

    @Override
    public void close() throws IOException {
        currentBlock = null;
        closer.close();
    }
}
