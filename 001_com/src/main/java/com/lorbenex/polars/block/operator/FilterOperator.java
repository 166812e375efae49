/*
 * Evaluates a compiled boolean predicate on each source block and emits only the rows where it
 * holds, skipping blocks where no row does. A block whose rows all pass is emitted as it is. A
 * partly matching block is rebuilt from its filtered columns and registered with the context's
 * memory accounting, and releasePreBlockMem records that it must be released before the next block
 * replaces it or the stream ends. If nothing is ever emitted, one zero-row block shaped by fields
 * is returned before false. open must run first, because it creates the calculator.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.List;
import java.util.Optional;

public class FilterOperator extends Operator {

    private final List<Field> fields;
    private final CompiledExpression predicate;
    private Calculator calculator;
    /**
     * True only while currentBlock holds a block this operator built and passed to handleMem,
     * which must be released before it is dropped; pass-through blocks leave it false.
     */
    private boolean releasePreBlockMem;
    /**
     * Set once any block, including the empty fallback block, has been returned.
     */
    private boolean hasOutput = false;

    public FilterOperator(BlockIterator<Context> source, List<Field> fields, CompiledExpression predicate, int limit) {
        super(source);
        this.fields = fields;
        this.predicate = predicate;
    }

    @Override
    public void open(Context context) {
        source.open(context);
        // The calculator is taken here, so nextBlock depends on open having been called.
        calculator = predicate.getCalculator();
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            if (releasePreBlockMem) {
                releaseMemoryWhenReturnFalse(context);
            }
            return false;
        }
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            Optional<SlaveThreadPoolExecutor> slaveExecutor = context.getSlaveExecutor();
            DataColumn dc;
            if (slaveExecutor.isPresent()) {
                dc = calculator.eval(block.getDataColumns(), block.getRowSize(), slaveExecutor.get());
            } else {
                dc = calculator.eval(block.getDataColumns(), block.getRowSize());
            }
            IntArrayList resultIndex = new IntArrayList(dc.rowSize());
            for (int i = 0; i < dc.rowSize(); i++) {
                // A row is kept only if its predicate value is non-null, true and not flagged as
                // an error; for five rows [true, null, false, true, true-with-error] the kept
                // indexes are [0, 3].
                if (!dc.isNull(i) && dc.getBoolean(i) && !dc.isError(i)) {
                    resultIndex.add(i);
                }
            }
            // When every row passes, the source block is reused untouched, so releasePreBlockMem
            // is cleared after any earlier built block is released.
            if (resultIndex.size() == dc.rowSize()) {
                //全部在里面
                if (releasePreBlockMem) {
                    context.releaseMem(currentBlock.get().get());
                }
                currentBlock = () -> Optional.of(block);
                releasePreBlockMem = false;
                hasOutput = true;
                return true;
            } else if (resultIndex.isEmpty()) {
                //一个都不在，继续下一个Block
                continue;
            } else {
                int[] retainIndex = resultIndex.toIntArray();
                DataColumn[] retDataColumns = block.getDataColumns();
                for (int i = 0; i < retDataColumns.length; i++) {
                    // Each column is narrowed to the kept indexes, so with [0, 3] a five-row block
                    // becomes a two-row block whose row 1 is source row 3.
                    retDataColumns[i] = retDataColumns[i].filter(retainIndex);
                }

                // 清空旧内存
                if (releasePreBlockMem) {
                    // The previous built block is released before currentBlock is overwritten,
                    // since nothing refers to it for release afterward.
                    context.releaseMem(currentBlock.get().get());
                }

                // The new block is owned by this operator, so it is flagged for release and then
                // registered with handleMem.
                SimpleBlock simpleBlock = new SimpleBlock(retainIndex.length, retDataColumns);
                releasePreBlockMem = true;
                currentBlock = () -> Optional.of(simpleBlock);

                // 添加新内存
                context.handleMem(simpleBlock);
                hasOutput = true;
                return true;
            }

        }

        if (!hasOutput) {
            // This path is taken only when the source ended before any block was returned, so
            // currentBlock must still be unset.
            Preconditions.checkState(currentBlock == null);
            Block block = createEmptyBlock(fields);
            releasePreBlockMem = true;
            currentBlock = () -> Optional.of(block);
            context.handleMem(block);
            hasOutput = true;
            return true;
        } else {
            // 释放内存, 并且返回false,则没有下一个block可以获取,因此需要释放掉上一个block
            if (releasePreBlockMem) {
                releaseMemoryWhenReturnFalse(context);
            } else {
                // A passed-through block was never registered with handleMem, so it is only
                // dropped and not released.
                currentBlock = null;
            }
            return false;
        }

    }

    private static Block createEmptyBlock(List<Field> fields) {
        DataColumn[] dataColumns = new DataColumn[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            // createFast with size 0 gives each field a zero-row column, so the empty block keeps
            // the column count and types of fields.
            dataColumns[i] = DataColumnCreator.createFast(fields.get(i), 0).build();
        }
        return new SimpleBlock(0, dataColumns);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

}
