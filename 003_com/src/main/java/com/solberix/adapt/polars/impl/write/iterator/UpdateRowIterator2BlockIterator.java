/*
 * Converts rows pulled from a RowIterator into columnar blocks, reading one block ahead on a
 * background future. init0 builds three arrays indexed by column position from the block meta:
 * builder suppliers, value consumers and size estimators. readBlockSync uses them to fill fresh
 * builders row by row until it hits a row-count boundary or an estimated size budget. nextBlock
 * waits on the pending future, publishes its result as the current block and schedules the next
 * read, so reading overlaps with consumption. close waits for any pending read before handing the
 * iterator's close to another thread.
 */
package com.solberix.adapt.polars.impl.write.iterator;

import com.lorbenex.polars.api.BlockIteratorHandler;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.DataType;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.source.impl.iterator.TypeConsumerVisitor;
import com.solberix.adapt.utils.Constants;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.utils.data.NullUtils;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class UpdateRowIterator2BlockIterator implements BlockIteratorHandler {
    private static final int BLOCK_ROW_SIZE = Constants.BLOCK_ROW_SIZE;
    private static final int BLOCK_MAX_SIZE = Constants.BLOCK_MAX_SIZE;

    private final RowIterator iterator;
    private final boolean nullEqualEmptyString;
    /**
     * Running row total across all blocks, never reset per block. The row cut fires when this
     * total reaches a multiple of BLOCK_ROW_SIZE. With a row limit of 1000, a block cut by the
     * size budget after 300 rows is followed by one that ends at row 1000 overall, which is 700
     * rows.
     */
    private int count = 0;
    /**
     * Largest estimated block size seen; updated only when a block is cut by a limit, never for
     * the final block.
     */
    private int historyMaxBlockSize = 0;
    private BlockMeta originBlockMeta;
    /**
     * Holds the block most recently returned by nextBlock; null until the first successful call.
     */
    private Supplier<Optional<Block>> currentBlock;
    /**
     * Prefetch of the following block; null until nextBlock first runs.
     */
    private Future<Optional<Block>> nextBlock;
    /**
     * Volatile because it is read by close and set inside the synchronized open.
     */
    private volatile boolean open = false;
    private Supplier<DataColumnBuilder>[] dataColumnBuildersSupplier;
    private Function<DataColumnBuilder, Consumer>[] valueConsumerFunction;

    private Marshaller[] marshallers;
    private String tableName;
    /**
     * Set once the iterator reports no more rows, so later reads return empty without calling
     * iterator.next() again.
     */
    private volatile boolean blockFinish = false;

    /**
     * Both costs are cumulative milliseconds; jdbcCost also counts reads that produced no block.
     */
    private long openCost = 0;
    private long jdbcCost = 0;

    public UpdateRowIterator2BlockIterator(String tableName, BlockMeta blockMeta, RowIterator iterator) {
        this.tableName = tableName;
        this.iterator = iterator;
        /*
          todo 根基调用者决定，如果null==emptyStr，则true
         */
        this.nullEqualEmptyString = true;
        init(blockMeta);
    }

    private void init(BlockMeta blockMeta) {
        // With no field types the handler counts as already open, so open() only logs a warning
        // and never opens the iterator.
        if (blockMeta.fieldTypes() == null || blockMeta.fieldTypes().length == 0) {
            open = true;
        }
        originBlockMeta = blockMeta;

        init0();
    }

    /**
     * Builder suppliers give each block fresh builders. The size estimators count a string by its
     * character length, a bool as 1, an int or float as 4, a double, long, date, time or timestamp
     * as 8, and any other type as 4.
     */
    private void init0() {
        final int size = originBlockMeta.size();
        dataColumnBuildersSupplier = new Supplier[size];
        valueConsumerFunction = new Function[size];
        marshallers = new Marshaller[size];
        for (int i = 0; i < size; i++) {
            final DataType type = originBlockMeta.getFieldType(i).getDataType();
            dataColumnBuildersSupplier[i] = () -> DataColumnCreator.create(type);
            // A new TypeConsumerVisitor is created each time the function is applied, which
            // happens once per cell in readBlockSync.
            valueConsumerFunction[i] = builder -> type.accept(new TypeConsumerVisitor(nullEqualEmptyString), builder);
            final Marshaller marshaller;
            if (type.isString()) {
                // Non-null values in string columns must be String instances, or the cast throws
                // ClassCastException.
                marshaller = o -> ((String) o).length();
            } else if (type.isBool()) {
                marshaller = o -> 1;
            } else if (type.isInt()) {
                marshaller = o -> 4;
            } else if (type.isDouble()) {
                marshaller = o -> 8;
            } else if (type.isFloat()) {
                marshaller = o -> 4;
            } else if (type.isLong() || type.isDate() || type.isTime() || type.isTimeStamp()) {
                marshaller = o -> 8;
            } else {
                marshaller = o -> 4;
            }
            marshallers[i] = marshaller;
        }
    }

    @Override
    public void open() {
        // Synchronized so that concurrent calls open the iterator at most once; later calls only
        // warn.
        synchronized (this) {
            if (!open) {
                long start = System.currentTimeMillis();
                iterator.open();
                openCost += (System.currentTimeMillis() - start);
                open = true;
            } else {
                FineLoggerFactory.getLogger().warn("iterator open twice !!!");
            }
        }
    }

    @Override
    public boolean nextBlock() {
        try {
            if (nextBlock == null) {
                nextBlock = readBlockAsync();
            }
            final Optional<Block> optional = nextBlock.get();
            if (optional.isPresent()) {
                // Capturing this Optional keeps the current block fixed while the prefetch fills
                // new builders.
                currentBlock = () -> optional;
                nextBlock = readBlockAsync();
                return true;
            }
            return false;
        } catch (final Exception exception) {
            FineLoggerFactory.getLogger().error(exception, "next block failed");
            throw new PolarsEngineWrapException(exception);
        }
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock() {
        FineLoggerFactory.getLogger().info("get block , row size {}, max block size {}", count, historyMaxBlockSize);
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.ofNullable(originBlockMeta);
    }

    @Override
    public void close() throws IOException {
        // Skipped when the handler was never opened. The iterator is closed on another thread, so
        // close returns before the iterator is actually closed.
        if (open && iterator != null) {
            // Wait for a pending prefetch so the iterator is not closed while it is being read.
            final Future<Optional<Block>> pending = nextBlock;
            if (pending != null) {
                try {
                    // Errors from the pending read are only logged here, and an interrupt restores
                    // the thread's flag; either way the iterator is still closed.
                    pending.get();
                } catch (final InterruptedException exception) {
                    Thread.currentThread().interrupt();
                } catch (final Exception exception) {
                    FineLoggerFactory.getLogger().error(exception, "pending block read failed");
                }
            }
            FutureFactory.runAsync(iterator::close);
        }
    }

    private Future<Optional<Block>> readBlockAsync() {
        return FutureFactory.supplyAsync(this::readBlockSync);
    }

    /**
     * Runs on the future's thread. limitSize restarts at zero for each block and adds each cell's
     * estimate. For example, a row holding the string "abc" and the int 5 adds 3 + 4 = 7, and a
     * null cell adds 1.
     */
    private Optional<Block> readBlockSync() {
        final long start = System.currentTimeMillis();
        int curCount = 0;
        try {
            int limitSize = 0;
            final DataColumnBuilder[] dataColumnBuilders = createBuilders();
            // Stays true only if the loop ends because iterator.next() returned false; a limit cut
            // leaves rows unread for the next call.
            boolean iteratorFinish = true;
            if (!blockFinish) {
                if (iterator.next()) {
                    do {
                        final Object[] values = iterator.getRow();
                        // Column count comes from the meta, so a row shorter than the meta throws
                        // ArrayIndexOutOfBoundsException and extra values are ignored.
                        for (int i = 0; i < originBlockMeta.size(); i++) {
                            final Object value = values[i];
                            if (NullUtils.isValueNull(value)) {
                                // 空值按 1 计算 size
                                values[i] = null;
                                limitSize += 1;
                            } else {
                                limitSize += marshallers[i].getSize(value);
                            }
                            valueConsumerFunction[i].apply(dataColumnBuilders[i]).accept(values[i]);
                        }
                        curCount++;
                        // The break happens after the row has been consumed and before next() is
                        // called, so the next read's first next() lands on the following unread
                        // row.
                        if (++count % BLOCK_ROW_SIZE == 0 || limitSize >= BLOCK_MAX_SIZE) {
                            historyMaxBlockSize = Math.max(limitSize, historyMaxBlockSize);
                            iteratorFinish = false;
                            break;
                        }
                    } while (iterator.next());
                    if (iteratorFinish) {
                        blockFinish = true;
                    }
                    final DataColumn[] dataColumns = Arrays.stream(dataColumnBuilders)
                            .map(DataColumnBuilder::build)
                            .toArray(DataColumn[]::new);
                    // Row size comes from the first column; a meta with zero columns throws
                    // IllegalStateException here.
                    return Optional.of(new SimpleBlock(determineRowSize(dataColumns), originBlockMeta, dataColumns));
                } else {
                    return Optional.empty();
                }
            } else {
                return Optional.empty();
            }
        } finally {
            // Runs even when reading throws, so failed reads are still timed and logged.
            long cost = System.currentTimeMillis() - start;
            jdbcCost += cost;
            FineLoggerFactory.getLogger().info("[UpdateRowIterator2BlockIterator] read block {} curCount {} cost {}ms", tableName, curCount, cost);
        }
    }


    private DataColumnBuilder[] createBuilders() {
        final DataColumnBuilder[] builders = new DataColumnBuilder[originBlockMeta.size()];
        for (int i = 0; i < builders.length; i++) {
            builders[i] = dataColumnBuildersSupplier[i].get();
        }
        return builders;
    }

    private int determineRowSize(DataColumn[] dataColumns) {
        if (dataColumns.length == 0) {
            throw new IllegalStateException("dataColumns is empty");
        }
        return dataColumns[0].rowSize();
    }


    public long getOpenCost() {
        return openCost;
    }

    public long getJdbcCost() {
        return jdbcCost;
    }

    /**
     * Estimates how much a non-null value adds toward BLOCK_MAX_SIZE.
     */
    private interface Marshaller {
        int getSize(Object value);
    }

}
