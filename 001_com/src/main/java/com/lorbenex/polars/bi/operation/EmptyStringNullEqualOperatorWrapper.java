/*
 * Adds an output-stage operator that rewrites string columns so that empty strings become nulls.
 * wrap tests each operator factory against NEED_WARP_SET and a flag in the context map, and when
 * both agree it places a StringNullConvertOperatorFactory over the target. That factory builds a
 * StringNullConvertOperator on its single source, which pulls each block, rebuilds every
 * non-low-cardinality string column value by value, and passes the rebuilt block through
 * calculate.
 */
package com.lorbenex.polars.bi.operation;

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

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * 空字符串==null
 */
public class EmptyStringNullEqualOperatorWrapper implements CustomOperatorFactoryWrapper {

    /**
     * Predicates that decide which factories get wrapped; one match is enough, and the only entry
     * matches OutputOperatorFactory instances.
     */
    private static final Set<Function<OperatorFactory, Boolean>> NEED_WARP_SET = new HashSet<>();

    static {
        //需要加这个算子的场景
        NEED_WARP_SET.add((Function<OperatorFactory, Boolean>) s -> (s instanceof OutputOperatorFactory));
    }

    @Override
    public String getWrapperName() {
        // Name under which this wrapper is known; the flag it reads starts with the same text.
        return "empty_string_null_equal";
    }

    @Override
    public OperatorFactory wrap(OperatorFactory target, Map<String, String> context) {
        if (NEED_WARP_SET.stream().anyMatch(x -> x.apply(target))) {
            // Boolean.parseBoolean accepts only "true", in any letter case, so a missing key or
            // any other value leaves the target unwrapped.
            if (context.containsKey("empty_string_null_equal_value") && Boolean.parseBoolean(context.get("empty_string_null_equal_value"))) {
                return new StringNullConvertOperatorFactory(target.getQueryNode().get(), new OperatorFactory[]{target});
            }
        }
        return target;
    }

    @FactoryWrapper
    public static class StringNullConvertOperatorFactory extends OperatorFactoryBase {

        public StringNullConvertOperatorFactory(QueryNode queryNode, OperatorFactory[] sources) {
            super(queryNode, sources);
        }

        @Override
        public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
            // Uses only the first created source, which matches the one-element source array that
            // wrap passes in.
            return new StringNullConvertOperator(createSources(operatorFactoryContext)[0]);
        }
    }

    public static class StringNullConvertOperator extends Operator {

        public StringNullConvertOperator(@Nullable BlockIterator<Context> source) {
            super(source);
        }

        @Override
        public String getName() {
            return source.getName();
        }

        @Override
        public boolean nextBlock(Context context) {
            // Blocks that come back empty are skipped and the loop pulls the next one; false is
            // returned only once the source has no more blocks.
            while (source.nextBlock(context)) {
                Optional<Block> optionalBlock = source.getCurrentBlock(context).get();
                if (optionalBlock.isPresent()) {
                    Block sourceBlock = optionalBlock.get();
                    DataColumn[] dataColumns = sourceBlock.getDataColumns();
                    DataColumnBuilder[] builders = new DataColumnBuilder[dataColumns.length];
                    for (int i = 0; i < dataColumns.length; i++) {
                        // Low-cardinality fields and non-string types are skipped, so their
                        // builder slot stays null and the original column is kept below.
                        if (!FieldTypes.isLowCard(dataColumns[i].getFieldType()) && dataColumns[i].getDataType().isString()) {
                            builders[i] = DataColumnCreator.create(dataColumns[i].getDataType());
                            fillTo(dataColumns[i], sourceBlock.getRowSize(), builders[i]);
                        }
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
                    // The result stays exposed through currentBlock until the next call replaces
                    // it.
                    this.currentBlock = () -> block;
                    return true;
                }
            }
            return false;
        }

        /**
         * Copies values row by row: a null stays null, and a value whose string length is zero is
         * written as null, so "" becomes null while " " is kept.
         */
        private void fillTo(DataColumn dataColumn, int row, DataColumnBuilder builder) {
            for (int i = 0; i < row; i++) {
                if (dataColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    UTF8String originString = UTF8String.fromString(dataColumn.getString(i));
                    if(originString!=null&&originString.getStringLen()==0) {
                        builder.writeNull();
                    }else{
                        builder.writeUTF8String(originString);
                    }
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
