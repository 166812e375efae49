/*
 * Nested-loop lookup of probe rows against a fully buffered build input. For each probe row, build
 * blocks are scanned in order, and the first build row for which the predicate is true is copied
 * into the output. A probe row with no match gets nulls in every build column, so each output
 * block has exactly the probe block's row count. Build data is loaded on the first nextBlock call
 * and released on stop or end of input.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.base.MultiSourceOperator;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataBufBuilder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.Optional;

public class NestLookupLeftSemiJoinOperator extends MultiSourceOperator {

    private final Field[] probeFields;   // fields of the probe side
    private final Field[] buildFields;   // fields of the build side
    private final int[] outputChannels;
    /**
     * Every non-empty build block, filled once by init and rescanned from the start for each probe
     * row.
     */
    private final BlocksArray buildBlocks;
    private final CrossJoinOperator.SingleValueCreator[] probeCreators;
    private final Calculator calculator;
    private boolean initialized = false;
    private boolean match = false;
    long limitRowSize;

    public NestLookupLeftSemiJoinOperator(BlockIterator<Context> probe,
            Field[] probeFields,
            BlockIterator<Context> build,
            Field[] buildFields,
            CompiledExpression predicate,
            int[] outputChannels,
            long limitRowSize) {
        super(new BlockIterator[]{probe, build});
        this.probeFields = probeFields;
        this.buildFields = buildFields;
        FieldType[] buildTypes = Arrays.stream(buildFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.outputChannels = outputChannels;
        this.buildBlocks = new BlocksArray(buildTypes);
        CrossJoinOperator.SingleValueVisitor visitor = CrossJoinOperator.SingleValueVisitorFactory.getSingleValueVisitor();
        this.probeCreators = Arrays.stream(probeFields)
                .map(field -> visitor.process(field.getFieldType().getDataLayoutType(), field.getFieldType()))
                .toArray(CrossJoinOperator.SingleValueCreator[]::new);
        this.calculator = predicate.getCalculator();
        this.limitRowSize = limitRowSize;
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            release(context);
            return false;
        }
        if (!initialized) {
            init(context);
        }

        if (!sources[0].nextBlock(context)) {
            release(context);
            return false;
        }

        Block probe = sources[0].getCurrentBlock(context).get().get();
        DataColumnAppender[] appenders = Arrays.stream(buildFields)
                .map(field -> DataColumnAppenders.create(field.getFieldType()))
                .toArray(DataColumnAppender[]::new);
        DataColumnBuilder[] builders = Arrays.stream(buildFields)
                .map(field -> DataColumnCreator.createFast(field))
                .toArray(DataColumnBuilder[]::new);

        // Each probe row adds exactly one row to every builder, either a matched build row or
        // nulls, which keeps the built columns aligned with the probe columns reused below.
        for (int i = 0; i < probe.getRowSize(); i++) {
            match = false;
            for (int j = 0; j < buildBlocks.getBlockCount(); j++) {
                if (context.shouldStop()) {
                    release(context);
                    return false;
                }
                Block build = buildBlocks.getBlock(j);
                DataColumn[] probeCols = ConstantDataColumn(probe, i, build.getRowSize());
                // The predicate sees the probe columns first, then the build columns, evaluated
                // over the build block's rows; a null result counts as no match.
                DataColumn dc = calculator.eval(ArrayUtils.concat(probeCols, build.getDataColumns()), build.getRowSize());
                for (int k = 0; k < dc.rowSize(); k++) {
                    if (!dc.isNull(k) && dc.getBoolean(k)) {
                        for (int l = 0; l < appenders.length; l++) {
                            appenders[l].append(build.getDataColumn(l), k, builders[l]);
                        }
                        match = true;
                        // Only the first true row is kept: if rows 3 and 7 of build block 0 both
                        // match, row 3 is copied and no later row or block is evaluated.
                        break;
                    }
                }
                if (match) {
                    break;
                }
            }
            if (!match) {
                // Also reached when no build blocks were loaded, so an empty build side gives
                // nulls for every probe row.
                Arrays.stream(builders).forEach(DataBufBuilder::writeNull);
            }
        }
        DataColumn[] dataColumns = new DataColumn[probeFields.length + buildFields.length];
        for (int i = 0; i < probeFields.length; i++) {
            dataColumns[i] = probe.getDataColumn(i);
        }
        for (int i = 0; i < buildFields.length; i++) {
            dataColumns[probeFields.length + i] = builders[i].build();
        }
        // outputChannels index the probe columns followed by the build columns; with 2 probe and 3
        // build fields, channel 2 is the first build column.
        Block res = new SimpleBlock(probe.getRowSize(), ArrayUtils.pick(dataColumns, outputChannels));
        currentBlock = () -> Optional.of(res);
        return true;
    }

    /**
     * Turns row rowId of each probe column into a column sized rowSize, through the matching
     * probeCreators entry, so it lines up with a build block's columns.
     */
    private DataColumn[] ConstantDataColumn(Block block, int rowId, int rowSize) {
        DataColumn[] cols = new DataColumn[block.getColumnSize()];
        for (int i = 0; i < block.getColumnSize(); i++) {
            cols[i] = probeCreators[i].create(block.getDataColumn(i), rowId, rowSize);
        }
        return cols;
    }

    /**
     * Drains the whole build source before any probe row is compared, skipping empty blocks and
     * reporting memory after each add.
     */
    private void init(Context context) {
        while (sources[1].nextBlock(context)) {
            Block block = sources[1].getCurrentBlock(context).get().get();
            if (block.getRowSize() != 0) {
                buildBlocks.addBlock(block);
                context.handleMem(buildBlocks);
            }
        }
        initialized = true;
    }

    /**
     * Returns build memory to the context and empties the buffered blocks.
     */
    private void release(Context context) {
        context.releaseMem(buildBlocks);
        buildBlocks.clear();
    }
}
