/*
 * Builds hash lookup sources for a one-to-one join on one key column, with int, long, double and
 * Slice keys, each in a plain and a BIFull form. containerAddBlock maps each distinct key to a
 * long packing block index and row, and keeps null and each error type in a slot array where slot
 * 0 is null and slot n is error type n; any repeat throws. finish passes the map, slots and blocks
 * to a private inner source that resolves probe columns, returning a full result with -1 per miss
 * or a part result of matched rows only. BIFull sources also flag, in the builder's shared index
 * array, every build row a probe hits.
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
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SizeOf;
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

/**
 * Only a holder for the static nested builders below; it carries no instance state, and its single
 * field is a constant shared by the two Slice builders.
 */
public class SupportErrHashOneToNLookupSourceBuilders {

    /**
     * Shallow instance size of a Slice object as measured by JOL, computed once when this class is
     * initialised; the Slice builders multiply it into their memory estimate, so a change to the
     * Slice class layout changes the size they report.
     */
    private static final int SLICE_INSTANCE_SIZE = ClassLayout.parseClass(Slice.class).instanceSize();

    /**
     * Builder for int join keys read with getInt whose finished source, besides resolving probes,
     * records which build rows were matched in the index array it takes over from the base
     * builder.
     */
    public static class IntEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Maps each accepted int key to the packed block and row of the build row that holds it;
         * its default return value is set to -1 in the constructor, and both the duplicate test on
         * put and every probe miss rely on that sentinel.
         */
        private Int2LongOpenHashMap map = new Int2LongOpenHashMap();
        /**
         * One slot per ErrorValueType constant: slot 0 holds the position of the single null-key
         * row, slot n with n above 0 the position of the row with error type n, and -1 means no
         * such row has been seen.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public IntEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // fastutil maps return 0 for an absent key by default, so without this line the != -1
            // checks on put and in the lookups would not recognise a missing key.
            this.map.defaultReturnValue(-1);
            // Marks every null and error slot as empty before the first block arrives, so the
            // first null or error row of each kind is accepted.
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Called once per build block with that block's index. Each row goes to the error slot
            // for its type, the null slot, or, if the probe filter accepts it, the int map;
            // filtered-out rows are dropped and can never be matched. Because any second row for
            // the same key, error type or null throws, the finished source holds at most one
            // position per key.
            int rowSize = block.getRowSize();
            // Each block must carry one column per source type; a mismatch fails through
            // checkState before any row of the block is recorded.
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                // The error type is read and tested before the null flag, so a row reporting both
                // an error type above 0 and null is filed under its error type, not under null;
                // zero or below passes the row on to the null and value checks.
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    // A non-empty slot here means an earlier row already carried this error type,
                    // which would give one error key two build rows.
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    // IntIntPair packs the block index and the row within the block into one long;
                    // the lookup source recovers the two parts with decodeFirst and decodeSecond,
                    // so block 2, row 5 stored here decodes back to 2 and 5.
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    // All null keys share slot 0, so a build side may hold at most one row with a
                    // null join key.
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Only rows that are neither error nor null reach the filter and this limit.
                    // The test runs before the put, so with a limit of L the map can grow to L + 1
                    // entries: at size L the test passes and the put adds one, and the next
                    // accepted row sees L + 1 > L and throws HashBuilderSizeExceedException.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int value = dataColumn.getInt(i);
                    // put returns the previous value for the key, or the -1 default when the key
                    // was new, so any other result means a duplicate; by the time the exception is
                    // thrown the new position has already replaced the old one.
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Passes the map, the inherited index array and the slot array as references, so the
            // source reads and writes these same objects and flags it sets land in the array the
            // builder's index field also points to.
            return new IntEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // The estimate grows linearly with the key count: 1,000 keys give 1,000 * 2 * 12 =
            // 24,000, plus the size reported for the slot array.
            return (map.size() * 2) * 12 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // The source built by finish keeps its own references to the map and slot array, so
            // clearing these fields only drops the builder's links; a containerAddBlock after this
            // would dereference null.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Resolves probe int columns against the finished map and slot array, and turns each hit's
         * packed position into a flat build-row number through totalRowsFromStartToCurrentBlock
         * from its base class to set a matched flag. Being a non-static inner class, it also keeps
         * a reference to the builder that created it.
         */
        private class IntEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Int2LongOpenHashMap map;
            /**
             * The builder's index array itself: one flag per build row, set to true when some
             * probe row matches that build row and never reset by this class.
             */
            private boolean[] lookupSourceIndex;
            private long[] nullPos;
            /**
             * Block parts of each slot, decoded once so the compacting counting lookup can skip
             * decoding on every null or error hit; entries for empty slots come from decoding -1
             * and are never read, since each use is guarded by a nullPos check.
             */
            private int[] nullBlock;
            /**
             * Row parts of each slot, parallel to nullBlock and nullPos.
             */
            private int[] nullRow;

            protected IntEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map, boolean[] index, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // Decodes every slot, empty ones included, so nullBlock and nullRow stay aligned
                // index for index with nullPos.
                this.nullBlock = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeFirst).toArray();
                this.nullRow = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeSecond).toArray();
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // Yields one position per probe row in probe order, with -1 for a miss, so the
                // result is always as long as the probe column. An error probe row can only meet
                // the build row of the same error type and a null probe row only the build null
                // row; neither is looked up in the map.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        // For an error type never seen on the build side the slot still holds -1,
                        // so the probe row reports a miss either way.
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // An int key absent from the map, including one whose build row the filter
                        // rejected, falls back to the -1 default given here.
                        res[i] = map.getOrDefault(dataColumn.getInt(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Unlike lookupFullBatch, drops misses: matches are packed to the front of res and
                // sourceMatchedRows in probe order while cnt counts them. For probe rows 0 to 3
                // where only rows 1 and 3 hit positions p and q, sourceMatchedRows becomes [1, 3]
                // and res [p, q], returned as a part result.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getInt(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // When every probe row matched, both arrays are already complete and res is
                // returned whole without copying; otherwise both are trimmed to cnt, which may be
                // 0 and then yields two empty arrays.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Resolves rows exactly like lookupFullBatch and also flags each build row that is
                // hit. Flags only ever go to true, so several probe rows or batches hitting one
                // build row leave it set once.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        res[i] = map.getOrDefault(dataColumn.getInt(i), -1);
                    }
                    // Misses are skipped before decoding, so -1 is never split into an index. For
                    // a hit the block part picks an entry of totalRowsFromStartToCurrentBlock and
                    // the row part is added; if that entry were 100 for block 1, block 1 row 7
                    // would set flag 107.
                    if (res[i] != -1) {
                        // 命中
                        int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[i])] + IntIntPair.decodeSecond(res[i]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Compacts matches as lookupBatch does and flags each matched build row. Null and
                // error hits take their flat row from the cached nullBlock and nullRow, while map
                // hits decode the position the map returned.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[errorType]] + nullRow[errorType];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[0]] + nullRow[0];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getInt(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(value)] + IntIntPair.decodeSecond(value);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Drops every reference this source holds, including the shared index array; any
                // lookup after close dereferences null. The builder's own index field is left as
                // it is.
                this.map = null;
                this.lookupSourceIndex = null;
                this.nullPos = null;
                this.nullBlock = null;
                this.nullRow = null;
            }
        }
    }

    /**
     * Int-key builder whose finished source only resolves probes and keeps no matched-row flags,
     * so it extends the plain base builder and its source has no counting lookups.
     */
    public static class IntEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Same role as the map of the flagged int builder: each accepted int key to its packed
         * block and row, -1 when absent.
         */
        private Int2LongOpenHashMap map = new Int2LongOpenHashMap();
        /**
         * Slot 0 for the build null row, slot n for error type n, -1 while empty.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public IntEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // The -1 default is the value the duplicate test on put and the misses in both lookups
            // compare against.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Applies the same rules as the flagged int builder: one position per error type, one
            // null row, one map entry per distinct filtered int key, and NotOneToOneException on
            // any repeat. Rows written before an exception stay in the map and slots.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // An empty or small map never trips this test; it throws only once the map
                    // already holds more entries than the limit.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    int value = dataColumn.getInt(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // No index array is handed over, since this source keeps no matched-row record.
            return new IntEncodeNullHashOneToNLookupSource(blocks, map, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // Same estimate as the flagged int builder: 500 keys give 500 * 2 * 12 = 12,000, plus
            // the slot array size.
            return map.size() * 2 * 12 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // Clears only the builder's references; the source made by finish still holds the map
            // and slot array.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Resolves int probe columns with the map and slots alone; with no flag array it never
         * needs per-block row offsets.
         */
        private class IntEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Int2LongOpenHashMap map;
            private long[] nullPos;

            protected IntEncodeNullHashOneToNLookupSource(BlocksArray blocks, Int2LongOpenHashMap map, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // One result per probe row; error and null probe rows are answered from the slot
                // array alone and never consult the map.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        res[i] = map.getOrDefault(dataColumn.getInt(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // A probe of 3 rows that all hit leaves cnt at 3 and returns the uncopied res as a
                // full result; if none hit, both trimmed arrays are empty and a part result is
                // returned.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getInt(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // After close, any lookup on this source dereferences a null map or slot array.
                this.map = null;
                this.nullPos = null;
            }
        }
    }

    /**
     * Long-key builder reading keys with getLong; its finished source flags matched build rows in
     * the inherited index array just as the int BIFull builder does.
     */
    public static class LongEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Primitive long-to-long map, so keys and packed positions are held without boxing.
         */
        private Long2LongOpenHashMap map = new Long2LongOpenHashMap();
        /**
         * Null and error slots, indexed as in the other builders: 0 for null, n for error type n.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public LongEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // The -1 default lets the result of put tell a new key from a repeated one.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Files each row into its error slot, the null slot or the long map, failing on any
            // second occurrence; the probe filter is consulted only for rows that carry a real
            // value.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Rows accepted earlier in the same block remain in the map when this
                    // exception escapes; nothing is rolled back.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    // The key is read as a long here, and the source looks probes up with getLong,
                    // so both sides must expose the join column as long values for keys to meet.
                    long value = dataColumn.getLong(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Hands the long map, the inherited index and the slot array to the source as
            // references, without copying.
            return new LongEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // Uses 16 per slot rather than the int builders' 12: 1,000 keys give 1,000 * 2 * 16 =
            // 32,000, plus the slot array size.
            return (map.size() * 2) * 16 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // The base class releases its own state first; then the builder drops its map and slot
            // references.
            super.releaseMem();
            map = null;
            nullErrorPos = null;
        }

        /**
         * Long-key source that resolves probes and records matched build rows through the shared
         * index array.
         */
        private class LongEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Long2LongOpenHashMap map;
            /**
             * Shared with the builder's index: a true entry means some probe row has matched that
             * flat build row.
             */
            private boolean[] lookupSourceIndex;
            private long[] nullPos;
            private int[] nullBlock;
            private int[] nullRow;

            protected LongEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map, boolean[] index, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // nullBlock and nullRow are decoded here parallel to nullPos; the compacting
                // counting lookup relies on that alignment.
                this.nullBlock = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeFirst).toArray();
                this.nullRow = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeSecond).toArray();
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // Every probe row gets an entry, so the full result always matches the probe
                // column's row count, with -1 marking rows that found nothing.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // A long key not present in the map yields the -1 default passed to
                        // getOrDefault.
                        res[i] = map.getOrDefault(dataColumn.getLong(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Keeps only hits. For a 5-row probe where rows 0, 2 and 4 hit, cnt ends at 3,
                // sourceMatchedRows holds [0, 2, 4] and res the three positions, copied to length
                // 3.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getLong(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // cnt equals res.length only when every probe row matched, which includes an empty
                // probe column where both are 0 and an empty full result is returned.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Same per-row resolution as lookupFullBatch, with each hit also flagged in
                // lookupSourceIndex.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        res[i] = map.getOrDefault(dataColumn.getLong(i), -1);
                    }
                    // The flat index is computed only for hits; two probe rows hitting the same
                    // build row set the same flag twice with no further effect.
                    if (res[i] != -1) {
                        // 命中
                        int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[i])] + IntIntPair.decodeSecond(res[i]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Keeps only hits, as lookupBatch does, and flags the build row of each one.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[errorType]] + nullRow[errorType];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[0]] + nullRow[0];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getLong(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(value)] + IntIntPair.decodeSecond(value);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Releases the map, the flag array and the slot arrays; the source cannot answer
                // lookups afterwards.
                map = null;
                lookupSourceIndex = null;
                nullPos = null;
                nullBlock = null;
                nullRow = null;
            }
        }
    }

    /**
     * Long-key builder whose source resolves probes without recording which build rows were
     * matched.
     */
    public static class LongEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Each accepted long key to the packed position of its build row, -1 when absent.
         */
        private Long2LongOpenHashMap map = new Long2LongOpenHashMap();
        /**
         * Slot 0 for the null row, slot n for error type n, each -1 until filled.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public LongEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // Without the -1 default a missing key would read as 0 and the duplicate and miss
            // tests would misfire.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // One position per error type, one null row and one map entry per distinct filtered
            // long key; a repeat of any of them throws NotOneToOneException.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Checked before each insertion, so the map may hold one entry more than the
                    // limit before the next accepted row throws.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    long value = dataColumn.getLong(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Only the blocks, the long map and the slot array reach the source; no index array is
            // involved.
            return new LongEncodeNullHashOneToNLookupSource(blocks, map, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // 250 keys give 250 * 2 * 16 = 8,000, plus the slot array size.
            return (map.size() * 2) * 16 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // The source keeps its own references, so lookups still work after the builder drops
            // its links here.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Long-key source that answers probes from the map and slot array only.
         */
        private class LongEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Long2LongOpenHashMap map;
            private long[] nullPos;

            protected LongEncodeNullHashOneToNLookupSource(BlocksArray blocks, Long2LongOpenHashMap map, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // Full result sized to the probe column; each miss is -1.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // Non-null, non-error probe rows are resolved through the map, defaulting
                        // to -1.
                        res[i] = map.getOrDefault(dataColumn.getLong(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Compacts hits to the front of both arrays; a probe where 2 of 4 rows hit returns
                // a part result with 2 probe rows and 2 positions.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getLong(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // All rows matched, so res is returned as is; a partial match trims both arrays to
                // cnt.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Any lookup after this dereferences a null map or slot array.
                this.map = null;
                this.nullPos = null;
            }
        }
    }

    /**
     * Double-key builder reading keys with getDouble whose source flags matched build rows,
     * following the same row rules as the int and long BIFull builders.
     */
    public static class DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Primitive double-to-long map from each accepted key to its packed block and row.
         */
        private Double2LongOpenHashMap map = new Double2LongOpenHashMap();
        /**
         * Null slot at 0 and one slot per error type after it, all -1 until a matching row is
         * seen.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // Sets the -1 sentinel that put and getOrDefault results are compared against.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Error rows, then null rows, then filtered value rows, in that order of tests; a
            // second row for any one key, error type or null throws.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Only rows with a real value can grow the map, so any number of null or error
                    // rows never trips this limit; a second null or a repeated error type throws
                    // NotOneToOneException first.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    // Keys are matched by the map's own double key equality, the same test applied
                    // to probe values in the lookups.
                    double value = dataColumn.getDouble(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Passes the double map, the inherited index array and the slots to the flagged
            // source.
            return new DoubleEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // Same per-slot factor as the long builders: 2,000 keys give 2,000 * 2 * 16 = 64,000,
            // plus the slot array size.
            return (map.size() * 2) * 16 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // After super.releaseMem, drops the builder's map and slot links; the source keeps its
            // own.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Double-key source that resolves probes and sets a flag for each build row matched.
         */
        private class DoubleEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Double2LongOpenHashMap map;
            /**
             * The builder's index array, shared so that matched flags are visible to whoever reads
             * that array after probing.
             */
            private boolean[] lookupSourceIndex;
            private long[] nullPos;
            private int[] nullBlock;
            private int[] nullRow;

            protected DoubleEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map, boolean[] index, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // Decodes every slot up front, so a null or error hit in the compacting counting
                // lookup costs only two array reads.
                this.nullBlock = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeFirst).toArray();
                this.nullRow = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeSecond).toArray();
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // One entry per probe row; -1 wherever neither the slots nor the map hold the
                // probe key.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // Double probe keys not present in the map, including values whose build
                        // rows were filtered out, yield -1.
                        res[i] = map.getOrDefault(dataColumn.getDouble(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Keeps only the matching probe rows and their build positions, in probe order.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getDouble(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // With no misses the full result avoids the two array copies a part result needs.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Resolves every row like lookupFullBatch and flags the build rows hit.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        res[i] = map.getOrDefault(dataColumn.getDouble(i), -1);
                    }
                    // Decodes the hit's position into block and row and marks the corresponding
                    // flat build row.
                    if (res[i] != -1) {
                        // 命中
                        int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[i])] + IntIntPair.decodeSecond(res[i]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Keeps only hits and flags their build rows, reading cached parts for null and
                // error hits.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[errorType]] + nullRow[errorType];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[0]] + nullRow[0];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getDouble(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(value)] + IntIntPair.decodeSecond(value);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Drops the map, flag array and slot arrays; lookups after close fail on null
                // fields.
                map = null;
                lookupSourceIndex = null;
                nullPos = null;
                nullBlock = null;
                nullRow = null;
            }
        }
    }

    /**
     * Double-key builder for the plain source, which resolves probes but records no matched build
     * rows.
     */
    public static class DoubleEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Maps accepted double keys to packed build positions, returning -1 for absent keys.
         */
        private Double2LongOpenHashMap map = new Double2LongOpenHashMap();
        /**
         * Slot 0 for the single null row, slot n for error type n.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public DoubleEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // Required for the != -1 duplicate test after put to see new keys as new.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Same three-way filing as the other builders, with keys read through getDouble; any
            // repeat throws.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // The limit counts only map entries; null and error rows live in the slot
                    // array and are not counted.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    double value = dataColumn.getDouble(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Builds the plain source from the blocks, the double map and the slot array.
            return new DoubleEncodeNullHashOneToNLookupSource(blocks, map, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // Estimate: 100 keys give 100 * 2 * 16 = 3,200, plus the slot array size.
            return (map.size() * 2) * 16 + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // Releases base-class state, then the builder's own map and slot references.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Double-key source that answers probes without flagging build rows.
         */
        private class DoubleEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Double2LongOpenHashMap map;
            private long[] nullPos;

            protected DoubleEncodeNullHashOneToNLookupSource(BlocksArray blocks, Double2LongOpenHashMap map, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // Full result with one entry per probe row and -1 for each miss.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // Map lookup with the -1 default for absent double keys.
                        res[i] = map.getOrDefault(dataColumn.getDouble(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Returns only the probe rows that hit, paired with their build positions.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getDouble(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // A full match returns res directly; otherwise both arrays are cut to cnt.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Lookups after close dereference a null map or slot array.
                this.map = null;
                this.nullPos = null;
            }
        }
    }

    /**
     * Builder for Slice join keys held in an object map, so key matching relies on the equals and
     * hashCode of Slice; its source flags matched build rows.
     */
    public static class SliceEncodeNullBIFullHashOneToNLookupSourceBuilder extends AbstractBIFullOneToNLookupSourceBuilder {

        /**
         * Object map from each Slice key returned by getSlice to the packed block and row of its
         * build row.
         */
        private Object2LongOpenHashMap<Slice> map = new Object2LongOpenHashMap<>();
        /**
         * Null and error slots, indexed as in every builder here: 0 for null, n for error type n.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public SliceEncodeNullBIFullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // The -1 default lets put report a new key as -1 and lets the lookups detect a miss.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Files rows by error type, then null, then filtered Slice value; any second row for
            // one key, error type or null throws NotOneToOneException.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Tested before each insertion, so the map may reach the limit plus one entry
                    // before the next accepted row throws.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    // The Slice returned here becomes the map key and is compared with probe
                    // Slices through equals.
                    Slice value = dataColumn.getSlice(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Passes the Slice map, the inherited index array and the slot array to the flagged
            // Slice source.
            return new SliceEncodeNullBIFullHashOneToNLookupSource(blocks, map, index, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // The per-slot factor is 8 plus SLICE_INSTANCE_SIZE, the shallow size of one Slice
            // object, so the bytes a Slice refers to are not counted; if that size measured 32,
            // 100 keys would give 100 * 2 * 40 = 8,000 plus the slot array size.
            return (map.size() * 2) * (8 + SLICE_INSTANCE_SIZE) + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // Base state first, then the builder's map and slots; the source keeps its own
            // references.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Slice-key source that resolves probes and marks matched build rows in the shared index
         * array.
         */
        private class SliceEncodeNullBIFullHashOneToNLookupSource extends BIFullOneToNLookupSource {

            private Object2LongOpenHashMap<Slice> map;
            /**
             * Same array object as the builder's index; entries turn true as probes hit build
             * rows.
             */
            private boolean[] lookupSourceIndex;
            private long[] nullPos;
            private int[] nullBlock;
            private int[] nullRow;

            protected SliceEncodeNullBIFullHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap<Slice> map, boolean[] index, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.lookupSourceIndex = index;
                this.nullPos = nullPos;
                // Block and row parts of every slot, cached alongside nullPos for the compacting
                // counting lookup.
                this.nullBlock = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeFirst).toArray();
                this.nullRow = Arrays.stream(nullPos).mapToInt(IntIntPair::decodeSecond).toArray();
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // One entry per probe row in probe order, -1 where no build row holds the key.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // getSlice returns the probe key, which the object map matches by equals
                        // against stored Slice keys.
                        res[i] = map.getOrDefault(dataColumn.getSlice(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Gathers only the probe rows that found a build row, together with that row's
                // position.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getSlice(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // No misses means no copying; otherwise both arrays are trimmed to the match
                // count.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            protected BatchLookupResult lookupFullBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Resolves each probe row as lookupFullBatch does and flags every build row hit.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        res[i] = map.getOrDefault(dataColumn.getSlice(i), -1);
                    }
                    // Only hits reach the decode, so a -1 miss is never used as a block index.
                    if (res[i] != -1) {
                        // 命中
                        int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(res[i])] + IntIntPair.decodeSecond(res[i]);
                        lookupSourceIndex[rowInTotal] = true;
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatchAndCountMatchedSource(DataColumn dataColumn) {
                // Compacts hits and flags their build rows, using cached parts for null and error
                // hits.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[errorType]] + nullRow[errorType];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[nullBlock[0]] + nullRow[0];
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getSlice(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                            // 命中
                            int rowInTotal = totalRowsFromStartToCurrentBlock[IntIntPair.decodeFirst(value)] + IntIntPair.decodeSecond(value);
                            lookupSourceIndex[rowInTotal] = true;
                        }
                    }
                }
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // Drops all references held by this source; it cannot serve lookups afterwards.
                map = null;
                lookupSourceIndex = null;
                nullPos = null;
                nullBlock = null;
                nullRow = null;
            }
        }
    }

    /**
     * Slice-key builder for the plain source, which resolves probes but tracks no matched build
     * rows.
     */
    public static class SliceEncodeNullHashOneToNLookupSourceBuilder extends AbstractOneToNLookupSourceBuilder {

        /**
         * Object map from Slice keys to packed build positions, matched through equals.
         */
        private Object2LongOpenHashMap<Slice> map = new Object2LongOpenHashMap<>();
        /**
         * Null in slot 0, error type n in slot n, -1 when empty.
         */
        private long[] nullErrorPos = new long[ErrorValueType.values().length];

        public SliceEncodeNullHashOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            // Gives absent Slice keys -1 instead of 0, which the duplicate and miss checks depend
            // on.
            this.map.defaultReturnValue(-1);
            Arrays.fill(nullErrorPos, -1);
        }

        /**
         * 这里要注意 null和err行的覆盖问题
         * 就是说，left的行如果是err或者null，不能覆盖之前的值
         */
        @Override
        protected void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex) {
            // Same filing rules as the flagged Slice builder, with keys taken from getSlice.
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);
            DataColumn dataColumn = block.getDataColumns()[joinChannel];
            for (int i = 0; i < rowSize; i++) {
                byte errorType = dataColumn.getErrorType(i);
                boolean isNull = dataColumn.isNull(i);
                if (errorType > 0) {
                    if (nullErrorPos[errorType] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[errorType] = IntIntPair.encode(blockIndex, i);
                } else if (isNull) {
                    if (nullErrorPos[0] != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                    nullErrorPos[0] = IntIntPair.encode(blockIndex, i);
                } else if (filter.test(dataColumn, i)) {
                    // Null and error rows never count toward this limit, since they are kept in
                    // the slot array.
                    if (map.size() > Constants.SINGLE_KEY_HASH_JOIN_SIZE_LIMIT) {
                        throw new HashBuilderSizeExceedException("hashmap size exceed, current is " + map.size());
                    }
                    Slice value = dataColumn.getSlice(i);
                    if (map.put(value, IntIntPair.encode(blockIndex, i)) != -1) {
                        throw new NotOneToOneException("one to one lookupSource keys must be distinct");
                    }
                }
            }
        }

        @Override
        protected OneToNLookupSource finish() {
            // Hands the blocks, the Slice map and the slot array to the plain Slice source.
            return new SliceEncodeNullHashOneToNLookupSource(blocks, map, nullErrorPos);
        }

        @Override
        protected long getContainerSize() {
            // Estimate uses the same Slice factor as the flagged Slice builder, scaled by twice
            // the key count.
            return (map.size() * 2) * (8 + SLICE_INSTANCE_SIZE) + SizeOf.sizeOf(nullErrorPos);
        }

        @Override
        public void releaseMem() {
            // Drops the builder's map and slot links after the base class releases its state.
            super.releaseMem();
            this.map = null;
            this.nullErrorPos = null;
        }

        /**
         * Slice-key source answering probes from the object map and the slot array, with no flag
         * bookkeeping.
         */
        private class SliceEncodeNullHashOneToNLookupSource extends OneToNLookupSource {

            private Object2LongOpenHashMap<Slice> map;
            private long[] nullPos;

            protected SliceEncodeNullHashOneToNLookupSource(BlocksArray blocks, Object2LongOpenHashMap<Slice> map, long[] nullPos) {
                super(blocks);
                this.map = map;
                this.nullPos = nullPos;
            }

            @Override
            protected BatchLookupResult lookupFullBatch(DataColumn dataColumn) {
                // Full result as long as the probe column, holding -1 for every miss.
                long[] res = new long[dataColumn.rowSize()];
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        res[i] = nullPos[errorType] != -1 ? nullPos[errorType] : -1;
                    } else if (dataColumn.isNull(i)) {
                        res[i] = nullPos[0] != -1 ? nullPos[0] : -1;
                    } else {
                        // Non-null, non-error probe rows are matched by Slice equality, defaulting
                        // to -1.
                        res[i] = map.getOrDefault(dataColumn.getSlice(i), -1);
                    }
                }
                return new FullBatchLookupResult(res);
            }

            @Override
            protected BatchLookupResult lookupBatch(DataColumn dataColumn) {
                // Collects only matched probe rows and their build positions, in probe order.
                long[] res = new long[dataColumn.rowSize()];
                int[] sourceMatchedRows = new int[dataColumn.rowSize()];
                int cnt = 0;
                for (int i = 0; i < res.length; i++) {
                    if (dataColumn.isError(i)) {
                        byte errorType = dataColumn.getErrorType(i);
                        if (nullPos[errorType] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[errorType];
                        }
                    } else if (dataColumn.isNull(i)) {
                        if (nullPos[0] != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = nullPos[0];
                        }
                    } else {
                        long value = map.getOrDefault(dataColumn.getSlice(i), -1);
                        if (value != -1) {
                            sourceMatchedRows[cnt] = i;
                            res[cnt++] = value;
                        }
                    }
                }
                // All rows matched, so res is returned uncopied; otherwise both arrays are trimmed
                // to cnt.
                if (cnt == res.length) {
                    return new FullBatchLookupResult(res);
                } else {
                    return new PartBatchLookupResult(Arrays.copyOf(sourceMatchedRows, cnt), Arrays.copyOf(res, cnt));
                }
            }

            @Override
            public void close() throws IOException {
                // After close the source holds no map or slots, so any further lookup fails on
                // null fields.
                this.map = null;
                this.nullPos = null;
            }
        }
    }
}
