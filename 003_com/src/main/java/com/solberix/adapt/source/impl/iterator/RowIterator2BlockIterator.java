/*
 * Turns a row-by-row iterator into fixed-size column blocks, reading the next block on a
 * background task while the caller works on the current one. Field definitions become a BlockMeta
 * plus one column builder and one value consumer per column. readBlockSync pushes each row's
 * values through the consumers and, every BLOCK_SIZE rows, builds the columns into a block and
 * replaces the builders. nextBlock waits for the pending read, publishes its result and then
 * starts the next read, so only one read touches the shared builders and count at a time.
 */
package com.solberix.adapt.source.impl.iterator;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.spider.db.table.sync.loading.RowIteratorAdapter;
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

/**
 * 将一般的rowIterator转换成block的Iterator
 */
public class RowIterator2BlockIterator implements BlockIteratorHandler {
    private static int BLOCK_SIZE = Constants.BLOCK_ROW_SIZE;
    private final RowIterator iterator;
    private final boolean nullEqualEmptyString;
    /**
     * Total rows read so far across all blocks; block boundaries fall on its multiples.
     */
    private int count = 0;
    private BlockMeta originBlockMeta;
    /**
     * Pending background read; null until the first nextBlock call.
     */
    private Future<Optional<Block>> nextBlock;
    private Supplier<Optional<Block>> currentBlock;
    private volatile boolean open = false;
    private DataColumnBuilder[] dataColumnBuilders;
    private Consumer[] valueConsumer;
    private String tableName;
    /**
     * Set once a read has drained the source, so later reads return empty without calling next
     * again.
     */
    private volatile boolean blockFinish = false;

    public RowIterator2BlockIterator(List<Field> fields, com.solberix.api.model.RowIterator iterator) {
        this.iterator = new RowIteratorAdapter(iterator);
        this.nullEqualEmptyString = true;
        init(fields);
    }

    public RowIterator2BlockIterator(List<Field> fields, com.solberix.api.model.RowIterator iterator, boolean nullEqualEmptyString) {
        this.iterator = new RowIteratorAdapter(iterator);
        this.nullEqualEmptyString = nullEqualEmptyString;
        init(fields);
    }

    public RowIterator2BlockIterator(String tableName, List<Field> fields, com.solberix.api.model.RowIterator iterator, boolean nullEqualEmptyString) {
        this.tableName = tableName;
        this.iterator = new RowIteratorAdapter(iterator);
        this.nullEqualEmptyString = nullEqualEmptyString;
        init(fields);
    }

    private void init(List<Field> temp) {
        List<Field> fields = temp;
        // With no fields the iterator is already marked open, so open() will not open the source,
        // and the meta has zero columns.
        if (CollectionUtils.isEmpty(temp)) {
            open = true;
            fields = new ArrayList<>();
        }
        ColumnInfo[] oriColumnInfos = new ColumnInfo[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            oriColumnInfos[i] = ColumnInfo.column(fields.get(i).getName(), BlockMetaHelper.createSimpleField(fields.get(i).getType()));
        }
        this.originBlockMeta = BlockMeta.create(oriColumnInfos);

        init0();
    }

    /**
     * Runs once at construction and again after each block is built, so every block starts from
     * empty builders. The consumer for column i writes into builder i and is given
     * nullEqualEmptyString.
     */
    private void init0() {
        int size = originBlockMeta.size();
        this.dataColumnBuilders = new DataColumnBuilder[size];
        this.valueConsumer = new Consumer[size];
        for (int i = 0; i < size; i++) {
            DataType type = originBlockMeta.getFieldType(i).getDataType();
            dataColumnBuilders[i] = DataColumnCreator.create(type);
            valueConsumer[i] = type.accept(new TypeConsumerVisitor(nullEqualEmptyString), dataColumnBuilders[i]);
        }
    }

    @Override
    public void open() {
        synchronized (this) {
            if (!open) {
                iterator.open();
                open = true;
            } else {
                // A second open only logs a warning; the source is opened once.
                FineLoggerFactory.getLogger().warn("iterator open twice !!!");
            }
        }
    }

    @Override
    public boolean nextBlock() {
        try {
            // The first call starts the first read itself; later calls find the read started by
            // the previous call.
            if (nextBlock == null) {
                nextBlock = readBlockAsync();
            }
            Optional<Block> optional = nextBlock.get();
            // An empty result means the source had no rows left; iteration ends and no further
            // read is started.
            if (!optional.isPresent()) {
                return false;
            }
            currentBlock = () -> optional;
            // The prefetch starts only after the previous read has finished, which keeps reads of
            // the shared builders sequential.
            nextBlock = readBlockAsync();
            return true;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "[{}] {} read next block failed, count {}", this.getClass().getSimpleName(), this.tableName, this.count);
            // Any failure, including one from the background read, is logged with the table name
            // and row count and rethrown wrapped.
            throw new PolarsEngineWrapException(e);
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
                // Restores the interrupt flag instead of swallowing it.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "[{}] {} pending block read failed before close, count {}", this.getClass().getSimpleName(), this.tableName, this.count);
            }
        }
        if (open && iterator != null) {
            // The source is closed on another thread, so close returns without waiting for it.
            FutureFactory.runAsync(iterator::close);
        }
    }

    /**
     * polars读Block
     */

    private Optional<Block> readBlockSync() {
        long s = System.currentTimeMillis();
        try {
            boolean iteratorFinish = true;
            //一次读取一个block的行,如果总行数不是block的整倍数，那么最后一个block的行数不足BLOCK_SIZE，视为读取完成
            if (!blockFinish && iterator.next()) {
                // 行转列
                do {
                    Object[] values = iterator.getRow();
                    for (int i = 0; i < originBlockMeta.size(); i++) {
                        // Value i of the row goes to column i, so each row needs at least as many
                        // values as there are columns.
                        valueConsumer[i].accept(values[i]);
                    }
                    // Because count is cumulative, a block ends exactly at each multiple. With a
                    // block size of 1000 and 2500 rows, the reads return 1000, 1000 and 500 rows;
                    // the third drains the source and sets blockFinish, and the fourth returns
                    // empty. With exactly 2000 rows, the third read finds next() false and returns
                    // empty.
                    if (++count % BLOCK_SIZE == 0) {
                        iteratorFinish = false;
                        break;
                    }
                } while (iterator.next());
                if (iteratorFinish) {
                    blockFinish = true;
                }
                // Builds the columns before init0 swaps in new builders for the next block.
                DataColumn[] dataColumns = Arrays.stream(dataColumnBuilders).map(DataColumnBuilder::build).toArray(DataColumn[]::new);
                init0();
                return Optional.of(new SimpleBlock(determineRowSize(dataColumns), originBlockMeta, dataColumns));
            } else {
                return Optional.empty();
            }
        } finally {
            // Logs every read, including an empty one, with the running count and elapsed
            // milliseconds.
            FineLoggerFactory.getLogger().info("[{}] {} read block, count {}, cost {}ms", this.getClass().getSimpleName(), this.tableName, this.count, System.currentTimeMillis() - s);
        }
    }

    /**
     * The row count is taken from the first column; a block with no columns throws
     * IllegalStateException.
     */
    private int determineRowSize(DataColumn[] dataColumns) {
        if (dataColumns.length == 0) {
            throw new IllegalStateException("dataColumns is empty");
        }
        return dataColumns[0].rowSize();
    }
}
