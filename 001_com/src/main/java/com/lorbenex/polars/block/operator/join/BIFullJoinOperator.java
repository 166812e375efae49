/*
 * Implements a full outer join on top of the N-to-N lookup join by producing output in three
 * phases. While the source streams, process pairs each source row with its lookup matches, or with
 * a null lookup side when nothing matches, and flags every matched group id in matchedIds. Once
 * the source is exhausted, nextMergeBlock emits the lookup rows of never-matched groups, then
 * nextNullValueRowBlock emits the lookup rows listed in nullValueRowIndex, both with an all-null
 * source side. Either phase can return a full block and resume on the next call, and lookup memory
 * is kept until the last phase finishes.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.array.LongIterator;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.longs.LongArrayList;

public final class BIFullJoinOperator extends AbstractNToNLookupJoinOperator {

    /**
     * One flag per lookup group id, set while probing; swapped for an empty array once unmatched
     * groups are emitted, which nextMergeBlock reads as finished.
     */
    private boolean[] matchedIds;

    /**
     * Group index where the unmatched-group scan resumes after it returned a full block.
     */
    private int currMatchIndex = 0;

    /**
     * Offset of the next chunk in nullValueRowIndex; it grows by a whole block size per call, so
     * after the last short chunk it can exceed the list size.
     */
    private int currNullRow = 0;

    /**
     * Partly consumed positions of group currMatchIndex, kept when a block filled mid-group so a
     * resumed call continues there instead of restarting the group and repeating rows.
     */
    private LongIterator preIterator = null;

    private LongArrayList nullValueRowIndex;

    /**
     * Becomes true only after every null-key row is emitted, and gates releaseMem.
     */
    private boolean mergeBlockCalculated = false;

    public BIFullJoinOperator(BlockIterator<Context> source,
                              Field[] sourceFields,
                              int[] joinKeyChannels,
                              boolean[] compareNull,
                              LookupSourceBuilder lookupSourceBuilder,
                              int[] outputChannels,
                              Field[] outPutFields,
                              boolean multiJoin) {
        super(source, sourceFields, joinKeyChannels, compareNull, false, lookupSourceBuilder, outputChannels, outPutFields, multiJoin);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Allocated after super.init has run, with one slot per group id reported by the builder.
        this.matchedIds = new boolean[lookupSourceBuilder.getGroupCount()];
        this.nullValueRowIndex = lookupSourceBuilder.getNullValueRowIndex();
    }


    @Override
    public boolean nextBlock(Context context) {
        // Source rows come first; because of ||, null-key rows start only once nextMergeBlock has
        // nothing more to emit.
        if (super.nextBlock(context)) {
            return true;
        }
        // 会到最后的时候处理没有join上的行
        return nextMergeBlock(context) || nextNullValueRowBlock(context);
    }

    @Override
    protected void releaseMem(Context context) {
        // 没有join上的行全部处理完之后才能释放mem
        if (mergeBlockCalculated) {
            // Deferred until the flag is set because both trailing phases still read lookupSource
            // and nullValueRowIndex.
            super.releaseMem(context);
            this.nullValueRowIndex = null;
            this.matchedIds = null;
        }
    }

    /**
     * 将没有join上的groupId对应的行拼接起来输出，source侧全部填充成null
     */
    private boolean nextMergeBlock(Context context) {
        if (matchedIds.length == 0) {
            // 长度为0说明已经处理完
            return false;
        }
        AllNullBlockBuilder sourceBlockBuilder = new AllNullBlockBuilder(sourceFields);
        LookupSourceBlockBuilder lookupBlockBuilder = new LookupSourceBlockBuilder(lookupSourceBuilder.getFields(), lookupSourceOutputChannels.keySet());
        // 记录当前的状态
        boolean isMatch = false;
        // A group's positions are drained before the scan moves on, so returning mid-group needs
        // only currMatchIndex plus preIterator to resume.
        for (int i = currMatchIndex; i < matchedIds.length; i++) {
            if (!matchedIds[i]) {
                LongIterator positions = lookupSource.getPositionIterator(i);
                // Only the group we stopped in is resumed from its saved iterator; every later
                // group starts from a fresh one.
                if (i == currMatchIndex && preIterator != null) {
                    positions = preIterator;
                    preIterator = null;
                }
                while (positions.hasNext()) {
                    // source行标记为空
                    sourceBlockBuilder.append(-1);
                    lookupSource.appendTo(positions.nextLong(), lookupBlockBuilder);
                    if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                        currMatchIndex = i;
                        readBlock(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
                        reportIndexBlock(context);
                        preIterator = positions;
                        return true;
                    }
                }
                isMatch = true;
            }
        }
        // Reached only after every group is scanned, so the empty array makes later calls return
        // false at once.
        matchedIds = new boolean[0];
        // isMatch tells whether any unmatched group was visited since the last returned block, so
        // a final partial block is emitted only when it may hold rows.
        if (isMatch) {
            //把当前结果返回
            readBlock(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
            reportIndexBlock(context);
            return true;
        } else {
            return false;
        }
    }

    // 另外把含有null值的行按块输出
    private boolean nextNullValueRowBlock(Context context) {
        if (currNullRow >= nullValueRowIndex.size()) {
            mergeBlockCalculated = true;
            releaseMem(context);
            return false;
        }
        AllNullBlockBuilder sourceBlockBuilder = new AllNullBlockBuilder(sourceFields);
        LookupSourceBlockBuilder lookupBlockBuilder = new LookupSourceBlockBuilder(lookupSourceBuilder.getFields(), lookupSourceOutputChannels.keySet());
        // Emits at most one block per call: with 2500 null-key rows and a block size of 1000,
        // calls yield 1000, 1000 and 500 rows, and the fourth call sees currNullRow 3000 ≥ 2500
        // and releases memory.
        for (int i = currNullRow; i - currNullRow < Constants.BLOCK_ROW_SIZE && i < nullValueRowIndex.size(); i++) {
            long position = nullValueRowIndex.getLong(i);
            // source行标记为空
            sourceBlockBuilder.append(-1);
            lookupSource.appendTo(position, lookupBlockBuilder);
        }
        currNullRow += Constants.BLOCK_ROW_SIZE;
        readBlock(new Pair<>(sourceBlockBuilder, lookupBlockBuilder));
        reportIndexBlock(context);
        return true;
    }


    /**
     * @return 构建好的side尺寸是否达标
     */
    @Override
    protected boolean process(SourceBlockBuilder sourceBlockBuilder, LookupSourceBlockBuilder lookupBlockBuilder, LongIterator positions, int sourceRow) {
        // A source row with no lookup match is still output, paired with a null lookup side.
        if (!positions.hasNext()) {
            // 没有匹配时lookup侧补null
            sourceBlockBuilder.append(sourceRow);
            lookupBlockBuilder.appendNull();
            return sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE;
        } else {
            do {
                // The iterator is expected to be a LongIteratorJoin so its group id can be
                // flagged; that flag keeps the group out of the unmatched output later.
                matchedIds[((LongIteratorJoin) positions).getGroupId()] = true;
                sourceBlockBuilder.append(sourceRow);
                lookupSource.appendTo(positions.nextLong(), lookupBlockBuilder);
                // Returns true as soon as the block is full, possibly before the positions are
                // drained.
                if (sourceBlockBuilder.getAllSize() >= Constants.BLOCK_ROW_SIZE) {
                    return true;
                }
            } while (positions.hasNext());
            return false;
        }
    }

}
