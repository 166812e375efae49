/*
 * Reshapes each source block to match the planned output fields. It picks columns by channel index
 * and converts direct columns, and low-card columns the plan wants as plain types. It then checks
 * types and row counts, and splits large blocks into pieces of at most maxRowsOfEachBlock rows.
 * The pieces wait in a queue, and the source is read only when the queue is empty, so one source
 * block can serve several nextBlock calls. If the context offers a slave executor, columns are
 * loaded in parallel through a ConcurrentLimitExecutor that open registers with the closer.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.data.column.tools.LowCardUtils;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 根据 {@code outputs} 中的列类型，重新选择对应列下标，并将其作为 Blocks 输出
 * <p>
 * 对于每个 Block：
 * <p>
 * 1. 重新选择列下标
 * 2. 按最大行数量分割成多个 Block，具体逻辑参见 {@code splitAndAddToQueue}
 */
public class OutputOperator extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(OutputOperator.class);

    /**
     * Built from outputs and returned by getBlockMeta, whatever metadata the source reports.
     */
    final BlockMeta meta;
    final List<Field> outputs;
    /**
     * channels[i] is the source column index for output i. The array is cloned, so later changes
     * to the caller's array have no effect.
     */
    final int[] channels;
    final int maxRowsOfEachBlock;

    /**
     * 缓冲区：当上游 {@code nextBlock} 的 {@code Block} 过大时会被分割成多个 {@code Block} 并缓存在此
     */
    Queue<Block> queue = new ArrayDeque<>();

    private ConcurrentLimitExecutor executor;

    public OutputOperator(BlockIterator<Context> source, int[] channels, int maxRowsOfEachBlock, List<Field> outputs) {
        super(source);

        // Requires exactly one channel per output field.
        Preconditions.checkArgument(channels.length == outputs.size());
        this.outputs = Objects.requireNonNull(outputs, "outputs is null");
        this.channels = channels.clone();
        this.meta = BlockMeta.create(outputs);
        this.maxRowsOfEachBlock = maxRowsOfEachBlock;
    }

    /**
     * Blocks within the limit are queued as they are. Larger blocks are copied row by row into new
     * builders per output field, for example 250 rows with a limit of 100 become pieces of 100,
     * 100 and 50.
     */
    private void splitAndAddToQueue(Block block) {
        if (block.getRowSize() <= maxRowsOfEachBlock) {
            queue.add(block);
            return;
        }

        DataColumn[] dataColumns = block.getDataColumns();
        for (int cursor = 0; cursor < block.getRowSize(); ) {
            DataColumn[] newColumns = new DataColumn[dataColumns.length];
            // The last piece takes the remainder: at cursor 200 of 250 this gives min(50, 100) =
            // 50.
            int outputSize = Math.min(block.getRowSize() - cursor, maxRowsOfEachBlock);
            for (int col = 0; col < newColumns.length; col++) {
                DataColumn src = dataColumns[col];
                // Each piece gets a fresh builder and appender for each column, based on the
                // planned field.
                DataColumnBuilder dest = DataColumnCreator.createFast(outputs.get(col));
                DataColumnAppender appender = DataColumnAppenders.create(outputs.get(col).getFieldType());
                // 检查了 outputs 与数据源生成的 dataColumns 的类型一致，因此直接进行 Append 转换
                for (int row = cursor; row < cursor + outputSize; row++) {
                    appender.append(src, row, dest);
                }
                newColumns[col] = dest.build();
            }
            queue.add(new SimpleBlock(outputSize, newColumns));
            cursor += outputSize;
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        // Only an empty queue pulls from the source, so leftover pieces are returned first.
        if (queue.isEmpty()) {
            if (source.nextBlock(context)) {
                Optional<Block> sourceBlock = source.getCurrentBlock(context).get();
                // An absent source block queues nothing, which leads to the IllegalStateException
                // below.
                if (sourceBlock.isPresent()) {
                    DataColumn[] dataColumns = sourceBlock.get().getDataColumns();
                    // The source must supply as many columns as there are outputs before channels
                    // pick from them.
                    Preconditions.checkState(dataColumns.length == outputs.size(),
                            "实际输出的 block 列数与 PlanNode 不一致");
                    // The row count comes from the source block; the columns are picked by
                    // channels and then loaded.
                    Block block = new SimpleBlock(sourceBlock.get().getRowSize(), meta, loadDataColumn(ArrayUtils.pick(dataColumns, channels)));
                    check(block.getDataColumns());
                    splitAndAddToQueue(block);
                }
            } else {
                currentBlock = null;
                return false;
            }
        }
        if (queue.isEmpty()) {
            throw new IllegalStateException("queue is null");
        }
        // The lambda captures the polled block, so the supplier keeps returning it after later
        // calls.
        Block now = queue.poll();
        currentBlock = () -> Optional.of(now);
        return true;
    }

    private DataColumn[] loadDataColumn(DataColumn[] dataColumns) {
        DataColumn[] memDataColumn = new DataColumn[dataColumns.length];
        // Without an executor, columns load one after another. With one, each column goes out as
        // its own task that writes only its own slot, and await is called before the array is
        // returned.
        if (executor == null) {
            for (int i = 0; i < dataColumns.length; i++) {
                memDataColumn[i] = load(dataColumns, i);
            }
        } else {
            for (int i = 0; i < dataColumns.length; i++) {
                int finalI = i;
                executor.submit(() -> {
                    memDataColumn[finalI] = load(dataColumns, finalI);
                });
            }
            executor.await();
        }
        return memDataColumn;
    }

    private DataColumn load(DataColumn[] dataColumns, int col) {
        DataColumn origin = dataColumns[col];
        DataColumn resultDataColumn = origin;
        // Direct columns are converted by a DirectDataColumnConverter visiting their data type.
        // Low-card columns become simple columns only when the planned field is not low-card. All
        // other columns pass through unchanged.
        if (origin.isDirect()) {
            resultDataColumn = dataColumns[col].getDataType().accept(new DirectDataColumnConverter(), dataColumns[col]);
        } else if (origin instanceof LowCardDataColumn) {
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) origin;
            // lowCard -> 普通类型
            if (!FieldTypes.isLowCard(outputs.get(col).getFieldType())) {
                resultDataColumn = LowCardUtils.convertLowCard2Simple(lowCardDataColumn);
            }
        }
        return resultDataColumn;
    }

    /**
     * Each column's type must equal the planned field, ignoring data type, and its row count must
     * equal that of the column before it.
     */
    private void check(DataColumn[] dataColumns) {
        for (int c = 0; c < dataColumns.length; c++) {
            if (!dataColumns[c].getFieldType().equalsIgnoreDataType(outputs.get(c).getFieldType())) {
                throw new IllegalStateException(source.getClass().getSimpleName()
                        + " [columnName=" + outputs.get(c).getName() + "]"
                        + " 实际输出列类型与 PlanNode 不一致"
                        + " [actual] " + dataColumns[c].getFieldType()
                        + " != [planNode] " + outputs.get(c));
            }
            if (c > 0 && dataColumns[c].rowSize() != dataColumns[c - 1].rowSize()) {
                throw new IllegalStateException("输出的Block中第 " + c
                        + " 列的行数(" + dataColumns[c].rowSize()
                        + ") != 前一列的行数(" + dataColumns[c - 1].rowSize() + ")");
            }
        }
    }


    @Override
    public void open(Context context) {
        source.open(context);
        // Parallel loading is enabled only when the context provides a slave executor; the closer
        // then closes it.
        context.getSlaveExecutor().ifPresent(slaveThreadPoolExecutor -> {
            executor = new ConcurrentLimitExecutor(slaveThreadPoolExecutor);
            closer.register(executor);
        });
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(meta);
    }
}
