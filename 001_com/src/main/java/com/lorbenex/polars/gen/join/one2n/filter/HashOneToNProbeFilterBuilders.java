/*
 * Builds the build-side key filters for a one-to-N join. Each nested builder reads the join-key
 * column of every block passed to filterAddBlock and stores each non-null key in a fastutil hash
 * map whose value is always true. finish then wraps that same map in a OneToNProbeFilter, whose
 * test reports whether a probe row's key was seen. There are int, long, double and Slice key
 * builders, each in two null modes: the EncodeNull ones remember whether any build key was null
 * and then let a null probe key match, while the others never match a null probe key.
 * getContainerSize estimates size from the entry count, and releaseMem drops the builder's map
 * reference while an already built filter keeps its own.
 */
package com.lorbenex.polars.gen.join.one2n.filter;

import com.lorbenex.polars.block.operator.join.one2n.filter.AbstractOneToNProbeFilterBuilder;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;

import it.unimi.dsi.fastutil.doubles.Double2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2BooleanOpenHashMap;

import java.io.IOException;

import org.openjdk.jol.info.ClassLayout;

public class HashOneToNProbeFilterBuilders {
    /**
     * Shallow byte size of one Slice object as measured by JOL's ClassLayout for the running JVM;
     * the two Slice builders add it per entry in their size estimate.
     */
    private static final int SLICE_INSTANCE_SIZE = ClassLayout.parseClass(Slice.class).instanceSize();

    /**
     * Int keys with null matching: a probe row with a null key passes only when at least one build
     * row had a null key.
     */
    public static class IntEncodeNullHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        /**
         * Every stored value is true, so presence of a key is the whole answer; finish hands this
         * same instance to the filter.
         */
        private Int2BooleanOpenHashMap map;
        /**
         * Set by the first null build key seen in any block and never cleared afterwards.
         */
        private boolean hasNull;

        public IntEncodeNullHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            map = new Int2BooleanOpenHashMap();
            this.hasNull = false;
            // With false as the default, any lookup of an absent key reads as not matched.
            map.defaultReturnValue(false);
        }

        /**
         * Records the key of every row in the block; duplicates overwrite the same true entry, so
         * map size counts distinct keys. Example: keys 7, null, 7, 3 leave the map holding 7 and
         * 3, and hasNull true.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            // The block must carry exactly one column per source field, so that joinChannel
            // indexes the key column; a mismatch fails before any row is read.
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    int key = keyColumn.getInt(row);
                    this.map.put(key, true);
                } else {
                    this.hasNull = true;
                }
            }
        }

        /**
         * The filter gets the map object itself, not a copy, so all blocks should be added before
         * this call; keys added later would still show up in the filter's lookups.
         */
        @Override
        protected OneToNProbeFilter finish() {
            return new IntEncodeNullHashOneToNProbeFilter(map, hasNull);
        }

        /**
         * Estimate is distinct-key count times 2 times 5. For example, 1000 distinct keys give
         * 10000.
         */
        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 5;
        }

        /**
         * Afterwards the builder has no map, so another filterAddBlock or getContainerSize call
         * would throw NullPointerException; a filter already returned by finish still references
         * the map and keeps working.
         */
        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        /**
         * A non-static inner class, so each instance also holds an implicit reference to the
         * builder that created it.
         */
        private class IntEncodeNullHashOneToNProbeFilter implements OneToNProbeFilter {

            private Int2BooleanOpenHashMap map;
            private final boolean hasNull;

            protected IntEncodeNullHashOneToNProbeFilter(Int2BooleanOpenHashMap map, boolean hasNull) {
                this.map = map;
                this.hasNull = hasNull;
            }

            /**
             * A null key is decided by hasNull alone without touching the map; a non-null key
             * matches only when the map holds it.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return hasNull;
                }
                keyColumn.getInt(row);
                return this.map.getOrDefault(keyColumn.getInt(row), false);
            }

            /**
             * Clears the map reference, so test must not be called after close, since getOrDefault
             * would then run on null.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Same scheme as the int builder, with keys read by getLong and null matching kept in hasNull.
     */
    public static class LongEncodeNullHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Long2BooleanOpenHashMap map;
        private boolean hasNull;

        public LongEncodeNullHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            map = new Long2BooleanOpenHashMap();
            this.hasNull = false;
            map.defaultReturnValue(false);
        }

        /**
         * Example: a block whose key column is null, null leaves the map empty and hasNull true,
         * so the finished filter passes only null probe keys.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    long key = keyColumn.getLong(row);
                    this.map.put(key, true);
                } else {
                    this.hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new LongEncodeNullHashOneToNProbeFilter(map, hasNull);
        }

        /**
         * Uses 9 per doubled entry, so 500 distinct keys give 500 * 2 * 9 = 9000.
         */
        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 9;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        private class LongEncodeNullHashOneToNProbeFilter implements OneToNProbeFilter {

            private Long2BooleanOpenHashMap map;
            private final boolean hasNull;

            protected LongEncodeNullHashOneToNProbeFilter(Long2BooleanOpenHashMap map, boolean hasNull) {
                this.map = map;
                this.hasNull = hasNull;
            }

            /**
             * A non-null key such as 42 that the build never saw returns false through
             * getOrDefault's fallback, whatever hasNull holds.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return hasNull;
                }
                keyColumn.getLong(row);
                return this.map.getOrDefault(keyColumn.getLong(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double keys with null matching; keys are read by getDouble and compared by the equality
     * Double2BooleanOpenHashMap applies to double keys.
     */
    public static class DoubleEncodeNullHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Double2BooleanOpenHashMap map;
        private boolean hasNull;

        public DoubleEncodeNullHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            map = new Double2BooleanOpenHashMap();
            this.hasNull = false;
            map.defaultReturnValue(false);
        }

        /**
         * Null rows only set hasNull and add nothing to the map, so map size reflects non-null
         * distinct keys alone.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    double key = keyColumn.getDouble(row);
                    this.map.put(key, true);
                } else {
                    this.hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new DoubleEncodeNullHashOneToNProbeFilter(map, hasNull);
        }

        /**
         * Same per-entry factor as the long builder: 200 distinct keys give 3600.
         */
        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 9;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        private class DoubleEncodeNullHashOneToNProbeFilter implements OneToNProbeFilter {

            private Double2BooleanOpenHashMap map;
            private final boolean hasNull;

            protected DoubleEncodeNullHashOneToNProbeFilter(Double2BooleanOpenHashMap map, boolean hasNull) {
                this.map = map;
                this.hasNull = hasNull;
            }

            /**
             * Example: after building from 2.5, null, a probe of 2.5 passes, a null probe passes
             * through hasNull, and 1.0 fails.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return hasNull;
                }
                keyColumn.getDouble(row);
                return this.map.getOrDefault(keyColumn.getDouble(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice keys with null matching; the open hash map locates keys through Slice's hashCode and
     * equals, so two slices match when those methods say they are equal.
     */
    public static class SliceEncodeNullHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Object2BooleanOpenHashMap map;
        private boolean hasNull;

        public SliceEncodeNullHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
            super(source, sourceFields, joinChannel);
            map = new Object2BooleanOpenHashMap<Slice>();
            this.hasNull = false;
            map.defaultReturnValue(false);
        }

        /**
         * Each non-null row stores the Slice returned by getSlice as the key; a repeated equal
         * slice keeps a single entry.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    Slice key = keyColumn.getSlice(row);
                    this.map.put(key, true);
                } else {
                    this.hasNull = true;
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new HashOneToNProbeFilterBuilders.SliceEncodeNullHashOneToNProbeFilterBuilder.SliceEncodeNullHashOneToNProbeFilter(map, hasNull);
        }

        /**
         * Per entry the estimate adds 1 to the JOL Slice size and doubles it; if that size were
         * 24, 100 keys would give 100 * 2 * 25 = 5000.
         */
        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * (1 + SLICE_INSTANCE_SIZE);
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        private class SliceEncodeNullHashOneToNProbeFilter implements OneToNProbeFilter {

            private Object2BooleanOpenHashMap map;
            private final boolean hasNull;

            protected SliceEncodeNullHashOneToNProbeFilter(Object2BooleanOpenHashMap map, boolean hasNull) {
                this.map = map;
                this.hasNull = hasNull;
            }

            /**
             * Null probe keys return hasNull; other keys are looked up by Slice equality in the
             * shared map.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return hasNull;
                }
                keyColumn.getSlice(row);
                return this.map.getOrDefault(keyColumn.getSlice(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Int keys without null matching: null build keys are skipped entirely and a null probe key is
     * always rejected, so null never joins null.
     */
    public static class IntHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Int2BooleanOpenHashMap map;

        public IntHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel){
            super(source, sourceFields, joinChannel);
            map = new Int2BooleanOpenHashMap();
            map.defaultReturnValue(false);
        }

        /**
         * Only non-null rows touch the map, so a block whose key column is all null changes
         * nothing. Example: keys 5, null, 5 leave only 5.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    int key = keyColumn.getInt(row);
                    this.map.put(key, true);
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new IntHashOneToNProbeFilter(map);
        }

        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 5;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }

        private class IntHashOneToNProbeFilter implements OneToNProbeFilter {

            private Int2BooleanOpenHashMap map;

            protected IntHashOneToNProbeFilter(Int2BooleanOpenHashMap map) {
                this.map = map;
            }

            /**
             * Null is rejected before any lookup; otherwise the answer comes from the map, with
             * false for absent keys.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return false;
                }
                keyColumn.getInt(row);
                return this.map.getOrDefault(keyColumn.getInt(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Long keys without null matching; null rows on either side never produce a match.
     */
    public static class LongHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Long2BooleanOpenHashMap map;

        public LongHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel){
            super(source, sourceFields, joinChannel);
            map = new Long2BooleanOpenHashMap();
            map.defaultReturnValue(false);
        }

        /**
         * Same column-count check and row scan as the int builder, reading keys with getLong and
         * ignoring null rows.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    long key = keyColumn.getLong(row);
                    this.map.put(key, true);
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new HashOneToNProbeFilterBuilders.LongHashOneToNProbeFilterBuilder.LongHashOneToNProbeFilter(map);
        }

        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 9;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }
        private class LongHashOneToNProbeFilter implements OneToNProbeFilter {

            private Long2BooleanOpenHashMap map;

            protected LongHashOneToNProbeFilter(Long2BooleanOpenHashMap map) {
                this.map = map;
            }

            /**
             * Example: after building from 10 and 20, a probe of 20 passes, while 30 and a null
             * key both fail.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return false;
                }
                keyColumn.getLong(row);
                return this.map.getOrDefault(keyColumn.getLong(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Double keys without null matching, built from getDouble values of non-null rows only.
     */
    public static class DoubleHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Double2BooleanOpenHashMap map;

        public DoubleHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel){
            super(source, sourceFields, joinChannel);
            map = new Double2BooleanOpenHashMap();
            map.defaultReturnValue(false);
        }

        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    double key = keyColumn.getDouble(row);
                    this.map.put(key, true);
                }
            }
        }

        /**
         * Hands over the map itself; after releaseMem on the builder this filter is the remaining
         * holder of the reference.
         */
        @Override
        protected OneToNProbeFilter finish() {
            return new HashOneToNProbeFilterBuilders.DoubleHashOneToNProbeFilterBuilder.DoubleHashOneToNProbeFilter(map);
        }

        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * 9;
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }
        private class DoubleHashOneToNProbeFilter implements OneToNProbeFilter {

            private Double2BooleanOpenHashMap map;

            protected DoubleHashOneToNProbeFilter(Double2BooleanOpenHashMap map) {
                this.map = map;
            }

            /**
             * Null probe keys fail at once; a non-null double passes only if the build stored an
             * equal key.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return false;
                }
                keyColumn.getDouble(row);
                return this.map.getOrDefault(keyColumn.getDouble(row), false);
            }

            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

    /**
     * Slice keys without null matching; lookups rely on Slice's hashCode and equals.
     */
    public static class SliceHashOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
        private Object2BooleanOpenHashMap map;

        public SliceHashOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel){
            super(source, sourceFields, joinChannel);
            map = new Object2BooleanOpenHashMap<Slice>();
            map.defaultReturnValue(false);
        }

        /**
         * Each non-null key row contributes its Slice; null key rows are passed over without
         * recording anything.
         */
        @Override
        protected void filterAddBlock(Block block) {
            int rowSize = block.getRowSize();
            Preconditions.checkState(block.getDataColumns().length == this.sourceTypes.length);
            DataColumn keyColumn = block.getDataColumns()[joinChannel];
            for (int row = 0; row < rowSize; row++){
                if(!keyColumn.isNull(row)){
                    Slice key = keyColumn.getSlice(row);
                    this.map.put(key, true);
                }
            }
        }

        @Override
        protected OneToNProbeFilter finish() {
            return new HashOneToNProbeFilterBuilders.SliceHashOneToNProbeFilterBuilder.SliceHashOneToNProbeFilter(map);
        }

        /**
         * Same estimate as the Slice null-matching builder, based only on entry count and the JOL
         * Slice size.
         */
        @Override
        protected long getContainerSize() {
            return this.map.size() * 2 * (1 + SLICE_INSTANCE_SIZE);
        }

        @Override
        public void releaseMem() {
            super.releaseMem();
            map = null;
        }
        private class SliceHashOneToNProbeFilter implements OneToNProbeFilter {

            private Object2BooleanOpenHashMap map;

            protected SliceHashOneToNProbeFilter(Object2BooleanOpenHashMap map) {
                this.map = map;
            }

            /**
             * A null key always fails here, even if the build side had null keys, because this
             * builder never records them.
             */
            @Override
            public final boolean test(DataColumn keyColumn, int row) {
                if(keyColumn.isNull(row)){
                    return false;
                }
                keyColumn.getSlice(row);
                return this.map.getOrDefault(keyColumn.getSlice(row), false);
            }

            /**
             * After close the map reference is gone, so later calls to test would fail.
             */
            @Override
            public void close() throws IOException {
                map = null;
            }
        }
    }

}
