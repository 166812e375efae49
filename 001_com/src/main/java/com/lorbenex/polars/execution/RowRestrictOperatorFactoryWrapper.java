/*
 * Adds a cap on how many rows an operator tree may emit. wrap reads the limit from the context map
 * and puts a RowRestrictOperatorFactory over the target factory. At run time that factory wraps
 * the target's operator in RowRestrictOperator, which counts rows block by block and aborts the
 * task once the running total passes the limit.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.wrapper.CustomOperatorFactoryWrapper;
import com.lorbenex.polars.execution.wrapper.FactoryWrapper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a factory so that the rows it produces are counted and capped.
 */
public class RowRestrictOperatorFactoryWrapper implements CustomOperatorFactoryWrapper {

    private static final Logger LOGGER = LoggerFactory.getLogger(RowRestrictOperatorFactoryWrapper.class);

    @Override
    public String getWrapperName() {
        return "row_restrict";
    }

    @Override
    public OperatorFactory wrap(OperatorFactory target, Map<String, String> context) {

        // A missing key means a limit of Long.MAX_VALUE, which no count can exceed; a non-numeric
        // value makes Long.parseLong throw NumberFormatException.
        String value = context.get("row_restrict.value");
        long size = Long.MAX_VALUE;
        if (value != null) {
            size = Long.parseLong(value);
        } else {
            LOGGER.warn("The feature of customer operator wrap is turn on but the parameter:[row_restrict.value] not exist");
        }

        // The wrapper reuses the target's query node, or null when the target has none.
        return new RowRestrictOperatorFactory(target.getQueryNode().orElse(null), new OperatorFactory[]{target}, size);
    }


    @FactoryWrapper
    public static class RowRestrictOperatorFactory extends OperatorFactoryBase {

        private final long rowRestrictSize;

        public RowRestrictOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, long rowRestrictSize) {
            super(queryNode, sources);
            this.rowRestrictSize = rowRestrictSize;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            // The only source is the wrapped target, so index 0 is that target.
            return new RowRestrictOperator(createSources(operatorFactoryContext)[0], rowRestrictSize);
        }
    }

    public static class RowRestrictOperator extends Operator {
        private final long rowRestrictSize;
        private long size = 0L;

        public RowRestrictOperator(@Nullable BlockIterator<Context> source, long rowRestrictSize) {
            super(source);
            this.rowRestrictSize = rowRestrictSize;
        }

        @Override
        public String getName() {
            // Name, metric name and block meta all come from the source, so the wrapper reports
            // exactly as its source does.
            return source.getName();
        }

        @Override
        public boolean nextBlock(Context context) {

            // Source steps whose current block is empty are skipped without counting; false is
            // returned only when the source is exhausted.
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    size += sourceBlock.getRowSize();
                    // The check is strict, so a total equal to the limit is allowed: with a limit
                    // of 1000 and 600-row blocks, the first block passes, while the second brings
                    // the total to 1200 and throws before it is emitted.
                    if (size > rowRestrictSize) {
                        throw new IllegalStateException(String.format("The task:[%s] inner operator:[%s] row count is over the row restrict:[%s]",
                                context.getTask().getName(), getName(), rowRestrictSize));
                    }
                    // Rows are counted before calculate runs, so the cap applies to source rows.
                    Optional<Block> block = calculate(sourceBlock, context);
                    currentBlock = () -> block;
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getMetricName() {
            return source.getMetricName();
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return source.getBlockMeta();
        }
    }
}
