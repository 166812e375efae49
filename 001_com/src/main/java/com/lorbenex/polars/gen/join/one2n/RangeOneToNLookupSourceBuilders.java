/*
 * Builds one-to-one join lookup tables over a dense numeric key range and answers probe batches by
 * direct array indexing. The table stores, for each key k in [min, max], the encoded block and row
 * of the single build row holding k. Each builder variant runs in a fixed order: prepare4Build
 * first, which may narrow min and max to the bounds of a matching range probe filter and allocates
 * the slot table filled with -1; then containerAddBlock once per build block; then finish, which
 * hands the table to an inner lookup source. The EncodeNull variants also keep one nullPos entry
 * so a null probe key can match the single null-key build row, while the other variants never
 * match null keys. The BIFull variants add lookups that set a flag in a shared boolean array for
 * each build row they match, finding that row's global position through the builder's per-block
 * row totals.
 */
package com.lorbenex.polars.gen.join.one2n;

import com.lorbenex.polars.block.operator.join.one2n.AbstractBIFullOneToNLookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.one2n.AbstractOneToNLookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.one2n.BIFullOneToNLookupSource;
import com.lorbenex.polars.block.operator.join.one2n.BatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.FullBatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.NotOneToOneException;
import com.lorbenex.polars.block.operator.join.one2n.OneToNLookupSource;
import com.lorbenex.polars.block.operator.join.one2n.PartBatchLookupResult;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.gen.join.one2n.filter.RangeOneToNProbeFilterBuilders;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;

import java.io.IOException;
import java.util.Arrays;

/**
 * 生成器
 */
public class RangeOneToNLookupSourceBuilders {
    /**
     * Returns value - min as a table index when value lies in [min, min + length - 1], or -1
     * otherwise. The comparison is made on the long values so that no offset is truncated.
     */
    private static int probeOffset(long value, long min, int length) {
        // Example: value 42 with min 40 and length 10 yields offset 2. Value 5_000_000_000 with
        // min 0 and length 100 fails the upper test and yields -1. A length of 1, as allocated for
        // an empty range, accepts only value == min.
        return value >= min && value <= min + (length - 1) ? (int) (value - min) : -1;
    }

    /**
     * Builder for int keys that also stores one null-key row, and whose lookup source can record
     * which build rows were matched. min and max begin as the constructor's bounds and can only be
     * narrowed later, in prepare4Build.
     */
    public static class IntEncodeNullBIFullRangeOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {
        /**
         * Lower key bound: slot[k - min] holds the row for key k. prepare4Build raises it when a
         * matching range filter has a larger minimum, so its value is settled only after that
         * call.
         */
        private int min;
        private int max;

        public IntEncodeNullBIFullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int min, int max) {
            super(source, sourceFields, joinChannel);
            // The span is computed in long so that extreme int bounds cannot wrap, and must stay
            // below Integer.MAX_VALUE because the table length max - min + 1 has to fit an int
            // array. For example, min 0 and max 2_000_000_000 pass and later give 2_000_000_001
            // slots.
            Preconditions.checkArgument((long) max - (long) min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        /**
         * Direct-address table: the index is key - min, and the value is
         * IntIntPair.encode(blockIndex, row), or -1 for no row. It starts with length 0 and is
         * allocated in prepare4Build, so that call must come before any containerAddBlock.
         */
        private long[] slot = new long[0];
        /**
         * Encoded position of the single build row whose key is null, or -1 while no such row has
         * been added.
         */
        private long nullPos = -1;

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // Only the int range filter of the null-encoding filter builder narrows the bounds;
            // any other filter leaves min and max unchanged. Taking the intersection keeps the
            // table no larger than either range. For example, bounds [0, 100] and a filter range
            // [40, 60] give min 40 and max 60.
            if (filter instanceof RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMax());
            }
            // An empty intersection (max < min) still allocates one slot, so the array has at
            // least one element. With min 40 and max 60 the size is 21.
            int size = max >= min ? max - min + 1 : 1;
            slot = new long[size];
            // -1 marks an empty slot. Both the duplicate check in containerAddBlock and every
            // lookup depend on this fill.
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            // Every block must carry exactly one column per source type; otherwise the build stops
            // with a state failure before any row is read.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                // Rows rejected by the filter are never written into the table, so no probe can
                // reach them.
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // The offset is not range-checked here, so keys that reach this point must lie
                    // in [min, max]. A key outside that range indexes outside slot and raises
                    // ArrayIndexOutOfBoundsException. With min 40, key 45 goes to slot[5].
                    int key = keyColumn.getInt(row) - min;
                    // A second build row with the same key makes the relation not one-to-one. The
                    // build therefore fails rather than overwriting the first stored position.
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    // Packing the block index and the row into one long lets each lookup return a
                    // single value per probe row.
                    slot[key] = IntIntPair.encode(blockIndex, row);
                } else {
                    // All null keys count as one key, so a second null-key row is rejected as a
                    // duplicate exactly like a repeated value.
                    if (nullPos != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullPos = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // finish passes the current slot, block array, narrowed min, the superclass's index
            // flags and nullPos to the lookup source. It must run before releaseMem, which sets
            // slot to null.
            return new IntEncodeNullBIFullRangeOneToNLookupSource(slot, blocks, min, index, nullPos);
        }

        @Override
        protected long getContainerSize() {
            // Reports 8 bytes per slot plus 8 bytes for one extra long; a 21-slot table reports 21
            // * 8 + 8 = 176. The long cast keeps the product from overflowing int for tables above
            // 268_435_455 slots.
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            // Drops only the builder's own reference to the table. A lookup source already created
            // by finish still holds its own reference to the same array.
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Probe side of this builder. It is an inner class, so the match-counting lookups read the
         * enclosing builder's totalRowsFromStartToCurrentBlock at lookup time rather than a copy
         * made here.
         */
        private class IntEncodeNullBIFullRangeOneToNLookupSource extends BIFullOneToNLookupSource {
            private long[] slot;
            private final int min;
            /**
             * One flag per build row across all blocks, set to true when some probe row matches
             * that build row. It is the array the builder passed as index in finish.
             */
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            private final int nullBlock;
            private final int nullRow;

            protected IntEncodeNullBIFullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, int min, boolean[] index, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // nullBlock and nullRow are decoded even when nullPos is -1, but they are read
                // only on a path that first checks nullPos != -1.
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                // Produces exactly one entry per probe row, in probe order, with -1 for no match,
                // and wraps the array as a full result even when nothing matched.
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe key takes nullPos, which is itself -1 when no null-key
                        // build row was stored.
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        // The bounds test keeps out-of-range probe keys away from the table, and
                        // an in-range key with an empty slot yields -1 through the slot itself.
                        // With min 40 and 21 slots, key 70 gives offset 30 and the result -1,
                        // while key 45 gives slot[5].
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                // Keeps only the matched probe rows. sourceMatchedRows holds their row numbers and
                // res holds the build positions, both packed to the front and sized for the case
                // where every row matches.
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        // Unlike lookupFullBatch, an empty slot counts as no match here, so that
                        // probe row is left out of both arrays.
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                    }
                }
                // When every probe row matched, res already lines up with the probe rows, so it is
                // returned whole as a full result. Otherwise both arrays are trimmed to
                // matchedCount. For example, probe keys 45, 70 and null with no null-key row give
                // sourceMatchedRows [0] and one position.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                // Gives the same per-row result as lookupFullBatch, and also marks in
                // lookupSourceIndex each build row behind a result other than -1.
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                    if (res[row] != -1) {
                        // The global row number is the block's entry in
                        // totalRowsFromStartToCurrentBlock plus the row within the block; for
                        // example, entry 1000 for block 2 and row 7 give 1007. Setting the flag
                        // again from another probe row changes nothing.
                        int rowInTotal = IntEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                // Packs the result the same way lookupBatch does, and also flags each matched
                // build row as it is found.
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            int rowInTotal = IntEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // For null keys, the nullBlock and nullRow decoded in the constructor
                            // are used, so nullPos is not decoded again for every row.
                            int rowInTotal = IntEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // Clears only this source's references, after which lookups fail on the null slot.
                // The array the builder passed as index is not cleared.
                this.slot = null;
                this.lookupSourceIndex = null;
            }
        }
    }

    /**
     * Follows the same build steps as the null-encoding int BIFull builder, but its lookup source
     * offers only the plain batch lookups and records no matched build rows.
     */
    public static class IntEncodeNullRangeOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {
        private int min;
        private int max;

        public IntEncodeNullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int min, int max) {
            super(source, sourceFields, joinChannel);
            // Checks the span in long, as the other int builders do, so that max - min + 1 fits an
            // int array length.
            Preconditions.checkArgument((long) max - (long) min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];
        private long nullPos = -1;

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // Narrowed only by the null-encoding int range filter. For example, constructor range
            // [0, 9] and filter range [5, 20] leave min 5 and max 9, which gives 5 slots.
            if (filter instanceof RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMax());
            }
            // A reversed range still yields a single empty slot rather than a zero-length table.
            int size = max >= min ? max - min + 1 : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // The offset is used without a range check, so a filtered key outside [min,
                    // max] raises ArrayIndexOutOfBoundsException.
                    int key = keyColumn.getInt(row) - min;
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                } else {
                    // At most one null-key row may be stored; a second one fails the build.
                    if (nullPos != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullPos = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // No flag array is handed over, because this source only returns positions.
            return new IntEncodeNullRangeOneToNLookupSource(slot, blocks, min, nullPos);
        }

        @Override
        protected long getContainerSize() {
            // Uses the same size rule as the other builders: 8 bytes per slot plus 8.
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Null-aware probe side without match tracking. It keeps its own references to the table,
         * min and nullPos from finish.
         */
        private class IntEncodeNullRangeOneToNLookupSource extends OneToNLookupSource {
            private long[] slot;
            private final int min;
            private final long nullPos;

            protected IntEncodeNullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, int min, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe maps to the stored null-key row, or to -1 if there is none.
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        // An int probe key far below min can wrap when min is subtracted, so the
                        // bounds test that follows works on the wrapped int value.
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        // Out-of-range keys and empty slots both drop the probe row from the
                        // packed result.
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                    }
                }
                // A full result is returned only when no probe row was dropped; otherwise the
                // arrays are trimmed copies.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // Only the table reference is cleared here; this source holds no flag array.
                this.slot = null;
            }
        }
    }

    /**
     * Long-keyed version of the null-encoding BIFull builder. Build keys are read with getLong and
     * offset by min before an int cast, while probe keys go through probeOffset so out-of-range
     * long values are rejected before any cast.
     */
    public static class LongEncodeNullBIFullRangeOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {
        private long min;
        private long max;

        public LongEncodeNullBIFullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, long min, long max) {
            super(source, sourceFields, joinChannel);
            // The difference max - min is taken directly in long here, since both bounds are
            // already longs.
            Preconditions.checkArgument(max - min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];
        private long nullPos = -1;

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            if (filter instanceof RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMax());
            }
            // The span was below Integer.MAX_VALUE at construction and narrowing only shrinks it,
            // so max - min + 1 fits the int cast. For example, min 1_000_000_000_000 and max
            // 1_000_000_000_099 give 100 slots.
            int size = max >= min ? (int) (max - min + 1) : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // The long difference is cast to int without a check. A key inside [min, max]
                    // gives an offset below slot.length; with the min above, key 1_000_000_000_005
                    // gives 5.
                    int key = (int) (keyColumn.getLong(row) - min);
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                } else {
                    // As in the int variant, only one null-key build row is allowed.
                    if (nullPos != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullPos = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Hands the long min over unchanged, so probes subtract it in long inside probeOffset.
            return new LongEncodeNullBIFullRangeOneToNLookupSource(slot, blocks, min, index, nullPos);
        }

        @Override
        protected long getContainerSize() {
            // 8 bytes per slot plus one extra long, with the multiplication done in long.
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Long-keyed probe side with match tracking. Like the int version, it reads the enclosing
         * builder's per-block row totals.
         */
        private class LongEncodeNullBIFullRangeOneToNLookupSource extends BIFullOneToNLookupSource {
            private long[] slot;
            private final long min;
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            private final int nullBlock;
            private final int nullRow;


            protected LongEncodeNullBIFullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, long min, boolean[] index, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // The decoded null position is used only after a check that nullPos is not -1.
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe gets nullPos directly, so it is -1 when no null-key build
                        // row exists.
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        // probeOffset tests the range on long values before narrowing to int. For
                        // example, key min + 4_294_967_301 yields -1 instead of the offset 5 that
                        // a plain int cast would give.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        // probeOffset returns either -1 or an offset below slot.length, so this
                        // test only turns -1 into no match.
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        // An in-range offset still needs a non-empty slot before the probe row is
                        // kept.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                    }
                }
                // A full result is returned when every probe row, null keys included, found a
                // build row.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        // The offset is computed the same way as in lookupFullBatch, so both
                        // methods agree on which rows match.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                    if (res[row] != -1) {
                        // Converts the matched block and row into a global row index, using the
                        // enclosing builder's running totals, and flags that build row.
                        int rowInTotal = LongEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }

                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        // Each match is recorded in both packed arrays and flagged in
                        // lookupSourceIndex in the same step.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            int rowInTotal = LongEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                            // The null-key build row is flagged through its precomputed block and
                            // row.
                            int rowInTotal = LongEncodeNullBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }


            @Override
            public void close() throws IOException {
                // Drops the table and flag references; later lookups fail on the null slot.
                this.slot = null;
                this.lookupSourceIndex = null;
            }
        }
    }

    /**
     * Long-keyed, null-encoding builder without match tracking, built in the same order as the
     * others: prepare4Build, then containerAddBlock for each block, then finish.
     */
    public static class LongEncodeNullRangeOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {
        private long min;
        private long max;

        public LongEncodeNullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, long min, long max) {
            super(source, sourceFields, joinChannel);
            // The span check applies to the constructor bounds; later narrowing can only shrink
            // the span.
            Preconditions.checkArgument(max - min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];
        private long nullPos = -1;

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            if (filter instanceof RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMax());
            }
            // Same sizing rule as above: the number of keys in the narrowed range, or 1 when the
            // range is empty.
            int size = max >= min ? (int) (max - min + 1) : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // An unchecked cast of the long offset, so the filter must keep build keys
                    // within [min, max].
                    int key = (int) (keyColumn.getLong(row) - min);
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                } else {
                    // All null keys collapse to one key, so a second one is a duplicate.
                    if (nullPos != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullPos = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // The narrowed min is passed on, so probe offsets match the offsets used during the
            // build.
            return new LongEncodeNullRangeOneToNLookupSource(slot, blocks, min, nullPos);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Probe side for long keys with a null entry and no flag array.
         */
        private class LongEncodeNullRangeOneToNLookupSource extends OneToNLookupSource {
            private long[] slot;
            private final long min;
            private final long nullPos;


            protected LongEncodeNullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, long min, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe yields nullPos, or -1 when no null-key build row was
                        // stored.
                        res[row] = nullPos != -1 ? nullPos : -1L;
                    } else {
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        // probeOffset returns -1 for keys outside the table, and such keys never
                        // match.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else {
                        if (nullPos != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = nullPos;
                        }
                    }
                }
                // Avoids copying when every probe row matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // After this call the source cannot answer further lookups.
                this.slot = null;
            }
        }
    }

    /**
     * Int-keyed builder with match tracking and no null entry: null build keys are skipped, and
     * null probe keys never match.
     */
    public static class IntBIFullRangeOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder{
        private int min;
        private int max;

        public IntBIFullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int min, int max) {
            super(source, sourceFields, joinChannel);
            // Widens both bounds to long so the span check cannot wrap for extreme int values.
            Preconditions.checkArgument((long) max - (long) min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // The filter type checked here is the int range filter of the non-null-encoding filter
            // builder, not the one used by the EncodeNull builders.
            if (filter instanceof RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMax());
            }
            // With min 7 and max 7 the table has one slot; with max below min it also has one,
            // which stays -1.
            int size = max >= min ? max - min + 1 : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                // Null-key build rows that pass the filter are not stored, because this variant
                // keeps no null entry.
                if (!keyColumn.isNull(row)) {
                    // The offset is unchecked, so build keys must lie in [min, max].
                    int key = keyColumn.getInt(row) - min;
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Passes the superclass's index flags so that probes can mark matched build rows.
            return new IntBIFullRangeOneToNLookupSource(slot, blocks, min, index);
        }

        @Override
        protected long getContainerSize() {
            // Also counts one extra long, although this variant keeps no nullPos field.
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Probe side with match tracking and no null entry.
         */
        private class IntBIFullRangeOneToNLookupSource extends BIFullOneToNLookupSource {
            private long[] slot;
            private final int min;
            private boolean[] lookupSourceIndex;

            protected IntBIFullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, int min, boolean[] index) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.lookupSourceIndex = index;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe gets -1 because no null-key row is kept.
                        res[row] = -1;
                    } else {
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    // Null probe rows are skipped, so any null key in the batch makes the result
                    // partial.
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    }
                }
                // Full result only when every probe row had a non-null key present in the table.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                    // Flags the build row behind each result other than -1, using its block's
                    // running total plus its row.
                    if(res[row] != -1) {
                        int rowInTotal = IntBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            // The position is decoded from the slot value just stored in res, and
                            // the global row it names is flagged.
                            int rowInTotal = IntBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }


            @Override
            public void close() throws IOException {
                // Clears both references; the builder's own index array is left as it is.
                this.slot = null;
                this.lookupSourceIndex = null;
            }

        }

    }

    /**
     * The simplest variant: int keys, no null entry and no match tracking.
     */
    public static class IntRangeOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {
        private int min;
        private int max;

        public IntRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int min, int max) {
            super(source, sourceFields, joinChannel);
            // The bounds are widened to long before subtracting, for the same reason as in the
            // other int builders.
            Preconditions.checkArgument((long) max - (long) min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // Narrowed only by the int range filter of the non-null-encoding filter builder.
            if (filter instanceof RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder.IntRangeOneToNProbeFilter) filter).getMax());
            }
            // max - min + 1 slots, or a single slot when the range is empty.
            int size = max >= min ? max - min + 1 : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // A key outside [min, max] that passes the filter indexes outside slot and
                    // raises ArrayIndexOutOfBoundsException.
                    int key = keyColumn.getInt(row) - min;
                    // A duplicate key fails the whole build with NotOneToOneException.
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Only the table, blocks and min are needed, since this source keeps neither a null
            // position nor flags.
            return new IntRangeOneToNLookupSource(slot, blocks, min);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Plain int probe side.
         */
        private class IntRangeOneToNLookupSource extends OneToNLookupSource {
            private long[] slot;
            private final int min;

            protected IntRangeOneToNLookupSource(long[] slot, BlocksArray blocks, int min) {
                super(blocks);
                this.slot = slot;
                this.min = min;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe key gets -1.
                        res[row] = -1;
                    } else {
                        int key = keyColumn.getInt(row) - min;
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = keyColumn.getInt(row) - min;
                        // The range test and the empty-slot test together decide whether the probe
                        // row is kept.
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    }
                }
                // Returns the full array when nothing was dropped; otherwise returns trimmed
                // copies of both arrays.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // Clears the table reference.
                this.slot = null;
            }

        }

    }

    /**
     * Long-keyed builder with match tracking and no null entry.
     */
    public static class LongBIFullRangeOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder{
        private long min;
        private long max;

        public LongBIFullRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, long min, long max) {
            super(source, sourceFields, joinChannel);
            // The span is taken directly in long, since both bounds are longs.
            Preconditions.checkArgument(max - min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // Narrowed only by the long range filter of the non-null-encoding filter builder.
            if (filter instanceof RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMax());
            }
            // The int cast holds because the narrowed span is no larger than the span checked in
            // the constructor.
            int size = max >= min ? (int) (max - min + 1) : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // An unchecked narrowing cast: build keys must fall in [min, max].
                    int key = (int) (keyColumn.getLong(row) - min);
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Passes index so the source can flag matched build rows.
            return new LongBIFullRangeOneToNLookupSource(slot, blocks, min, index);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Long-keyed probe side with match tracking.
         */
        private class LongBIFullRangeOneToNLookupSource extends BIFullOneToNLookupSource {
            private long[] slot;
            private final long min;
            private boolean[] lookupSourceIndex;

            protected LongBIFullRangeOneToNLookupSource(long[] slot, BlocksArray blocks, long min, boolean[] index) {
                super(blocks);
                this.slot = slot;
                this.min = min;
                this.lookupSourceIndex = index;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        // The range test is done on longs by probeOffset before any cast to int.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        // Null probes are skipped, so they are never included in the packed
                        // result.
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                    if(res[row] != -1) {
                        // Each build row behind a non -1 result is flagged at its global row
                        // index.
                        int rowInTotal = LongBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            // Flags the matched build row while packing the result.
                            int rowInTotal = LongBIFullRangeOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }


            @Override
            public void close() throws IOException {
                // Releases the table and flag references.
                this.slot = null;
                this.lookupSourceIndex = null;
            }

        }

    }

    /**
     * Long-keyed builder with no null entry and no match tracking.
     */
    public static class LongRangeOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {
        private long min;
        private long max;

        public LongRangeOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, long min, long max) {
            super(source, sourceFields, joinChannel);
            // The constructor check bounds the table size before anything is allocated.
            Preconditions.checkArgument(max - min < (long) Integer.MAX_VALUE, "size is too large");
            this.min = min;
            this.max = max;
        }

        private long[] slot = new long[0];

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            // Narrowed only by the long range filter of the non-null-encoding filter builder; any
            // other filter leaves the bounds as given.
            if (filter instanceof RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) {
                min = Math.max(min, ((RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMin());
                max = Math.min(max, ((RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder.LongRangeOneToNProbeFilter) filter).getMax());
            }
            // For example, min 500 and max 504 give 5 slots, and an empty range gives 1.
            int size = max >= min ? (int) (max - min + 1) : 1;
            slot = new long[size];
            Arrays.fill(slot, -1L);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++) {
                if (!filter.test(keyColumn, row)) {
                    continue;
                }
                if (!keyColumn.isNull(row)) {
                    // The long offset is cast to int without a check, so it relies on the key
                    // lying in [min, max].
                    int key = (int) (keyColumn.getLong(row) - min);
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Hands over the narrowed min so that probes use the same offsets as the build.
            return new LongRangeOneToNLookupSource(slot, blocks, min);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * (long) Long.BYTES + Long.BYTES;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            this.slot = null;
        }

        /**
         * Plain long probe side.
         */
        private class LongRangeOneToNLookupSource extends OneToNLookupSource {
            private long[] slot;
            private final long min;

            protected LongRangeOneToNLookupSource(long[] slot, BlocksArray blocks, long min) {
                super(blocks);
                this.slot = slot;
                this.min = min;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        // probeOffset returns -1 for keys outside [min, min + slot.length - 1],
                        // before any slot is read.
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        if (key >= 0 && key < slot.length) {
                            res[row] = slot[key];
                        } else {
                            res[row] = -1;

                        }
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = probeOffset(keyColumn.getLong(row), min, slot.length);
                        // A probe row is kept only when its key is in range and its slot is
                        // non-empty.
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    }
                }
                // A full result is returned without copying when all probe rows matched.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // Clears the table reference.
                this.slot = null;
            }

        }

    }
}
