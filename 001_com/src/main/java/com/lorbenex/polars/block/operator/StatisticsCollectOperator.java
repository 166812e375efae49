/*
 * Passes its source's blocks through unchanged while it builds table-level and per-column
 * statistics from them. Once the source runs out, it serializes the statistics and queues them as
 * write futures for the current transaction. open() finds the latest snapshot of the table and
 * creates one ColumnStatistics for each requested column, in colNames order. init() then deletes
 * any statistics already stored for that table and those columns. If the table or any column is
 * missing, snapTable stays null: blocks still flow through, but nothing is collected or written.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.bracket.StatisticsWriterMetric;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.operator.StatisticUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.StatisticsSerde;
import com.lorbenex.polars.spi.data.column.statistics.TableStatisticImpl;
import com.lorbenex.polars.spi.data.column.statistics.TableStatistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsCollectOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(StatisticsCollectOperator.class);
    private final TableIdentifier table;
    private final String[] colNames;
    /**
     * Null when open() could not find the table or a column. Every collection and write step
     * checks it, so null makes the operator a plain pass-through.
     */
    private SnapTable snapTable = null;
    private TableStatistics tableStatistics;
    private ColumnStatistics[] columnStatistics;
    /**
     * Set only after every insert succeeds, so a later nextBlock call after the source ends does
     * not write a second time.
     */
    private boolean collected = false;

    public StatisticsCollectOperator(BlockIterator<Context> source, TableIdentifier table, String[] colNames) {
        super(source);
        this.table = table;
        this.colNames = colNames;
    }

    @Override
    public void open(Context context) {
        source.open(context);
        Optional<SnapTable> opTable = context.getTxn().getLatestTableByTableName(table);
        if (!opTable.isPresent()) {
            LOGGER.error("statistic future write, {} not exists", table);
            return;
        }

        this.snapTable = opTable.get();
        List<ColumnStatistics> colStats = new ArrayList<>();
        for (String colName : colNames) {
            Optional<Column> opColumn = this.snapTable.getColumn(colName);
            if (!opColumn.isPresent()) {
                LOGGER.error("statistic future write, {} can't find column: {}", table, colName);
                // A single missing column turns off collection for the whole table.
                // columnStatistics then holds only the entries built before the break, but nothing
                // reads it while snapTable is null.
                this.snapTable = null;
                break;
            }
            colStats.add(ColumnStatistics.create(opColumn.get().type));
        }
        this.columnStatistics = colStats.toArray(new ColumnStatistics[0]);
        this.tableStatistics = new TableStatisticImpl();

        if (this.snapTable != null) {
            this.init(context);
        }
    }

    public boolean nextBlock(Context context) {
        // A stop request returns before the write below, so statistics built from part of the data
        // are never queued.
        if (context.shouldStop()) {
            return false;
        } else if (this.source.nextBlock(context)) {
            Optional<Block> sourceBlock = (Optional)this.source.getCurrentBlock(context).get();
            if (this.snapTable != null && sourceBlock.isPresent()) {
                Block block = sourceBlock.get();
                this.tableStatistics.update(block);
                // Column i of each block must match colNames[i]. For example, with colNames {a, b}
                // every block must have exactly two columns, or checkArgument fails.
                Preconditions.checkArgument(block.getColumnSize() == this.columnStatistics.length);

                for(int i = 0; i < this.columnStatistics.length; ++i) {
                    if (this.columnStatistics[i] != null) {
                        this.columnStatistics[i].update(block.getDataColumn(i));
                    }
                }
            }

            // The supplier holds this block's Optional, so downstream operators get the source
            // block as it was, even when it is empty.
            this.currentBlock = () -> {
                return sourceBlock;
            };
            return true;
        } else {
             // Reached once the source is exhausted. If serialization threw earlier, collected is
             // still false, and the next call tries the write again.
             if (!this.collected && this.snapTable != null) {
                this.writeStatistics(context);
            }

            return false;
        }
    }

    /**
     * Serializes the table statistics first, then each non-null column statistic under its column
     * name, and queues each one tied to the transaction id. An IOException is logged and not
     * rethrown, which leaves collected false and publishes no running value.
     */
    private void writeStatistics(Context context) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            StatisticsSerde.serialize(this.tableStatistics, output);
            StatisticUtils.insertTableStatisticWriteFuture(this.snapTable, output.toByteArray(), context.getStatementExecuteService(), context.getTxn().getTransactionId());

            for(int c = 0; c < this.colNames.length; ++c) {
                if (this.columnStatistics[c] != null) {
                    output = new ByteArrayOutputStream();
                    StatisticsSerde.serialize(this.columnStatistics[c], output);
                    StatisticUtils.insertColumnStatisticWriteFuture(this.snapTable, this.colNames[c], output.toByteArray(), context.getStatementExecuteService(), context.getTxn().getTransactionId());
                }
            }

            this.collected = true;

            // Columns with null statistics are left out of the published map.
            Map<String, ColumnStatistics> colStatsMap = new HashMap();
            for(int c = 0; c < this.columnStatistics.length; ++c) {
                if (this.columnStatistics[c] != null) {
                    colStatsMap.put(this.colNames[c], this.columnStatistics[c]);
                }
            }
            context.putRunningValue("statistics.collect", new StatisticsWriterMetric(this.tableStatistics, colStatsMap));
        } catch (IOException e) {
            LOGGER.error("Failed to write statistics.", e);
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

    /**
     * Runs only after every column has resolved. It removes stored statistics for the table and
     * each requested column, so the ones queued at the end are the only ones left.
     */
    private void init(Context context) {
        SnapTableMetadataManager metadataManager = context.getTxn().getSnapTableMetadataManager();

        if (StatisticUtils.getTableStatistic(metadataManager, this.snapTable).isPresent()) {
            StatisticUtils.deleteTableStatistic(this.snapTable, context.getStatementExecuteService(), context.getTxn().getTransactionId());
        }

        for (String name : this.colNames) {
            Optional<Column> column = this.snapTable.getColumn(name);
            if (!column.isPresent()) {
                throw new IllegalArgumentException(String.format("not found [%s] in [%s]", name, this.snapTable.name));
            }

            if (StatisticUtils.getColumnStatistic(metadataManager, this.snapTable, column.get()).isPresent()) {
                StatisticUtils.deleteColumnStatistic(this.snapTable, column.get(), context.getStatementExecuteService(), context.getTxn().getTransactionId());
            }
        }

    }
}
