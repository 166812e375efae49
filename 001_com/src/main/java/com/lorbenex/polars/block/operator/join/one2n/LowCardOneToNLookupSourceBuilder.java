/*
 * Builds one-to-one join lookup sources keyed by the dictionary index of a low-cardinality key
 * column. Each build row goes into a dense long array where slot[index] holds the packed (block,
 * row) position from IntIntPair, and -1 marks an empty slot. A builder runs prepare4Build, which
 * sizes and clears the array, then containerAddBlock once per build block, then finish, which
 * hands the same array and the collected blocks to a lookup source. The lookup sources answer
 * probe batches either with one position per probe row or with only the matched rows. The
 * EncodeNull variants also let a single null build key match null probe keys. The BIFull variants
 * also flag each matched build row in a boolean array indexed by its row number across all blocks.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.one2n.filter.LowCardOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;

import java.io.IOException;
import java.util.Arrays;

/**
 * Groups four builder variants that differ in two ways: whether a null key is stored and matched
 * (EncodeNull) and whether matched build rows are flagged (BIFull).
 */
public class LowCardOneToNLookupSourceBuilder {
    /**
     * Plain variant: null build keys are skipped and null probe keys never match.
     */
    public static class OneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Fallback upper bound for dictionary indices, used when the probe filter does not supply
         * a maximum of its own.
         */
        private final int dictCapacity;
        /**
         * Position table indexed by dictionary index; it stays empty until prepare4Build replaces
         * it, so containerAddBlock must not run before it.
         */
        protected long[] slot = new long[0];

        public OneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.dictCapacity = dictCapacity;
        }

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            // Base preparation runs first, and the slot array is sized after it.
            super.prepare4Build(filter);
            int max = dictCapacity;
            // A low-card probe filter of this type reports the largest dictionary index it admits,
            // and that value replaces the capacity; any other filter leaves dictCapacity in place.
            if (filter instanceof LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) {
                max = ((LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) filter).getMax();
            }
            // One entry per index from 0 to max inclusive, e.g. max 99 gives 100 slots; filling
            // with -1 marks every index as unseen, which both the duplicate check and the lookups
            // rely on.
            slot = new long[max + 1];
            Arrays.fill(slot, -1);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            // Every block must carry the full column set so that joinChannel addresses the key
            // column.
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[this.joinChannel];
            // Only dictionary-encoded key columns are accepted; the cast below depends on this
            // check.
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            for (int row = 0; row < rowSize; row++) {
                // Rows rejected by the filter and rows with null keys are not stored, so no probe
                // row can ever match them.
                if (filter.test(keyColumn, row) && !keyColumn.isNull(row)) {
                    // The index must lie within 0..max; a larger index fails on the array access
                    // instead of being skipped.
                    int key = lowCardDataColumn.getIndex(row);
                    // A slot that already holds a position means a second build row shares this
                    // key, which breaks the one-to-one rule and aborts the build.
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    // Packs the block number and the row inside that block into one long; the
                    // lookup sources return this value as the match position.
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // The lookup source receives the builder's current array reference, so releaseMem
            // nulling the builder field afterwards leaves the source intact.
            return new LowCardOneToNLookupSource(slot, blocks);
        }

        @Override
        protected long getContainerSize() {
            // Eight bytes per long slot plus eight more, e.g. 100 slots report 808 bytes.
            return slot.length * 8L + 8L;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            // Drops only the builder's reference; the array stays reachable through a lookup
            // source created by finish until that source is closed.
            slot = null;
        }

        /**
         * Probe side over the finished slot array; static because it needs nothing from the
         * builder beyond what its constructor receives.
         */
        private static class LowCardOneToNLookupSource extends OneToNLookupSource {

            private long[] slot;

            protected LowCardOneToNLookupSource(long[] slot, BlocksArray blocks) {
                super(blocks);
                this.slot = slot;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                // One result per probe row, in probe order, so the caller can pair positions with
                // its rows directly.
                long[] res = new long[keyColumn.rowSize()];
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    // Null probe keys get -1 because null build keys were never stored.
                    if (lowCardDataColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        // A probe column can carry indices beyond the build side's max; these
                        // cannot match, so they are reported as -1 instead of indexing out of
                        // bounds.
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        // An index that no build row claimed still reads the -1 left by
                        // prepare4Build, so no separate miss check is needed.
                        res[row] = slot[key];
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Returns only the matched probe rows: sourceMatchedRows holds each matched probe row
             * number and res its build position, both packed to the front. For example indices [2,
             * null, 7] with slot[2] set and slot[7] empty yield rows [0] and a single position.
             */
            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!lowCardDataColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    }
                }
                // When every row matched, the dense result is returned without copying; otherwise
                // both arrays are trimmed to matchedCount.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // Clears the table reference, so lookups must not be called after close.
                this.slot = null;
            }
        }
    }

    /**
     * Variant that also stores at most one build row with a null key, so that null probe keys can
     * match it.
     */
    public static class EncodeNullOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        private final int dictCapacity;
        private long[] slot = new long[0];
        /**
         * Packed position of the single null-keyed build row, or -1 while none has been seen.
         */
        private long nullPos = -1;


        public EncodeNullOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.dictCapacity = dictCapacity;
        }

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            int max = dictCapacity;
            // Only the encode-null low-card filter type supplies a maximum here; any other filter
            // falls back to dictCapacity.
            if (filter instanceof LowCardOneToNProbeFilterBuilder.EncodeNullOneToNProbeFilterBuilder.LowCardEncodeNullOneToNProbeFilter) {
                max = ((LowCardOneToNProbeFilterBuilder.EncodeNullOneToNProbeFilterBuilder.LowCardEncodeNullOneToNProbeFilter) filter).getMax();
            }
            slot = new long[max + 1];
            Arrays.fill(slot, -1);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[this.joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            for (int row = 0; row < rowSize; row++) {
                // The filter decides first; unlike the plain variant, a null key that passes it is
                // kept rather than skipped.
                if (filter.test(keyColumn, row)) {
                    if (!lowCardDataColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        // Non-null keys follow the same one-to-one rule as in the plain variant.
                        if (slot[key] != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        slot[key] = IntIntPair.encode(blockIndex, row);
                    } else {
                        // A second null-keyed row counts as a duplicate key, just like a repeated
                        // dictionary index.
                        if (this.nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // The null position is passed along with the slot array so that null probe keys can be
            // answered at probe time.
            return new LowCardEncodeNullOneToNLookupSource(slot, blocks, nullPos);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * 8L + 8L;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            slot = null;
        }

        private static class LowCardEncodeNullOneToNLookupSource extends OneToNLookupSource {

            private long[] slot;
            /**
             * Copied from the builder at finish; -1 means the build side had no null-keyed row.
             */
            private final long nullPos;

            protected LowCardEncodeNullOneToNLookupSource(long[] slot, BlocksArray blocks, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe key maps to the stored null row, or to -1 when the build
                        // side had none.
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        res[row] = slot[key];
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else if (this.nullPos != -1) {
                        sourceMatchedRows[matchedCount] = row;
                        res[matchedCount++] = nullPos;
                    }
                }
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                this.slot = null;
            }
        }
    }


    /**
     * Variant that also records which build rows were matched; null keys are skipped as in the
     * plain variant.
     */
    public static class BIFullOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        private final int dictCapacity;
        protected long[] slot = new long[0];

        public BIFullOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.dictCapacity = dictCapacity;
        }

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            int max = dictCapacity;
            // Takes the maximum from the same plain low-card filter type as
            // OneToNLookupSourceBuilder.
            if (filter instanceof LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) {
                max = ((LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) filter).getMax();
            }
            slot = new long[max + 1];
            Arrays.fill(slot, -1);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[this.joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row) && !keyColumn.isNull(row)) {
                    int key = lowCardDataColumn.getIndex(row);
                    // Each dictionary index may be owned by only one build row.
                    if (slot[key] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    slot[key] = IntIntPair.encode(blockIndex, row);
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Also passes the inherited index array, which the lookup source fills in as
            // lookupSourceIndex.
            return new LowCardBIFullOneToNLookupSource(slot, blocks, index);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * 8L + 8L;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            slot = null;
        }

        /**
         * Non-static so it can read the enclosing builder's totalRowsFromStartToCurrentBlock when
         * turning a packed position into a row number across all blocks.
         */
        private class LowCardBIFullOneToNLookupSource extends BIFullOneToNLookupSource {

            private long[] slot;
            /**
             * One flag per build row across all blocks, set to true when some probe row matched
             * it; it is the array the builder passed in, not a copy.
             */
            private boolean[] lookupSourceIndex;

            protected LowCardBIFullOneToNLookupSource(long[] slot, BlocksArray blocks, boolean[] lookupSourceIndex) {
                super(blocks);
                this.slot = slot;
                this.lookupSourceIndex = lookupSourceIndex;
            }

            /**
             * The plain lookups leave lookupSourceIndex untouched; only the CountMatchedSource
             * methods record matches.
             */
            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        res[row] = slot[key];
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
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

            /**
             * Produces the same per-row result as lookupFullBatch, then flags each build row that
             * was found.
             */
            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        res[row] = -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        res[row] = slot[key];
                    }
                    // Only real matches are flagged; -1 covers null keys, out-of-range indices and
                    // empty slots alike.
                    if (res[row] != -1) {
                        // The block's offset plus the row gives the row number across all blocks;
                        // e.g. if the offset table holds 4 for block 1, position (1, 2) flags
                        // entry 6.
                        int rowInTotal = BIFullOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            /**
             * Compact counterpart of lookupBatch that also flags each matched build row, decoding
             * the position straight from the slot.
             */
            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            int rowInTotal = BIFullOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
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
                // Both the table and the flag array references are cleared, so every lookup must
                // finish before close.
                this.slot = null;
                this.lookupSourceIndex = null;
            }
        }
    }

    /**
     * Combines both behaviours: a single null-keyed build row is stored and can match, and matched
     * build rows are flagged.
     */
    public static class EncodeNullBIFullOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        private final int dictCapacity;
        private long[] slot = new long[0];
        private long nullPos = -1;


        public EncodeNullBIFullOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel, int dictCapacity) {
            super(source, sourceFields, joinChannel);
            this.dictCapacity = dictCapacity;
        }

        @Override
        protected void prepare4Build(OneToNProbeFilter filter) {
            super.prepare4Build(filter);
            int max = dictCapacity;
            // The maximum is taken only from the plain low-card filter type; any other filter
            // leaves dictCapacity in place.
            if (filter instanceof LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) {
                max = ((LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder.LowCardOneToNProbeFilter) filter).getMax();
            }
            slot = new long[max + 1];
            Arrays.fill(slot, -1);
        }

        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[this.joinChannel];
            Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
            LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
            for (int row = 0; row < rowSize; row++) {
                if (filter.test(keyColumn, row)) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (slot[key] != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        slot[key] = IntIntPair.encode(blockIndex, row);
                    } else {
                        // Only one build row may have a null key; a second one aborts the build as
                        // a duplicate.
                        if (nullPos != -1) {
                            throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                        }
                        nullPos = IntIntPair.encode(blockIndex, row);
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Hands over the slot array, the blocks, the inherited flag array and the null
            // position.
            return new LowCardEncodeNullBIFullOneToNLookupSource(slot, blocks, index, nullPos);
        }

        @Override
        protected long getContainerSize() {
            return slot.length * 8L + 8L;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            slot = null;
        }

        private class LowCardEncodeNullBIFullOneToNLookupSource extends BIFullOneToNLookupSource {

            private long[] slot;
            private boolean[] lookupSourceIndex;
            private final long nullPos;
            /**
             * nullBlock and nullRow hold nullPos already unpacked, so flagging a null match does
             * not decode it again for each row.
             */
            private final int nullBlock;
            private final int nullRow;

            protected LowCardEncodeNullBIFullOneToNLookupSource(long[] slot, BlocksArray blocks, boolean[] lookupSourceIndex, long nullPos) {
                super(blocks);
                this.slot = slot;
                this.lookupSourceIndex = lookupSourceIndex;
                this.nullPos = nullPos;
                // Decoded even when nullPos is -1; the results are then never read, because every
                // use first checks that nullPos is not -1.
                this.nullBlock = IntIntPair.decodeFirst(nullPos);
                this.nullRow = IntIntPair.decodeSecond(nullPos);
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // Same null handling as the non-flagging encode-null source; this method
                        // flags nothing.
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        res[row] = slot[key];
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn keyColumn) {
                long[] res = new long[keyColumn.rowSize()];
                int[] sourceMatchedRows = new int[keyColumn.rowSize()];
                int matchedCount = 0;
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                        }
                    } else if (this.nullPos != -1) {
                        sourceMatchedRows[matchedCount] = row;
                        res[matchedCount++] = nullPos;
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
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (keyColumn.isNull(row)) {
                        // A null probe key takes the stored null position, and the check below
                        // flags it like any other match.
                        res[row] = nullPos != -1 ? nullPos : -1;
                    } else {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key < 0 || key >= slot.length) {
                            res[row] = -1;
                            continue;
                        }
                        res[row] = slot[key];
                    }
                    // Flags the build row for both keyed and null matches, since res now holds
                    // either kind of position.
                    if (res[row] != -1) {
                        int rowInTotal = EncodeNullBIFullOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[row])] + IntIntPair.decodeSecond(res[row]);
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
                Preconditions.checkArgument(FieldTypes.isLowCard(keyColumn.getFieldType()));
                LowCardDataColumn lowCardDataColumn = (LowCardDataColumn) keyColumn;
                for (int row = 0; row < res.length; row++) {
                    if (!keyColumn.isNull(row)) {
                        int key = lowCardDataColumn.getIndex(row);
                        if (key > -1 && key < slot.length && slot[key] != -1) {
                            sourceMatchedRows[matchedCount] = row;
                            res[matchedCount++] = slot[key];
                            int rowInTotal = EncodeNullBIFullOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(slot[key])] + IntIntPair.decodeSecond(slot[key]);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else if (this.nullPos != -1) {
                        // A null probe row matched the stored null row; its flag uses the
                        // pre-decoded nullBlock and nullRow.
                        sourceMatchedRows[matchedCount] = row;
                        res[matchedCount++] = nullPos;
                        int rowInTotal = EncodeNullBIFullOneToNLookupSourceBuilder.this.totalRowsFromStartToCurrentBlock[nullBlock] + nullRow;
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                // A full match skips trimming; otherwise the matched rows and positions are cut to
                // matchedCount.
                if (matchedCount == res.length) {
                    return new FullBatchLookupResult(res);
                }
                return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, matchedCount), Arrays.copyOf(res, matchedCount));
            }

            @Override
            public void close() throws IOException {
                // After close both arrays are gone from this source, so no further lookup or match
                // flagging may happen.
                this.slot = null;
                this.lookupSourceIndex = null;
            }
        }
    }
}
