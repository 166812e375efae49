/*
 * Works as a sink: one nextBlock call drains the whole source, adds every block to table-level and
 * per-column statistics, and then inserts the serialized results for the current transaction. With
 * withQuery, the source supplies only the analyzed columns in channel order, and any stored
 * statistics for them are deleted and computed again. Without it, the source supplies full table
 * rows, and only statistics not yet stored are computed. When the context offers a slave executor,
 * column updates run in parallel. Collection is limited by Constants.ANALYZE_TIMEOUT, and no block
 * is ever exposed downstream.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.StatisticUtils;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.spi.data.column.statistics.TableStatisticImpl;
import com.lorbenex.polars.spi.data.column.statistics.TableStatistics;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.utils.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsWriteOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(StatisticsWriteOperator.class);
    private final SnapTable table;
    private TableStatistics tableStatistics;
    private final ColumnStatistics[] columnStatistics;
    private final Column[] columns;
    /**
     * Table column ordinals to analyze. columns[i] is the table column at channels[i].
     */
    private final int[] channels;
    private ConcurrentLimitExecutor executor;
    /**
     * The block column read for each analyzed column. For example, channels {2, 5} give inputs {0,
     * 1} with withQuery and {2, 5} without. fields is indexed the same way to choose each
     * statistic's type.
     */
    private final int[] inputs;
    private final boolean withQuery;

    public StatisticsWriteOperator(BlockIterator<Context> source, SnapTable table, int[] channels, boolean withQuery, Field[] fields) {
        super(source);
        this.table = table;
        this.tableStatistics = new TableStatisticImpl();
        this.columnStatistics = new ColumnStatistics[channels.length];
        this.columns = new Column[channels.length];
        this.channels = channels;
        this.withQuery = withQuery;
        this.inputs = withQuery ? IntStream.range(0, this.columns.length).toArray() : channels;

        for(int i = 0; i < this.columnStatistics.length; ++i) {
            this.columns[i] = table.getColumn(channels[i]);
            this.columnStatistics[i] = ColumnStatistics.create(fields[this.inputs[i]].getFieldType());
        }

    }

    private void writeStatistics(Context context) {
        try {
            ByteArrayOutputStream output;
            // Null when init() found a stored table statistic in the mode without a query; nothing
            // is written for the table then.
            if (this.tableStatistics != null) {
                output = new ByteArrayOutputStream();
                StatisticsSerde.serialize(this.tableStatistics, output);
                StatisticUtils.insertTableStatistic(this.table, output.toByteArray(), context.getStatementExecuteService(), context.getTxn().getTransactionId());
            }

            for(int c = 0; c < this.columns.length; ++c) {
                if (this.columnStatistics[c] != null) {
                    output = new ByteArrayOutputStream();
                    StatisticsSerde.serialize(this.columnStatistics[c], output);
                    StatisticUtils.insertColumnStatistic(this.table, this.columns[c].name, output.toByteArray(), context.getStatementExecuteService(), context.getTxn().getTransactionId());
                }
            }
        } catch (IOException e) {
            LOGGER.error("Failed to write statistics.", e);
            // Rethrown unchecked, so a serialization or insert failure fails the whole call
            // instead of being only logged.
            throw new UncheckedIOException("Failed to write statistics.", e);
        }

    }

    public boolean nextBlock(Context context) {
        // init runs at the start of each call. If needStat() then returns false, everything
        // requested is already stored, and the source is not read at all.
        this.init(context);
        if (!this.needStat()) {
            return false;
        } else {
            long start = System.currentTimeMillis();

            while(this.source.nextBlock(context)) {
                // A stop request returns without writing, so partial statistics are never
                // inserted.
                if (context.shouldStop()) {
                    return false;
                }

                Optional<Block> sourceBlock = (Optional)this.source.getCurrentBlock(context).get();
                if (sourceBlock.isPresent()) {
                    Block block = sourceBlock.get();
                    if (this.tableStatistics != null) {
                        this.tableStatistics.update(block);
                    }
                    // Each non-null column gets one task per block. await() waits for all of them
                    // before the next block is fetched, so no task outlives the block it reads and
                    // no two tasks update the same statistic at once.
                    if (this.executor != null) {
                        for(int i = 0; i < this.columnStatistics.length; ++i) {
                            if (this.columnStatistics[i] != null) {
                                int finalI = i;
                                this.executor.submit(() -> {
                                    this.columnStatistics[finalI].update(block.getDataColumn(this.inputs[finalI]));
                                });
                            }
                        }

                        this.executor.await();
                    } else {
                        for(int i = 0; i < this.columnStatistics.length; ++i) {
                            if (this.columnStatistics[i] != null) {
                                this.columnStatistics[i].update(block.getDataColumn(this.inputs[i]));
                            }
                        }
                    }
                }

                long cost;
                // Elapsed time is measured from the start of this call and checked after each
                // block. It must be strictly greater than ANALYZE_TIMEOUT to throw, so one slow
                // block can overrun the limit before the check catches it.
                if ((cost = System.currentTimeMillis() - start) > Constants.ANALYZE_TIMEOUT) {
                    throw new AnalyzeTableTimeoutException(String.format("[%s] analyze timeout, cost: %sms.", this.table.name, cost));
                }
            }

            this.writeStatistics(context);
            return false;
        }
    }

    /**
     * The bounded executor is created only when the context has a slave executor, and it is
     * registered for closing. With withQuery, stored statistics are deleted so every accumulator
     * is written again. Otherwise, an accumulator whose statistic already exists is set to null,
     * so it is neither updated nor written.
     */
    private void init(Context context) {
        SnapTableMetadataManager metadataManager = context.getTxn().getSnapTableMetadataManager();
        if (context.getSlaveExecutor().isPresent()) {
            this.executor = new ConcurrentLimitExecutor((ExecutorService)context.getSlaveExecutor().get());
            this.closer.register(this.executor);
        }

        if (this.withQuery) {
            if (StatisticUtils.getTableStatistic(metadataManager, this.table).isPresent()) {
                StatisticUtils.deleteTableStatistic(this.table, context.getStatementExecuteService(), context.getTxn().getTransactionId());
            }

            for(int i = 0; i < this.columns.length; ++i) {
                if (this.columnStatistics[i] != null && StatisticUtils.getColumnStatistic(metadataManager, this.table, this.columns[i]).isPresent()) {
                    StatisticUtils.deleteColumnStatistic(this.table, this.columns[i], context.getStatementExecuteService(), context.getTxn().getTransactionId());
                }
            }
        } else {
            if (StatisticUtils.getTableStatistic(metadataManager, this.table).isPresent()) {
                this.tableStatistics = null;
            }

            for(int i = 0; i < this.columns.length; ++i) {
                if (this.columnStatistics[i] != null && StatisticUtils.getColumnStatistic(metadataManager, this.table, this.columns[i]).isPresent()) {
                    this.columnStatistics[i] = null;
                }
            }
        }

    }

    /**
     * True while at least one accumulator is left. For example, in the mode without a query, when
     * table and all column statistics are already stored, every accumulator is null and this
     * returns false.
     */
    private boolean needStat() {
        if (this.tableStatistics != null) {
            return true;
        } else {
            for (ColumnStatistics statistic : this.columnStatistics) {
                if (statistic != null) {
                    return true;
                }
            }

            return false;
        }
    }

    public void close() throws IOException {
        super.close();
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

}
