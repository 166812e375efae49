/*
 * Exposes one AuroraTable through the Storage interface. Writing goes through AuroraOutputStream,
 * which appends blocks to the table's write channel. Reading goes through AuroraInputStream, which
 * passes calls to the table's block iterator. Only the column-taking createOutputStream and the
 * full seven-argument createInputStream are supported; the other stream, GC, export and
 * reconstruction methods throw UnsupportedOperationException.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.BlockIdSquare;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.ResourceBase;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.storage.BlockCleaner;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraStorage implements Storage {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraStorage.class);

    private final AuroraTable auroraTable;

    public AuroraStorage(AuroraTable auroraTable) {
        this.auroraTable = auroraTable;
    }

    @Override public BlockOutputStream createOutputStream(long flushBlockSize) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BlockOutputStream createOutputStream(long flushBlockSize, Column[] columns) throws IOException {
        // Each call opens a new write channel from the table. The flush size and column array are
        // not passed on.
        return new AuroraOutputStream(auroraTable.write());
    }

    @Override public BlockInputStream createInputStream(long userRequestRows, Column[] columns, int blockSize) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override public BlockInputStream createInputStream(long userRequestRows, String tenantUUid, long[] disposeVersions,
                                                        Column[] columns, int blockSize) throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override public BlockInputStream createInputStream(long userRequestRows, SnapTableIdentity identity, BlockIdSquare blockIdSquare, Column[] needColumns,
                                                        DataSourceExpression denseFilters, Map<String, String> properties, BlockInputOptions options) throws IOException {

        // None of the identity, block square, column, filter, property or option arguments reach
        // the table. The stream yields whatever the table's read iterator produces, opened with
        // the context given to open.
        BlockIterator<Context> read = auroraTable.read();
        return new AuroraInputStream(read);
    }

    @Override public FieldType[] getFieldTypes() {
        return new FieldType[0];
    }

    @Override public BlockCleaner openGC(String vacuum) {
        throw new UnsupportedOperationException();
    }

    @Override public byte[] export() throws MetadataStorageManagerException {
        throw new UnsupportedOperationException();
    }

    @Override public List<XPath> reconstruction() {
        throw new UnsupportedOperationException();
    }

    /**
     * Passes open, nextBlock, getCurrentBlock, getBlockMeta and close to the iterator it wraps, so
     * callers follow that iterator's call order: open, then nextBlock before each getCurrentBlock.
     */
    public static class AuroraInputStream extends ResourceBase implements BlockInputStream {
        private final BlockIterator<Context> iterator;

        public AuroraInputStream(BlockIterator<Context> auroraTableIterator) {
            this.iterator = auroraTableIterator;
        }

        @Override
        public void open(Context context) {
            iterator.open(context);
        }

        @Override
        public boolean nextBlock(Context context) {
            return iterator.nextBlock(context);
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Context context) {
            return iterator.getCurrentBlock(context);
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return iterator.getBlockMeta();
        }

        @Override
        public void close() throws IOException {
            iterator.close();
        }
    }

    /**
     * Wraps one write channel. Each write appends a block and returns the value appendBlock
     * reports.
     */
    public static class AuroraOutputStream extends ResourceBase implements BlockOutputStream {
        private final WriteBlockChannel blockChannel;

        public AuroraOutputStream(WriteBlockChannel blockChannel) {
            this.blockChannel = blockChannel;
        }

        @Override
        public long write(Block block) throws IOException {
            return blockChannel.appendBlock(block);
        }

        @Override
        public long write(Block block, byte[] encrypt) throws IOException {
            return blockChannel.appendBlock(block);
        }

        /**
         * Accepts any field types and reports none as expected, so callers do no type check
         * against this stream.
         */
        @Override
        public boolean columnTypeMatch(FieldType[] fieldTypes) {
            return true;
        }

        @Override
        public FieldType[] expectTypes() {
            return new FieldType[0];
        }

        @Override
        public void close() throws IOException {
            // Calls safeFinish on the channel before close, so it finishes its output before it is
            // released.
            blockChannel.safeFinish();
            blockChannel.close();
        }
    }

}
