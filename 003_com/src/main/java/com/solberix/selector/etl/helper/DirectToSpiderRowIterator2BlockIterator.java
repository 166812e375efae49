/*
 * Turns a row iterator into a stream of column blocks. Rows are read one at a time, and each value
 * is pushed into a per-column builder through a consumer. Every BLOCK_SIZE rows, the builders are
 * built into a SimpleBlock and replaced with fresh ones. Reading runs one block ahead on a
 * background task: nextBlock waits for the pending read, publishes its block, then starts the next
 * read. Callers open, then call nextBlock and getCurrentBlock in turns, then close; count, the
 * builders and blockFinish are changed by the background reads.
 */
package com.solberix.selector.etl.helper;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class DirectToSpiderRowIterator2BlockIterator implements BlockIteratorHandler {

    private static int BLOCK_SIZE = Constants.BLOCK_ROW_SIZE;

    private final RowIterator iterator;
    private final boolean nullEqualEmptyString;
    /**
     * Total rows read over all blocks; it decides where each block ends and is reported in the
     * logs.
     */
    private int count = 0;

    private BlockMeta originBlockMeta;
    private Future<Optional<Block>> nextBlock;
    private Supplier<Optional<Block>> currentBlock;
    private volatile boolean open = false;

    private DataColumnBuilder[] dataColumnBuilders;
    private Consumer[] valueConsumer;

    private String tableName;

    /**
     * Set once the row iterator is exhausted, so later reads return empty without calling next on
     * it again.
     */
    private volatile boolean blockFinish = false;

    public DirectToSpiderRowIterator2BlockIterator(List<Field> fields, RowIterator iterator) {
        this.iterator = iterator;
        // 开启NullEqualEmptyString
        this.nullEqualEmptyString = true;
        init(fields);
    }

    private void init(List<Field> fields) {
        // With no fields the handler counts as open, so open() only logs a warning and never opens
        // the row iterator, and the block meta has zero columns.
        if (CollectionUtils.isEmpty(fields)) {// 无字段时视为已打开
            open = true;
            fields = new ArrayList<>();
        }
        ColumnInfo[] oriColumnInfos = new ColumnInfo[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            oriColumnInfos[i] = ColumnInfo.column(fields.get(i).getName(),
                    BlockMetaHelper.createSimpleField(fields.get(i).getType()));
        }
        this.originBlockMeta = BlockMeta.create(oriColumnInfos);
        init0();
    }

    private void init0() {
        // Runs at construction and after each block is built; the consumers are rebound to the new
        // builders, so both arrays must always be replaced together.
        int size = originBlockMeta.size();
        dataColumnBuilders = new DataColumnBuilder[size];
        valueConsumer = new Consumer[size];

        for (int i = 0; i < size; i++) {
            DataType type = originBlockMeta.getFieldType(i).getDataType();
            dataColumnBuilders[i] = DataColumnCreator.create(type);
            valueConsumer[i] = type.accept(new TypeConsumerVisitor(nullEqualEmptyString), dataColumnBuilders[i]);
        }
    }

    @Override
    public void open() {
        // Synchronized so that concurrent calls open the row iterator once; later calls only warn.
        synchronized (this) {
            if (!open) {
                // 首次打开时打开底层迭代器
                iterator.open();
                open = true;
            } else {
                FineLoggerFactory.getLogger().warn("iterator open twice !!!");
            }
        }
    }

    @Override
    public boolean nextBlock() {
        try {
            // The first call starts the read that later calls have already started in advance.
            if (nextBlock == null) {
                nextBlock = readBlockAsync();
            }
            Optional<Block> optional = nextBlock.get();
            if (!optional.isPresent()) {
                return false;
            }
            // The supplier returns the block just received until the next successful call.
            currentBlock = () -> optional;
            // Only one read is pending at a time, because this one starts after the previous one
            // has finished; that keeps the builders from being used by two reads at once.
            nextBlock = readBlockAsync();
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger()
                    .error(e, "[{}] {} read next block failed, count {}",
                            this.getClass().getSimpleName(), tableName, count);
            // Restores the interrupt flag before the failure is rethrown as IllegalStateException.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            throw new IllegalStateException(e);
        }
    }

    private Future<Optional<Block>> readBlockAsync() {
        return FutureFactory.supplyAsync(this::readBlockSync);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(originBlockMeta);
    }

    @Override
    public void close() throws IOException {
        if (nextBlock != null) {
            try {
                // Waits for a background block read still in progress before the iterator is closed.
                nextBlock.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[{}] {} pending block read failed before close, count {}", this.getClass().getSimpleName(), tableName, count);
            }
        }
        // The row iterator is closed on a background task only if it was opened; close returns
        // without waiting for that task.
        if (open && iterator != null) {
            FutureFactory.runAsync(iterator::close);
        }
    }

    private Optional<Block> readBlockSync() {
        long start = System.currentTimeMillis();
        try {
            boolean iteratorFinish = true;
            if (!blockFinish && iterator.next()) {
                do {
                    Object[] values = iterator.getRow();
                    for (int i = 0; i < originBlockMeta.size(); i++) {
                        valueConsumer[i].accept(values[i]);
                    }
                    // For example, with a BLOCK_SIZE of 4 and 10 rows, reads return 4, 4 and 2
                    // rows; the third read sets blockFinish, and a fourth returns empty. The break
                    // comes after the row is consumed and before next is called again, so no row
                    // is skipped between blocks.
                    if (++count % BLOCK_SIZE == 0) {
                        iteratorFinish = false;
                        break;
                    }
                } while (iterator.next());

                if (iteratorFinish) {
                    blockFinish = true;
                }

                // The builders are built before init0 replaces them, so the block holds only this
                // block's rows.
                DataColumn[] dataColumns = Arrays.stream(dataColumnBuilders).map(DataColumnBuilder::build).toArray(DataColumn[]::new);
                init0();
                return Optional.of(new SimpleBlock(determineRowSize(dataColumns), originBlockMeta, dataColumns));
            } else {
                return Optional.empty();
            }
        } finally {
            FineLoggerFactory.getLogger()
                    .info("[{}] {} read block, count {}, cost {}ms",
                            this.getClass().getSimpleName(), tableName, count, System.currentTimeMillis() - start);
        }
    }

    private int determineRowSize(DataColumn[] dataColumns) {
        // Each row passes one value to every column's consumer, so the first column's row count is
        // taken as the block's row count; with no columns there is nothing to read it from.
        if (dataColumns.length == 0) {
            throw new IllegalStateException("dataColumns is empty");
        }
        return dataColumns[0].rowSize();
    }
}
