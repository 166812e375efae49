/*
 * Builds single-column hash indexes over the build side of a join in which each key may occur only
 * once, and answers batched probes with the encoded block-and-row position of the one matching
 * build row, or -1 when there is none. For int, long, double and Slice keys there are four
 * builders each. The EncodeNull builders keep one null-or-error key row in nullPos and let null or
 * error probe keys match it; the others skip such keys on both sides. The BIFull builders' lookup
 * sources also flag every build row they match in a shared boolean array. Each builder fills a
 * fastutil map block by block in containerAddBlock, throwing NotOneToOneException on a repeated
 * key and HashBuilderSizeExceedException on an oversized map, then hands its blocks and map to a
 * non-static inner lookup source in finish. getContainerSize estimates the map's bytes, and
 * releaseMem and close drop the map references held by the builder and the source respectively.
 */
package com.lorbenex.polars.gen.join.one2n;

import com.lorbenex.polars.block.operator.join.one2n.AbstractBIFullOneToNLookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.one2n.AbstractOneToNLookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.one2n.BIFullOneToNLookupSource;
import com.lorbenex.polars.block.operator.join.one2n.BatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.FullBatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.HashBuilderSizeExceedException;
import com.lorbenex.polars.block.operator.join.one2n.NotOneToOneException;
import com.lorbenex.polars.block.operator.join.one2n.OneToNLookupSource;
import com.lorbenex.polars.block.operator.join.one2n.PartBatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.utils.Constants;

import it.unimi.dsi.fastutil.doubles.Double2LongOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.io.IOException;
import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class HashOneToNLookupSourceBuilders {

    /**
     * Shallow size in bytes of one Slice object as reported by JOL's ClassLayout, computed once
     * when the class loads. It excludes whatever the slice refers to, so the Slice builders'
     * estimates count only the object itself per key.
     */
    private static final int SLICE_INSTANCE_SIZE = ClassLayout.parseClass(Slice.class).instanceSize();

    /**
     * Int-keyed builder that sets aside one null-or-error key row. Its lookup source answers
     * probes and also flags every build row it matches in the base class's index array.
     */
    public static class IntEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each distinct int key to the encoded position of its only build row. decodeFirst of
         * a position indexes totalRowsFromStartToCurrentBlock, and decodeSecond gives the row
         * within that block.
         */
        private Int2LongOpenHashMap map;
        /**
         * Encoded position of the one build row whose key is null or an error, or -1 while none
         * has been seen. It is kept outside the map, so that row counts toward neither the size
         * limit nor getContainerSize.
         */
        private long nullPos;

        public IntEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Int2LongOpenHashMap();
            nullPos = -1;
            // With -1 as the default, put returns -1 for a key it has not seen, which is how
            // containerAddBlock tells new keys from repeats. It is also the value getOrDefault
            // falls back to in the lookups.
            map.defaultReturnValue(-1);
        }

        /**
         * Indexes one build block. Each row that passes the filter is either recorded as the null
         * row or inserted under its int key at position (blockIndex, row). Example: blockIndex 2
         * with keys [7, null, 9] inserts 7→(2,0) and 9→(2,2) and sets nullPos to (2,1). A later
         * row with key 9, or another null key, then throws NotOneToOneException.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            // joinChannel indexes this column array, so a block whose column count differs from
            // the declared field types is rejected before any row is read.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                // Rows the filter rejects are neither stored nor checked for duplicates, so no
                // lookup can ever return them.
                if (filter.test(keyColumn, row)) {
                    // Null and error keys share one slot, so the build side may hold one row with
                    // either but not one of each.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // A second null-or-error row would leave two build rows answering the same
                        // probe value, which breaks the one-match-per-key rule.
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        // Stored in the same encoded form as the map's values, so lookups can
                        // return it directly.
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // The check sees the size before this insert, so it throws on the first insert
                    // attempted while the map already holds more than
                    // SINGLE_KEY_HASH_JOIN_SIZE_LIMIT keys. The message reports that size.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int key = keyColumn.getInt(row);
                    // fastutil's put returns the previous value for the key, or the default -1 for
                    // a new one, so any other result means the key was already present.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the blocks, the map and the base class's index array to the lookup source by
         * reference, together with nullPos. nullPos may still be -1 if no null-or-error key was
         * stored.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new IntEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullPos);
        }

        /**
         * Counts 12 bytes per entry (a 4-byte int key and an 8-byte long value), times 2, plus 8.
         * For 1,000 keys: 1000 × 2 × 12 + 8 = 24,008 bytes.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 12 + 8;
        }

        /**
         * Clears base-class memory first, then drops the builder's map. A lookup source already
         * built by finish holds its own reference to the map and keeps working.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side returned by finish. It is an inner class so the count-matched lookups can
         * read the builder's totalRowsFromStartToCurrentBlock and turn an encoded position into a
         * global build row number.
         */
        private class IntEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Int2LongOpenHashMap map;
            /**
             * Holds one flag per build row in global order and is shared with the builder. Lookups
             * only ever set flags to true, so a flag stays false for any build row no probe has
             * hit.
             */
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            /**
             * nullPos is decoded once into its block and row here, so
             * lookupBatchAndCountMatchedSource can flag the null row without decoding it again for
             * every null probe row.
             */
            private final int nullBlock;
            private final int nullRow;

            protected IntEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map, boolean[] index, long nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }


            /**
             * Returns one entry per probe row: the matched build position, or -1 for a key not in
             * the map. Example: with 5 mapped to p and a null row at q, probe keys [5, null, 8]
             * give [p, q, -1]. Without a null row, the null probe also gives -1.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // When no null build row exists, nullPos is -1, the same value as a miss,
                        // so the null probe row reads as unmatched.
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns only the matched probe rows, compacted in probe order: sourceMatchedRows
             * holds the probe row indexes and res their build positions. Example: keys [5, 8,
             * null, 6] with 5 and 6 mapped and no null row give rows [0, 3] and positions [p5, p6]
             * in a PartBatchLookupResult.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                // Both arrays are sized for the case where every probe row matches. matchedCount
                // is the next free slot during the loop and the number of matches after it.
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // A null or error probe key counts as a match only when a null build row
                        // was recorded. Otherwise the row is dropped like a miss.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    // -1 is the map's default return value, so this is the key-absent case.
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // When every probe row matched, slot i holds probe row i, so res already lines up
                // with the probe rows and is returned whole, without copying.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to matchedCount; with no matches both copies are empty.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Gives the same per-row result as lookupFullBatch. It also flags in lookupSourceIndex
             * every build row that was matched, the null row included.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                    }
                    // Only real matches are flagged. A -1 entry, whether from a miss or from a
                    // null probe with no null row, touches nothing.
                    if (res[row] != -1) {
                        // Global build row = entry for the matched block in
                        // totalRowsFromStartToCurrentBlock + row within that block. Example: if
                        // the blocks hold 3 and 5 rows and the array holds [0, 3], position (1, 2)
                        // sets flag 3 + 2 = 5.
                        int rowInTotal = IntEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Builds a compacted result as lookupBatch does, flagging each matched build row in
             * lookupSourceIndex as it goes. Dropped probe rows flag nothing.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // Uses the nullBlock and nullRow decoded in the constructor. This
                            // branch runs only once nullPos is known to be set.
                            int rowInTotal = IntEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Applies the same global-row arithmetic to the position just found.
                    int rowInTotal = IntEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full form when no probe row was dropped, for the same reason as in
                // lookupBatch.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Clears only this source's map reference. lookupSourceIndex and the blocks given to
             * the base class stay as they are.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Int-keyed builder with the same single null-or-error slot as its BIFull counterpart. Its
     * lookup source offers only the two plain lookups and records no matched build rows.
     */
    public static class IntEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each int key to the encoded (block index, row) position of its single build row;
         * the default -1 means absent.
         */
        private Int2LongOpenHashMap map;
        /**
         * Encoded position of the one null-or-error key row, or -1 until one is seen.
         */
        private long nullPos;

        public IntEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Int2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Fills map and nullPos from one block exactly as the BIFull int builder does.
         * Filtered-out rows are skipped, a second null-or-error row or a repeated key throws
         * NotOneToOneException, and the size limit is checked before each insert.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error keys go to the single nullPos slot instead of the map.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }

                    // Compared against the size before this insert; the null row never counts
                    // toward it.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int key = keyColumn.getInt(row);
                    // A result other than the default -1 means put found an existing entry, so the
                    // key occurs twice on the build side.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Only blocks, map and nullPos are needed. No index array is passed because this source
         * never flags matched rows.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new IntEncodeNullHashOneToNLookupSource(blocks, map, nullPos);
        }

        /**
         * Uses the same estimate as the BIFull int builder: 500 keys give 500 × 2 × 12 + 8 =
         * 12,008 bytes.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 12 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup; the lookup source keeps its own
         * reference.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for the int null-encoding builder. It uses nothing from the builder beyond
         * the map and nullPos it was given.
         */
        private class IntEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Int2LongOpenHashMap map;
            private final long nullPos;

            protected IntEncodeNullHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map, long nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            /**
             * Returns one result per probe row: the build position for a mapped key, nullPos for a
             * null or error key, and -1 otherwise. Example: with 4 mapped to p and no null row,
             * [4, null, 3] gives [p, -1, -1].
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps only matched probe rows, with the indexes in sourceMatchedRows and the build
             * positions in res, both in probe order.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null and error probe rows count as matches only when nullPos was set at
                        // build time.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // All rows matched, so res already has one entry per probe row and is returned
                // whole.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Partial result trimmed to matchedCount. Unmatched probe rows are absent from
                // both arrays rather than marked with -1.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }


            /**
             * Drops the map reference held by this source.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Long-keyed counterpart of the int null-encoding BIFull builder. It follows the same
     * null-slot, duplicate and size rules, reading keys through getLong.
     */
    public static class LongEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each long key to the encoded (block index, row) position of its build row; the
         * default -1 marks absence.
         */
        private Long2LongOpenHashMap map;
        /**
         * Encoded position of the single null-or-error key row, or -1 while none exists.
         */
        private long nullPos;

        public LongEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Long2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Adds one block's filtered rows. Null or error keys fill nullPos once; other keys are
         * inserted under getLong, and a repeat of either throws NotOneToOneException. Example:
         * keys [10, 10] in one block throw on row 1, because put returns the position of row 0
         * rather than -1.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Size is tested before the insert, so it throws only once the map already
                    // exceeds the limit.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    long key = keyColumn.getLong(row);
                    // A non-default return from put means this long key was already stored.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the base class's index array so the source can flag matched build rows.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new LongEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullPos);
        }

        /**
         * Counts 16 bytes per entry (8 for the long key and 8 for the long value), times 2, plus
         * 8. For 1,000 keys: 1000 × 2 × 16 + 8 = 32,008 bytes.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Runs base-class cleanup, then drops the builder's map reference; the source keeps its
         * own.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Long-key probe side with match flagging. As an inner class, it reads the builder's
         * totalRowsFromStartToCurrentBlock.
         */
        private class LongEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Long2LongOpenHashMap map;
            /**
             * Shared flag array with one flag per build row in global order; this class only ever
             * sets flags to true.
             */
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            /**
             * Block and row of nullPos, decoded once for lookupBatchAndCountMatchedSource.
             */
            private final int nullBlock;
            private final int nullRow;

            protected LongEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map, boolean[] index, long nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            /**
             * Returns per-row results: the mapped position, nullPos for null or error keys, or -1.
             * Example: with 100 mapped to p and null row q, [null, 100, 7] gives [q, p, -1].
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches only. Example: [1, 2, 3] with only 2 mapped gives rows [1]
             * and positions [p2] as a partial result.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null or error probe keys enter the result only when a null build row
                        // exists.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Nothing was dropped, so the full form is used and no copy is made.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns the full per-row result and flags each matched build row: every entry other
             * than -1, the null row included, sets the flag of its global build row.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                    }
                    if (res[row] != -1) {
                        // rowInTotal = block offset from totalRowsFromStartToCurrentBlock + row
                        // within the block. With offsets [0, 4], position (1, 0) sets flag 4.
                        int rowInTotal = LongEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches as in lookupBatch, flagging each matched build row in
             * lookupSourceIndex.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // Computes the null row's flag index from the precomputed nullBlock
                            // and nullRow.
                            int rowInTotal = LongEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the build row of this match by its global row number.
                    int rowInTotal = LongEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full result when every probe row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Long-keyed builder with the single null-or-error slot. Its lookup source records no matched
     * build rows.
     */
    public static class LongEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each long key to its build row's encoded position; the default -1 means absent.
         */
        private Long2LongOpenHashMap map;
        /**
         * Encoded position of the null-or-error key row, or -1.
         */
        private long nullPos;

        public LongEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Long2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Applies the same build rules as the other null-encoding builders, reading keys with
         * getLong: at most one null-or-error row, distinct keys, and a size check before each
         * insert.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Uses the size before the insert; the null row is not counted.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    long key = keyColumn.getLong(row);
                    // A non-default return means the key repeats on the build side.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Wraps blocks, map and nullPos; no index array is needed.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new LongEncodeNullHashOneToNLookupSource(blocks, map, nullPos);
        }

        /**
         * Counts an 8-byte key plus an 8-byte value per entry, doubled, plus 8: 250 keys give 250
         * × 2 × 16 + 8 = 8,008 bytes.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for long keys, with null matching and no match tracking.
         */
        private class LongEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Long2LongOpenHashMap map;
            private final long nullPos;

            protected LongEncodeNullHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map, long nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            /**
             * Returns a per-row lookup: the mapped position, nullPos for null or error keys, or -1
             * for misses.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches; a null probe row is kept only when nullPos is set.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Reuses res as a full result when no probe row was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Otherwise cuts both arrays to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double-keyed builder with the single null-or-error slot and match flagging. Keys are read
     * with getDouble and stored in a Double2LongOpenHashMap, whose key equality decides what
     * counts as a repeat.
     */
    public static class DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each double key to its build row's encoded position; the default -1 means absent.
         */
        private Double2LongOpenHashMap map;
        /**
         * Encoded position of the single null-or-error key row, or -1.
         */
        private long nullPos;

        public DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Double2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Adds one block. Null or error keys fill nullPos once, other keys go into the map at
         * (blockIndex, row), and a repeated key or a second null throws NotOneToOneException.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Checked before the insert, against the current number of stored keys.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    double key = keyColumn.getDouble(row);
                    // Any value other than -1 from put means the key was already present.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the index array along with blocks, map and nullPos.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new DoubleEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullPos);
        }

        /**
         * Uses the same 16-bytes-per-entry estimate as the long builders (8 for the double key and
         * 8 for the value): 1,000 keys give 32,008 bytes.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map; the lookup source keeps its reference.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Double-key probe side that also flags matched build rows through the builder's
         * totalRowsFromStartToCurrentBlock.
         */
        private class DoubleEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Double2LongOpenHashMap map;
            /**
             * Shared flag array indexed by global build row; flags are only ever set to true here.
             */
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            /**
             * Block and row of nullPos, decoded up front for the null branch of
             * lookupBatchAndCountMatchedSource.
             */
            private final int nullBlock;
            private final int nullRow;

            protected DoubleEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map, boolean[] index, long nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            /**
             * Returns one entry per probe row: the mapped position, nullPos for null or error
             * keys, or -1.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches, with probe row indexes and build positions in parallel
             * arrays.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null probe rows join only when a null build row was recorded.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns the full form without copying when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns the full per-row result and sets the lookupSourceIndex flag of each matched
             * build row.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                    }

                    if (res[row] != -1) {
                        // Global row = totalRowsFromStartToCurrentBlock entry for the decoded
                        // block + decoded row. With offsets [0, 2, 7], position (2, 1) sets flag
                        // 8.
                        int rowInTotal = DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches while flagging each matched build row; misses flag
             * nothing.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // Takes the null row's flag index from the precomputed nullBlock and
                            // nullRow.
                            int rowInTotal = DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row for this match.
                    int rowInTotal = DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full result when nothing was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double-keyed builder with the single null-or-error slot and no match flagging.
     */
    public static class DoubleEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each double key to its build row's encoded position; the default -1 means absent.
         */
        private Double2LongOpenHashMap map;
        /**
         * Null-or-error row position, or -1.
         */
        private long nullPos;

        public DoubleEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Double2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Applies the same build rules as the double BIFull builder: one null-or-error row at
         * most, distinct keys, and a size check before each insert.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Uses the pre-insert size; the null row never counts.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    double key = keyColumn.getDouble(row);
                    // A non-default return from put means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * No index array is passed, since nothing is flagged.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new DoubleEncodeNullHashOneToNLookupSource(blocks, map, nullPos);
        }

        /**
         * Counts 16 bytes per entry, doubled, plus 8; an empty map gives 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for double keys with null matching and no match tracking.
         */
        private class DoubleEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Double2LongOpenHashMap map;
            private final long nullPos;

            protected DoubleEncodeNullHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map, long nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            /**
             * Returns per-row results: mapped position, nullPos for null or error keys, or -1.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches only, in probe order.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null probe rows are kept only when nullPos is set.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when every probe row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to the number of matches.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice-keyed builder with the single null-or-error slot and match flagging. Keys are Slice
     * objects from getSlice, so the Slice type's own hashing and equality decide repeats.
     */
    public static class SliceEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each Slice key to the encoded (block index, row) of its build row; the default -1
         * means absent.
         */
        private Object2LongOpenHashMap map;
        /**
         * Encoded position of the single null-or-error key row, or -1.
         */
        private long nullPos;

        public SliceEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Object2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Adds one block's filtered rows. A null or error key fills nullPos once, other keys are
         * stored by their Slice, and a repeat of either throws NotOneToOneException.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Checks the size before the insert, so it throws only once the map already
                    // exceeds the limit.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    Slice key = keyColumn.getSlice(row);
                    // A non-default return from put means an equal Slice was already stored.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the index array so matched build rows can be flagged.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new SliceEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullPos);
        }

        /**
         * Counts 8 bytes for the long value plus the shallow Slice size from SLICE_INSTANCE_SIZE
         * per entry, doubled, plus 8. Bytes the slices refer to are not counted.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * (8 + SLICE_INSTANCE_SIZE) + 8;
        }

        /**
         * Drops the builder's map; the lookup source keeps its own reference.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Slice-key probe side with match flagging via the builder's
         * totalRowsFromStartToCurrentBlock.
         */
        private class SliceEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Object2LongOpenHashMap map;
            /**
             * Shared per-build-row flag array; this class only ever sets flags to true.
             */
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            /**
             * Block and row of nullPos, decoded once.
             */
            private final int nullBlock;
            private final int nullRow;

            protected SliceEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap map, boolean[] index, long nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            /**
             * Returns one entry per probe row: the mapped position, nullPos for null or error
             * keys, or -1. Example: ["a", null] with "a" mapped to p and no null row gives [p,
             * -1].
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches: probe row indexes and build positions in probe order.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null probe rows are kept only when a null build row exists.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns the full result without copying when no row was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns the full per-row result and flags each matched build row, the null row
             * included.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                    }
                    if (res[row] != -1) {
                        // Global row = block offset from totalRowsFromStartToCurrentBlock + row
                        // within the block.
                        int rowInTotal = SliceEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches while flagging matched build rows.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // Flags the null row using the precomputed nullBlock and nullRow.
                            int rowInTotal = SliceEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row of this match.
                    int rowInTotal = SliceEncodeNullBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full form when every probe row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice-keyed builder with the single null-or-error slot and no match flagging.
     */
    public static class SliceEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each Slice key to its build row's encoded position; the default -1 means absent.
         */
        private Object2LongOpenHashMap map;
        /**
         * Null-or-error row position, or -1.
         */
        private long nullPos;

        public SliceEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Object2LongOpenHashMap();
            nullPos = -1;
            map.defaultReturnValue(-1);
        }

        /**
         * Applies the same rules as the Slice BIFull builder: one null-or-error row at most,
         * distinct keys, and a size check before each insert.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                        continue;
                    }
                    // Uses the pre-insert size; the null row is not in the map.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    Slice key = keyColumn.getSlice(row);
                    // A non-default return means the Slice key repeats.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Wraps blocks, map and nullPos.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new SliceEncodeNullHashOneToNLookupSource(blocks, map, nullPos);
        }

        /**
         * Counts the long value plus the shallow Slice size per entry, doubled, plus 8; referenced
         * bytes are not counted.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * (8 + SLICE_INSTANCE_SIZE) + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for Slice keys with null matching and no match tracking.
         */
        private class SliceEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Object2LongOpenHashMap map;
            private final long nullPos;

            protected SliceEncodeNullHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap map, long nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            /**
             * Returns per-row results: mapped position, nullPos for null or error keys, or -1.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches in probe order.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        // Null probe rows are kept only when nullPos is set.
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Otherwise returns both arrays trimmed to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Int-keyed builder with match flagging and no null slot. Null and error keys are left out on
     * both the build and the probe side.
     */
    public static class IntBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each int key to the encoded position of its build row; the default -1 means absent.
         */
        private Int2LongOpenHashMap map;

        public IntBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Int2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Indexes one block's filtered rows by int key. Null and error keys are skipped, so any
         * number of them may occur without error and none can ever be matched. Example: keys [3,
         * null, null, 4] insert only 3 and 4.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Skipped rather than stored; unlike the null-encoding builders, a repeated
                    // null raises nothing here.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Checked before the insert, so it throws once the map already exceeds the
                    // limit.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int key = keyColumn.getInt(row);
                    // A non-default return from put means the int key repeats.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes blocks, map and the base class's index array; there is no null position.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new IntBIFullHashOneToNLookupSource(blocks, map, index);
        }

        /**
         * Counts 12 bytes per entry, doubled, plus 8; an empty map gives 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 12 + 8;
        }

        /**
         * Drops the builder's map; the lookup source keeps its own.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Int-key probe side with match flagging but no null matching.
         */
        private class IntBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Int2LongOpenHashMap map;
            /**
             * Shared per-build-row flag array; this class only ever sets flags to true.
             */
            private boolean[] lookupSourceIndex;

            protected IntBIFullHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map, boolean[] index){
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
            }

            /**
             * Null or error probe keys always yield -1; other keys yield their mapped position or
             * -1. Example: [2, null] with 2 mapped to p gives [p, -1].
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                }
                return new FullBatchLookupResult(res);
            }


            /**
             * Returns compacted matches; null and error probe rows are always dropped.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns the full per-row result and flags the global build row of each match in
             * lookupSourceIndex.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                    }
                    if (res[row] != -1) {
                        // Computes the global row from the block offset plus the row. With offsets
                        // [0, 3], position (1, 1) sets flag 4.
                        int rowInTotal = IntBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches, flagging each matched build row; null and error probe
             * rows neither match nor flag.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row of this match.
                    int rowInTotal = IntBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full form when nothing was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Int-keyed builder with no null slot and no match flagging, the simplest int variant.
     */
    public static class IntHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each int key to its build row's encoded position; the default -1 means absent.
         */
        private Int2LongOpenHashMap map;

        public IntHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Int2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null int key, throwing on a repeated key or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error keys are dropped, so they never match a probe.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Uses the size before the insert.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int key = keyColumn.getInt(row);
                    // A non-default return means the key was already stored.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Only blocks and map are needed.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new IntHashOneToNLookupSource(blocks, map);
        }

        /**
         * Counts 12 bytes per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 12 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for int keys with no null matching and no tracking.
         */
        private class IntHashOneToNLookupSource extends OneToNLookupSource {

            private Int2LongOpenHashMap map;

            protected IntHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map) {
                super(blocks);
                this.map = map;
            }

            /**
             * Returns per-row results: the mapped position, or -1 for misses and for null or error
             * keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getInt(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches; null and error probe rows are skipped.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getInt(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Returns a partial result trimmed to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }


            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Long-keyed builder with match flagging and no null slot.
     */
    public static class LongBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each long key to its build row's encoded position; the default -1 means absent.
         */
        private Long2LongOpenHashMap map;

        public LongBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Long2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null long key; repeats throw NotOneToOneException, and null or
         * error keys are skipped.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error build keys are not stored, so any number of them is allowed.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Checked before the insert.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    long key = keyColumn.getLong(row);
                    // A non-default put result means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the index array for match flagging.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new LongBIFullHashOneToNLookupSource(blocks, map, index);
        }

        /**
         * Counts 16 bytes per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map; the source keeps its own.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Long-key probe side with match flagging and no null matching.
         */
        private class LongBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Long2LongOpenHashMap map;
            /**
             * Shared per-build-row flag array.
             */
            private boolean[] lookupSourceIndex;

            protected LongBIFullHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map, boolean[] index){
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
            }

            /**
             * Returns per-row results: the mapped position, or -1 for misses and for null or error
             * keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches; null and error probe rows are dropped.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns the full form when no row was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns full per-row results, flagging each matched build row.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                    }
                    if (res[row] != -1) {
                        // Flag index = block offset from totalRowsFromStartToCurrentBlock + row in
                        // block.
                        int rowInTotal = LongBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches while flagging matched build rows.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row of this match.
                    int rowInTotal = LongBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full result when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }

        }
    }

    /**
     * Long-keyed builder with no null slot and no match flagging.
     */
    public static class LongHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each long key to its build row's encoded position; the default -1 means absent.
         */
        private Long2LongOpenHashMap map;

        public LongHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Long2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null long key, throwing on repeats or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error keys are skipped and never match.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Uses the pre-insert size.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    long key = keyColumn.getLong(row);
                    // A non-default return means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Only blocks and map are needed.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new LongHashOneToNLookupSource(blocks, map);
        }

        /**
         * Counts 16 bytes per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for long keys without null matching or tracking.
         */
        private class LongHashOneToNLookupSource extends OneToNLookupSource {

            private Long2LongOpenHashMap map;

            protected LongHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map) {
                super(blocks);
                this.map = map;
            }

            /**
             * Returns the mapped position per row, or -1 for misses and for null or error keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getLong(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches only.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getLong(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when all rows matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double-keyed builder with match flagging and no null slot.
     */
    public static class DoubleBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each double key to its build row's encoded position; the default -1 means absent.
         */
        private Double2LongOpenHashMap map;

        public DoubleBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Double2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null double key, throwing on repeats or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error build keys are skipped, so any number of them is allowed.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Checked before the insert.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    double key = keyColumn.getDouble(row);
                    // A non-default put result means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the index array for match flagging.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new DoubleBIFullHashOneToNLookupSource(blocks, map, index);
        }

        /**
         * Counts 16 bytes per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map; the source keeps its own.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Double-key probe side with match flagging and no null matching.
         */
        private class DoubleBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Double2LongOpenHashMap map;
            /**
             * Shared per-build-row flag array.
             */
            private boolean[] lookupSourceIndex;

            protected DoubleBIFullHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map, boolean[] index){
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
            }

            /**
             * Returns per-row results: the mapped position, or -1 for misses and for null or error
             * keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                }
                return new FullBatchLookupResult(res);
            }


            /**
             * Returns compacted matches; null and error probe rows are dropped.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns the full form when nothing was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns full per-row results, flagging each matched build row.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                    }
                    if (res[row] != -1) {
                        // Flag index = block offset + row within block.
                        int rowInTotal = DoubleBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches while flagging matched build rows.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row of this match.
                    int rowInTotal = DoubleBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full result when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double-keyed builder with no null slot and no match flagging.
     */
    public static class DoubleHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each double key to its build row's encoded position; the default -1 means absent.
         */
        private Double2LongOpenHashMap map;

        public DoubleHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Double2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null double key, throwing on repeats or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error keys are skipped and never match.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Uses the pre-insert size.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    double key = keyColumn.getDouble(row);
                    // A non-default return means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Only blocks and map are needed.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new DoubleHashOneToNLookupSource(blocks, map);
        }

        /**
         * Counts 16 bytes per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * 16 + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for double keys without null matching or tracking.
         */
        private class DoubleHashOneToNLookupSource extends OneToNLookupSource {

            private Double2LongOpenHashMap map;

            protected DoubleHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map) {
                super(blocks);
                this.map = map;
            }

            /**
             * Returns the mapped position per row, or -1 for misses and for null or error keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getDouble(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches only.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getDouble(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when all rows matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to matchedCount.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice-keyed builder with match flagging and no null slot; repeats are decided by Slice
     * equality.
     */
    public static class SliceBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each Slice key to its build row's encoded position; the default -1 means absent.
         */
        private Object2LongOpenHashMap map;

        public SliceBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Object2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null Slice key, throwing on repeats or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error build keys are skipped, so any number of them is allowed.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Checked before the insert.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    Slice key = keyColumn.getSlice(row);
                    // A non-default put result means an equal Slice was already stored.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Passes the index array for match flagging.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new SliceBIFullHashOneToNLookupSource(blocks, map, index);
        }

        /**
         * Counts the long value plus the shallow Slice size per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * (8 + SLICE_INSTANCE_SIZE) + 8;
        }

        /**
         * Drops the builder's map; the source keeps its own.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Slice-key probe side with match flagging and no null matching.
         */
        private class SliceBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Object2LongOpenHashMap map;
            /**
             * Shared per-build-row flag array.
             */
            private boolean[] lookupSourceIndex;

            protected SliceBIFullHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap map, boolean[] index){
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
            }

            /**
             * Returns per-row results: the mapped position, or -1 for misses and for null or error
             * keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches; null and error probe rows are dropped.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns the full form when nothing was dropped.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Returns full per-row results, flagging each matched build row.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn){
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                    } else {
                        res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                    }
                    if (res[row] != -1) {
                        // Flag index = block offset from totalRowsFromStartToCurrentBlock + row
                        // within block.
                        int rowInTotal = SliceBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns compacted matches while flagging matched build rows.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                    // Flags the global build row of this match.
                    int rowInTotal = SliceBIFullHashOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(rowInLookupSource)] + IntIntPair.decodeSecond(rowInLookupSource);
                    lookupSourceIndex[rowInTotal] = true;
                }
                // Returns the full result when every row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice-keyed builder with no null slot and no match flagging.
     */
    public static class SliceHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps each Slice key to its build row's encoded position; the default -1 means absent.
         */
        private Object2LongOpenHashMap map;

        public SliceHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceTypes, int joinChannel) {
            super(source, sourceTypes, joinChannel);
            map = new Object2LongOpenHashMap();
            map.defaultReturnValue(-1);
        }

        /**
         * Inserts each filtered non-null Slice key, throwing on repeats or an oversized map.
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    // Null and error keys are skipped and never match.
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    // Uses the pre-insert size.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    Slice key = keyColumn.getSlice(row);
                    // A non-default return means a repeated key.
                    if (map.put(key, IntIntPair.encode(blockIndex, row)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        /**
         * Only blocks and map are needed.
         */
        @Override
        protected OneToNLookupSource finish() {
            return new SliceHashOneToNLookupSource(blocks, map);
        }

        /**
         * Counts the long value plus the shallow Slice size per entry, doubled, plus 8.
         */
        @Override
        protected long getContainerSize() {
            return map.size() * 2 * (8 + SLICE_INSTANCE_SIZE) + 8;
        }

        /**
         * Drops the builder's map after base-class cleanup.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * Probe side for Slice keys without null matching or tracking.
         */
        private class SliceHashOneToNLookupSource extends OneToNLookupSource {

            private Object2LongOpenHashMap map;

            protected SliceHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap map) {
                super(blocks);
                this.map = map;
            }

            /**
             * Returns the mapped position per row, or -1 for misses and for null or error keys.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        res[row] = -1;
                        continue;
                    }
                    res[row] = map.getOrDefault(keyColumn.getSlice(row), -1);
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Keeps compacted matches only, in probe order.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row) || keyColumn.isError(row)) {
                        continue;
                    }
                    long rowInLookupSource = map.getOrDefault(keyColumn.getSlice(row), -1);
                    if (rowInLookupSource == -1) {
                        continue;
                    }
                    sourceMatchedRows[matchedCount] = row;
                    res[matchedCount++] = rowInLookupSource;
                }
                // Returns res whole when all rows matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                // Trims both arrays to matchedCount; with no matches both are empty.
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            /**
             * Releases this source's map reference.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }
}
