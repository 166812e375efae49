/*
 * Performs a hash anti join that returns the left rows whose join key has no match on the right.
 * On the first nextBlock the whole right side is read, and every key row the serializer does not
 * ignore is inserted into the id grouper. Each later call filters one left block to the rows whose
 * key lookup returns -1 and projects them with outputChannels. open must run first so the sources
 * and grouper are opened, and close shuts everything registered with the closer.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializerFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class HashAntiJoinOperator extends AbstractJoinOperator {

    /**
     * Collects both sources and the grouper so that close releases them together.
     */
    private final Closer closer = Closer.create();
    private final BlockIterator<Context> leftSource;
    private final int[] leftJoinKey;
    private final BlockIterator<Context> rightSource;
    private final int[] rightJoinKey;
    private final int[] outputChannels;
    private final HashJoinIdGrouper idGrouper;
    private final JoinKeySerializer helper;
    private Supplier<Optional<Block>> currentBlock;

    private boolean init = false;

    public HashAntiJoinOperator(BlockIterator<Context> leftSource, Field[] leftFields, int[] leftJoinKey,
                                BlockIterator<Context> rightSource, Field[] rightFields, int[] rightJoinKey,
                                boolean[] compareNull, int[] outputChannels) {
        super(null, compareNull);
        this.leftSource = closer.register(leftSource);
        this.leftJoinKey = leftJoinKey;
        this.rightSource = closer.register(rightSource);
        this.rightJoinKey = rightJoinKey;
        this.outputChannels = outputChannels;
        Field[] leftJoinFields = ArrayUtils.pick(Field[]::new, leftFields, leftJoinKey);
        Field[] rightJoinFields = ArrayUtils.pick(Field[]::new, rightFields, rightJoinKey);
        try {
            // The serializer is compiled from the right and left key fields in that order, with
            // compareNull. It later decides which key rows are ignored on both sides.
            this.helper = (JoinKeySerializer) JoinKeySerializerFactory.compile(rightJoinFields, leftJoinFields, compareNull).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The low-cardinality grouper is used when it supports both key field lists; otherwise
        // SimpleHashJoinIdGrouper is built on the serializer.
        if (LowCardHashJoinIdGrouper.support(leftJoinFields, rightJoinFields)) {
            this.idGrouper = closer.register(LowCardHashJoinIdGrouper.create(leftJoinFields));
        } else {
            this.idGrouper = closer.register(new SimpleHashJoinIdGrouper(helper, -1));
        }
    }

    @Override
    public void open(Context context) {
        leftSource.open(context);
        rightSource.open(context);
        idGrouper.open();
    }

    @Override
    public boolean nextBlock(Context context) {
        // A stop request releases the grouper's memory accounting and ends the output.
        if (context.shouldStop()) {
            context.releaseMem(idGrouper);
            return false;
        }
        // The right side is built lazily and only once, before the first left block is probed.
        if (!init) {
            build(context);
            init = true;
        }
        if (leftSource.nextBlock(context)) {
            Block block = leftSource.getCurrentBlock(context).get().get();
            int rowSize = block.getRowSize();
            IntArrayList resultIndex = new IntArrayList(rowSize);
            DataColumn[] joinCols = ArrayUtils.pick(block.getDataColumns(), leftJoinKey);
            for (int i = 0; i < rowSize; i++) {
                // Left rows the serializer ignores are not kept, so they are absent from the
                // output even though they match nothing.
                if (helper.ignore(joinCols, i)) {
                    continue;
                }
                int groupId = idGrouper.getGroupId4Source1(joinCols, i);
                // -1 means the key was never inserted from the right; for example, left keys 1, 2,
                // 3 against right key 2 keep rows 0 and 2.
                if (groupId == -1) {
                    resultIndex.add(i);
                }
            }
            int[] retainIndex = resultIndex.toIntArray();
            DataColumn[] retDataColumns = block.getDataColumns();
            // Every column, keys included, is filtered with the same index list, and then
            // outputChannels picks from the left block's columns.
            for (int i = 0; i < retDataColumns.length; i++) {
                retDataColumns[i] = retDataColumns[i].filter(retainIndex);
            }
            // A left block with no surviving rows still returns true, with a zero-row block.
            this.currentBlock = () -> Optional.of(new SimpleBlock(retainIndex.length, ArrayUtils.pick(retDataColumns, outputChannels)));
            return true;
        }
        return false;
    }

    private void build(Context context) {
        while (rightSource.nextBlock(context)) {
            Block block = rightSource.getCurrentBlock(context).get().get();
            int rowSize = block.getRowSize();
            DataColumn[] keyColumns = ArrayUtils.pick(block.getDataColumns(), rightJoinKey);
            for (int i = 0; i < rowSize; i++) {
                if (helper.ignore(keyColumns, i)) {
                    continue;
                }
                idGrouper.putGroupId4Source0(keyColumns, i);
            }
        }
        // Registers the grouper's size once the whole right side is in it.
        context.handleMem(idGrouper);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.empty();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}
