package com.lorbenex.polars.aurora;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于存放临时表
 */
public class TemporaryTable implements DataTable {

    /**
     * Wraps an AuroraTable. Building and closing delegate to it directly, while reading goes
     * through a wrapper.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(TemporaryTable.class);
    private final AuroraTable table;
    private final DBManagerService manager;

    public TemporaryTable(DBManagerService manager, AuroraTable table) {
        this.table = table;
        this.manager = manager;
    }

    public static TemporaryTable create(DBManagerService manager, AuroraTable table) {
        return new TemporaryTable(manager, table);
    }

    public AuroraTable getTable() {
        return table;
    }

    @Override
    public BlockIterator<Context> read() {
        // Every read creates a new wrapper around a new iterator from the table.
        TemporaryTable.TemporaryReaderWrapper wrapper = new TemporaryTable.TemporaryReaderWrapper(table.read(), table, manager);
        return wrapper;
    }

    @Override
    public AuroraDataImport build(BlockIterator<Context> iterator) {
        return table.build(iterator);
    }

    @Override
    public void close() throws IOException {
        table.close();
    }

    /**
     * Passes open, iteration and meta calls through to the wrapped iterator unchanged.
     */
    private static class TemporaryReaderWrapper implements BlockIterator<Context> {

        private final BlockIterator<Context> blockIterator;
        private final Closer closer = Closer.create();

        public TemporaryReaderWrapper(BlockIterator<Context> blockIterator, AuroraTable table, DBManagerService dbManager) {
            this.blockIterator = blockIterator;
            this.closer.register(() -> {
            });
            // Closing the wrapper closes the wrapped iterator through the closer.
            this.closer.register(blockIterator);
        }

        @Override
        public void open(Context context) {
            blockIterator.open(context);
        }

        @Override
        public boolean nextBlock(Context context) {
            return blockIterator.nextBlock(context);
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Context context) {
            return blockIterator.getCurrentBlock(context);
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return blockIterator.getBlockMeta();
        }

        @Override
        public void close() throws IOException {
            closer.close();
        }
    }
}
