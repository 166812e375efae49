/*
 * Adapts an Iceberg table snapshot to the block-stream interface by handing reads to a reader
 * built when the stream is opened. The constructor only records the read request: columns,
 * optional filter, table, version, catalog, reader kind, block size and the row-count-only flag.
 * It also builds the block metadata from the column names and types. `open` must run before
 * `nextBlock` or `getCurrentBlock`, because both forward to the reader field, which stays null
 * until `open` sets it. `close` releases what the closer holds; `open` registers the batch reader
 * with it, but not the row reader.
 */
package com.lorbenex.polars.lake.data.storage;

import com.lorbenex.polars.conf.pdl.PdlConfKey;
import com.lorbenex.polars.conf.pdl.PdlConfig;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.lake.data.storage.reader.IcebergBlockReader;
import com.lorbenex.polars.lake.data.storage.reader.batch.BatchIcebergBlockReader;
import com.lorbenex.polars.lake.data.storage.reader.batch.SimpleLakeReadMemoryReporter;
import com.lorbenex.polars.lake.data.storage.reader.row.OriginalRowIcebergBlockReader;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.ColumnMeta;
import com.lorbenex.polars.utils.Constants;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.apache.iceberg.catalog.Catalog;
import org.apache.iceberg.catalog.TableIdentifier;

public class LakeBlockInputStream implements BlockInputStream {
    /**
     * A fresh random id per instance, so two streams over the same table and columns still report
     * different resource ids.
     */
    private final String resourceId = UUID.randomUUID().toString();
    private final ReaderType readerType;
    private final Column[] columns;
    private final RowExpression filterExpression;
    private final TableIdentifier tableIdentifier;
    private final long version;
    private final Catalog polarsCatalog;
    private final int maxBlockRowSize;
    private final BlockMeta blockMeta;
    private final boolean onlyRows;
    /**
     * Assigned only in `open`; it decides which implementation serves every later `nextBlock` and
     * `getCurrentBlock` call.
     */
    private IcebergBlockReader icebergBlockReader;
    /**
     * Collects resources registered during `open` so that `close` can release them together.
     */
    private Closer closer = Closer.create();

    /**
     * Uses `Constants.BLOCK_ROW_SIZE` as the block size and reads row data, so `onlyRows` is
     * false.
     */
    public LakeBlockInputStream(Column[] columns, RowExpression filerExpression, TableIdentifier tableIdentifier, long version, Catalog polarsCatalog, ReaderType readerType) {
        this(columns, filerExpression, tableIdentifier, version, polarsCatalog, readerType, Constants.BLOCK_ROW_SIZE, false);
    }

    public LakeBlockInputStream(Column[] columns, RowExpression filerExpression, TableIdentifier tableIdentifier, long version, Catalog polarsCatalog, ReaderType readerType, int maxBlockRowSize, boolean onlyRows) {
        this.columns = columns;
        this.filterExpression = filerExpression;
        this.tableIdentifier = tableIdentifier;
        this.version = version;
        this.polarsCatalog = polarsCatalog;
        this.readerType = readerType;
        this.maxBlockRowSize = maxBlockRowSize;
        this.onlyRows = onlyRows;
        // `Arrays.stream` requires `columns` to be non-null here; an empty array gives metadata
        // with no columns.
        this.blockMeta = BlockMeta.create(Arrays.stream(columns).map(c -> new ColumnMeta(c.name, c.type)).toArray(ColumnMeta[]::new));
    }

    @Override
    public String getResourceId() {
        return this.resourceId;
    }

    @Override
    public void open(Context context) {
        switch (readerType) {
            case ROW_READER:
                // The row reader has no count-only mode, so this case is rejected before any
                // reader is created.
                if (onlyRows) {
                    throw new UnsupportedOperationException("Can't support only return rows number");
                }
                this.icebergBlockReader = new OriginalRowIcebergBlockReader(columns, filterExpression, tableIdentifier, version, polarsCatalog);
                break;
            case BLOCK_READER:
                // The thread count comes from the `PDL_READ_THREAD_SIZE` property. A value that is
                // not an integer makes `parseInt` throw `NumberFormatException` before the reader
                // exists. The reporter is built from the same context that is passed to `open`.
                this.icebergBlockReader = closer.register(new BatchIcebergBlockReader(columns, filterExpression, tableIdentifier, version, polarsCatalog, maxBlockRowSize,
                        Integer.parseInt(PdlConfig.getProperty(PdlConfKey.PDL_READ_THREAD_SIZE.getKey())), true, new SimpleLakeReadMemoryReporter(context),
                        onlyRows));
                break;
            default:
                throw new UnsupportedOperationException("Unsupported IcebergBlockReader type");
        }
        // The chosen reader is opened with the caller's context, so any failure here leaves the
        // reader assigned but not opened.
        icebergBlockReader.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        return icebergBlockReader.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return icebergBlockReader.getCurrentBlock(context);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(blockMeta);
    }

    @Override
    public void close() throws IOException {
        // Closing the closer releases the batch reader if `open` registered one; otherwise nothing
        // is held.
        closer.close();
    }
}
