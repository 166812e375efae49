/*
 * Adds a custom operator-factory wrapper registered as "row_restrict" that caps how many rows
 * certain operators may produce in one query. For lookup and cross joins, unnest, aggregation,
 * filter, union, sort, grouping sets, grouping and nested lookup joins, wrap inserts a
 * RowRestrictOperatorFactory above the original factory when the query context carries a limit.
 * That factory builds a RowRestrictOperator, which passes blocks through while keeping a running
 * row count, and throws an ErrorCodeException once the count exceeds the limit. Other factories,
 * or queries without a limit, keep the original factory untouched.
 */
package com.lorbenex.polars.hihidata.operation;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.node.NestLookupJoinOperatorFactory;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.factory.AggregateOperatorFactory;
import com.lorbenex.polars.execution.factory.CrossJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.FilterOperatorFactory;
import com.lorbenex.polars.execution.factory.GroupingOperatorFactory;
import com.lorbenex.polars.execution.factory.HashGroupingSetsAggregateOperatorFactory;
import com.lorbenex.polars.execution.factory.LookupJoinOperatorFactory;
import com.lorbenex.polars.execution.factory.SortOperatorFactory;
import com.lorbenex.polars.execution.factory.UnionOperatorFactory;
import com.lorbenex.polars.execution.factory.UnnestOperatorFactory;
import com.lorbenex.polars.execution.wrapper.CustomOperatorFactoryWrapper;
import com.lorbenex.polars.execution.wrapper.FactoryWrapper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.error.ErrorCode;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class RowRestrictOperatorFactoryWrapper implements CustomOperatorFactoryWrapper {
    /**
     * Predicates for the factory kinds whose output is limited; wrap restricts a factory if any
     * predicate matches, so limiting another operator type means adding one instanceof check here.
     */
    private static final Set<Function<OperatorFactory, Boolean>> NEED_WARP_SET = new HashSet<>();

    static {
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof LookupJoinOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof UnnestOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof AggregateOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof FilterOperatorFactory);

        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof UnionOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof SortOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof HashGroupingSetsAggregateOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof GroupingOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof CrossJoinOperatorFactory);
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) target -> target instanceof NestLookupJoinOperatorFactory);
    }

    @Override
    public String getWrapperName() {
        return "row_restrict";
    }

    @Override
    public OperatorFactory wrap(OperatorFactory target, Map<String, String> context) {
        if (NEED_WARP_SET.stream().anyMatch(x -> x.apply(target))) {
            // The limit comes from the context key row_restrict.value; if it is absent, even a
            // matching factory is returned unwrapped, and a non-numeric value throws
            // NumberFormatException.
            String value = context.get("row_restrict.value");
            if (null != value) {
                long size = Long.parseLong(value);
                // The new factory reuses the target's query node and takes the target as its only
                // source, so the limiting operator sits directly above the original one.
                return new RowRestrictOperatorFactory(target.getQueryNode().get(),
                        new OperatorFactory[]{target}, size);
            }
        }
        return target;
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
            // Index 0 is the operator built from the wrapped target, the only source given by
            // wrap.
            return new RowRestrictOperator(createSources(operatorFactoryContext)[0], rowRestrictSize);
        }
    }


    public static class RowRestrictOperator extends Operator {
        private final long rowRestrictSize;
        /**
         * Running total of rows seen by this operator instance; it is never reset, so the limit
         * covers the whole stream rather than each block.
         */
        private long size = 0;


        public RowRestrictOperator(@Nullable BlockIterator<Context> source,
                                   long rowRestrictSize) {
            super(source);
            this.rowRestrictSize = rowRestrictSize;
        }

        /**
         * Name, metric name and block meta all come from the source, so the limiter reports itself
         * as the operator it wraps.
         */
        @Override
        public String getName() {
            return source.getName();
        }

        @Override
        public boolean nextBlock(Context context) {
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                // Steps where the source yields no block are skipped, and the loop asks the source
                // for its next step.
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    size += sourceBlock.getRowSize();
                    // The comparison is strict: with a limit of 100, blocks of 60 and 40 pass at
                    // exactly 100, but one more row makes 101 and throws before that block is
                    // calculated or returned.
                    if (size > rowRestrictSize) {
                        //超过最大行数，抛出错误码
                        throw new ErrorCodeException(ErrorCode.ROW_SIZE_OVER_LIMIT_ERROR_CODE);
                    }
                    Optional<Block> block = calculate(sourceBlock, context);
                    // Stores the calculated block as this operator's current block for the step
                    // just taken.
                    currentBlock = () -> block;
                    return true;
                }
            }
            // Reached only once the source has no more blocks.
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
