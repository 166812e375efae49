/*
 * Adds an output-stage operator that limits the length of string column values to
 * Constants.RESTRICTIONS_COLUMN_LIMIT. wrap applies it only to factories matched by NEED_WARP_SET,
 * when the context flag is true and the limit is positive, and passes the limit through
 * RestrictionsColumnOperatorFactory into each RestrictionsColumnOperator. Once opened, the
 * operator rebuilds every non-low-cardinality string column of each block, in parallel on the
 * context's slave executor when there is one, and passes the rebuilt block through calculate.
 */
package com.lorbenex.polars.bi.operation;

import com.lorbenex.polars.block.operator.aggregation.ConcurrentLimitExecutor;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.execution.factory.OutputOperatorFactory;
import com.lorbenex.polars.execution.wrapper.CustomOperatorFactoryWrapper;
import com.lorbenex.polars.execution.wrapper.FactoryWrapper;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.utils.Constants;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * 数据列配置前多少个字符
 */
public class RestrictionsColumnOperatorWrapper implements CustomOperatorFactoryWrapper {

    /**
     * Predicates that decide which factories get wrapped; the only entry matches
     * OutputOperatorFactory instances.
     */
    private static final Set<Function<OperatorFactory, Boolean>> NEED_WARP_SET = new HashSet<>();

    static {
        //需要加这个算子的场景
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) s -> (s instanceof OutputOperatorFactory));
    }

    @Override
    public String getWrapperName() {
        return "string_column_restrictions";
    }

    @Override
    public OperatorFactory wrap(OperatorFactory target, Map<String, String> context) {
        if (NEED_WARP_SET.stream().anyMatch(x -> x.apply(target))) {
            // All three conditions must hold: the key is present, its value parses as true ("true"
            // in any letter case), and the limit is above zero; a zero or negative limit leaves
            // the target unwrapped even when the flag is set.
            if (context.containsKey("string_column_restrictions.value")
                    && Boolean.parseBoolean(context.get("string_column_restrictions.value"))
            && Constants.RESTRICTIONS_COLUMN_LIMIT>0) {
                return new RestrictionsColumnOperatorFactory(target.getQueryNode().get(), new OperatorFactory[]{target}, Constants.RESTRICTIONS_COLUMN_LIMIT);
            }
        }
        return target;
    }

    @FactoryWrapper
    public static class RestrictionsColumnOperatorFactory extends OperatorFactoryBase {

        /**
         * Character limit handed to every operator this factory creates.
         */
        private int restrictionsColumnLimit;

        public RestrictionsColumnOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, int restrictionsColumnLimit) {
            super(queryNode, sources);
            this.restrictionsColumnLimit = restrictionsColumnLimit;
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            return new RestrictionsColumnOperator(createSources(operatorFactoryContext)[0], restrictionsColumnLimit);
        }
    }

    public static class RestrictionsColumnOperator extends Operator {

        private final int rowRestrictCharLength;
        /**
         * Stays null when the context offers no slave executor, and then each column is filled on
         * the calling thread.
         */
        private ConcurrentLimitExecutor executor;

        public RestrictionsColumnOperator(@Nullable BlockIterator<Context> source, int rowRestrictSize) {
            super(source);
            this.rowRestrictCharLength = rowRestrictSize;
        }

        @Override
        public void open(Context context) {
            super.open(context);
            // The executor is registered with closer, so it is closed along with the operator;
            // open has to run before nextBlock for columns to be filled in parallel.
            context.getSlaveExecutor().ifPresent(slaveThreadPoolExecutor -> {
                executor = new ConcurrentLimitExecutor(slaveThreadPoolExecutor);
                closer.register(executor);
            });
        }

        @Override
        public String getName() {
            return source.getName();
        }

        @Override
        public boolean nextBlock(Context context) {
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    DataColumn[] dataColumns = sourceBlock.getDataColumns();
                    int rowSize = sourceBlock.getRowSize();
                    DataColumnBuilder[] builders = new DataColumnBuilder[dataColumns.length];
                    for (int i = 0; i < dataColumns.length; i++) {
                        if (!FieldTypes.isLowCard(dataColumns[i].getFieldType()) && dataColumns[i].getDataType().isString()) {
                            builders[i] = DataColumnCreator.create(dataColumns[i].getDataType());
                            // Each task writes only to its own column's builder, so parallel tasks
                            // share no builder; finalI holds a copy of the index because a lambda
                            // can only capture an effectively final variable.
                            if (executor == null) {
                                fillTo(dataColumns[i], rowSize, builders[i]);
                            } else {
                                int finalI = i;
                                executor.submit(() -> fillTo(dataColumns[finalI], rowSize, builders[finalI]));
                            }
                        }
                    }
                    if (executor != null) {
                        // Waits for every column task before any builder is built, so no column is
                        // built while it is still being filled.
                        executor.await();
                    }
                    DataColumn[] newDataColumns = new DataColumn[dataColumns.length];
                    for (int i = 0; i < dataColumns.length; i++) {
                        if (builders[i] != null) {
                            newDataColumns[i] = builders[i].build();
                        } else {
                            newDataColumns[i] = dataColumns[i];
                        }
                    }
                    // The rebuilt block takes its row count from the first column, so each block
                    // is expected to have at least one column.
                    sourceBlock = new SimpleBlock(dataColumns[0].rowSize(), newDataColumns);
                    Optional<Block> block = calculate(sourceBlock, context);
                    this.currentBlock = () -> block;
                    return true;
                }
            }
            return false;
        }

        /**
         * Null rows stay null; other values are read directly as UTF8String, without a round trip
         * through a Java String.
         */
        private void fillTo(DataColumn dataColumn, int row, DataColumnBuilder builder) {
            for (int i = 0; i < row; i++) {
                if (dataColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    UTF8String originString = dataColumn.getUTF8String(i);
                    // A value is cut only when both getLength and getStringLen exceed the limit:
                    // with a limit of 10, a value for which both return 12 is cut, while one for
                    // which either returns 10 or less is written unchanged.
                    if(originString!=null&&originString.getLength()>rowRestrictCharLength&&originString.getStringLen()>rowRestrictCharLength) {
                        originString = originString.substring(1 , rowRestrictCharLength);
                    }
                    builder.writeUTF8String(originString);
                }
            }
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
