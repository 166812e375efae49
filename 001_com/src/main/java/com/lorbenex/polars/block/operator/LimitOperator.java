/*
 * Skips the first offset rows of the source, then emits at most limit rows, keeping only the
 * columns listed in outputs. processedRows counts rows consumed up to and past the offset and
 * gates both phases. The skip phase runs until a block crosses the offset and emits that block's
 * tail; the limit phase then emits whole blocks and cuts the last one short. Rows are copied into
 * new columns only when a block is cut, while whole blocks pass through with their columns picked.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.List;
import java.util.Optional;

public class LimitOperator extends Operator {

    final int limit;
    final int offset;
    int processedRows = 0;
    /**
     * Source column positions to keep, in output order; fields uses the same output positions, so
     * fields.get(i) describes the column picked by outputs[i].
     */
    protected final int[] outputs;
    private final List<Field> fields;

    public LimitOperator(BlockIterator<Context> source, int offset, int limit, List<Field> fields, int[] outputs) {
        super(source);
        this.offset = offset;
        this.limit = limit;
        this.fields = fields;
        this.outputs = outputs;
    }

    @Override
    public void open(Context context) {
        source.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            return false;
        }
        // ---- 跳过offset行 ----
        if (processedRows < offset) {
            // readRow totals the rows seen by this call's skip loop; blocks that end at or before
            // the offset are dropped whole.
            int readRow = 0;
            while (source.nextBlock(context)) {
                currentBlock = source.getCurrentBlock(context);
                Block block = currentBlock.get().get();
                readRow += block.getRowSize();

                if (readRow > offset) {
                    // from is the first row past the offset inside this block; with offset 5 and
                    // two 4-row blocks, readRow reaches 8 on the second block and from = 5 - 8 + 4
                    // = 1.
                    int from = offset - readRow + block.getRowSize();
                    DataColumn[] dataColumns = block.getDataColumns();
                    dataColumns = ArrayUtils.pick(dataColumns, outputs);

                    DataColumn[] newColumns = new DataColumn[dataColumns.length];

                    // The tail is capped by limit; with limit 3 in that example, outputSize =
                    // min(4 - 1, 3) = 3 and processedRows becomes 8, equal to offset + limit, so
                    // the next call returns false.
                    int outputSize = Math.min(block.getRowSize() - from, limit);

                    processedRows = offset + outputSize;
                    for (int col = 0; col < newColumns.length; col++) {
                        DataColumn src = dataColumns[col];
                        DataColumnBuilder dest = DataColumnCreator.createFast(fields.get(col), outputSize);
                        DataColumnAppender appender = DataColumnAppenders.create(fields.get(col).getFieldType());
                        // Rows from to from + outputSize - 1 are appended one by one through the
                        // type-specific appender into a builder sized for outputSize.
                        for (int row = from; row < from + outputSize; row++) {
                            appender.append(src, row, dest);
                        }
                        newColumns[col] = dest.build();
                    }

                    currentBlock = () -> Optional.of(new SimpleBlock(outputSize, newColumns));
                    return true;
                }
            }
        }

        // ---- 输出limit行 ----
        if (processedRows < offset + limit) {
            if (source.nextBlock(context)) {
                Block block = source.getCurrentBlock(context).get().get();
                // The remaining budget is offset + limit - processedRows; with offset 5, limit 10
                // and processedRows 8, a 4-row block is emitted whole, and the next 4-row block
                // gives min(4, 3) = 3 and is cut.
                int outputSize = Math.min(block.getRowSize(), limit + offset - processedRows);
                processedRows += outputSize;
                if (outputSize == block.getRowSize()) {
                    // ---- 全输出 ----
                    Block finalBlock = new SimpleBlock(outputSize, ArrayUtils.pick(block.getDataColumns(), outputs));
                    currentBlock = () -> Optional.of(finalBlock);
                } else {

                    // ---- 输出部分 ----
                    DataColumn[] dataColumns = block.getDataColumns();
                    dataColumns = ArrayUtils.pick(dataColumns, outputs);

                    DataColumn[] newColumns = new DataColumn[dataColumns.length];
                    for (int col = 0; col < newColumns.length; col++) {
                        DataColumn src = dataColumns[col];
                        DataColumnBuilder dest = DataColumnCreator.createFast(fields.get(col), outputSize);
                        DataColumnAppender appender = DataColumnAppenders.create(fields.get(col).getFieldType());
                        // A cut block keeps its leading rows, 0 to outputSize - 1, because the
                        // offset was already passed in an earlier block.
                        for (int row = 0; row < outputSize; row++) {
                            appender.append(src, row, dest);
                        }
                        newColumns[col] = dest.build();
                    }

                    currentBlock = () -> Optional.of(new SimpleBlock(outputSize, newColumns));
                }
                return true;
            }
        }

        return false;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

}
