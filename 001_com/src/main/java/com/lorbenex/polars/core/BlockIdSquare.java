/*
 * Holds an immutable-by-convention grid of block-id arrays ("slots"), keyed by a column's
 * serialPosition through column2Index, and stamped with a data version. Columns map to a slot
 * index, or to COLUMN_EMPTY when registered without data, and several columns may point at the
 * same slot. Changes go through Builder: mutate the map and slot array, then build() validates,
 * settles the version and copies both into a new square. Squares round-trip through serialize and
 * deserializeVersion, and isDataCompatible checks that one square's columns and block ids are
 * covered by another's.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.Utils;

import it.unimi.dsi.fastutil.ints.Int2IntAVLTreeMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class BlockIdSquare {

    /**
     * Returned by column2Index.get for a serialPosition that is not registered at all,
     * distinguishing "unknown column" (-2) from "registered but empty" (-1).
     */
    public static final int EMPTY_DEFAULT = -2;
    /**
     * Slot index stored for a column that is registered but has no block ids yet.
     */
    public static final int COLUMN_EMPTY = -1;
    private static final Logger LOGGER = LoggerFactory.getLogger(BlockIdSquare.class);

    /**
     * Version stamp; when built through Builder.build a negative or unset value is replaced before
     * construction.
     */
    public final long dataVersion;

    // column position
    protected final Int2IntMap column2Index;

    // blockId column data
    protected final long[][] blockIds;

    /**
     * Stores both arguments by reference and sets the map's default return value to EMPTY_DEFAULT
     * on the caller's map, so later lookups of unknown keys yield -2 instead of 0.
     */
    public BlockIdSquare(Int2IntMap column2Index, long[][] blockIds, long dataVersion) {
        this.blockIds = blockIds;
        this.column2Index = column2Index;
        this.column2Index.defaultReturnValue(EMPTY_DEFAULT);
        this.dataVersion = dataVersion;
    }

    /**
     * Goes through Builder.build, so an empty column map is rejected and a negative version is
     * replaced with Ids.permanentIncreaseId(); the inputs are copied.
     */
    public static BlockIdSquare create(Int2IntMap column2Index, long[][] blockIds, long dataVersion) {
        return creteBuilder().inherit(column2Index, blockIds, dataVersion).build();
    }

    public static Builder creteBuilder() {
        return new Builder();
    }

    public static Builder creteBuilder(BlockIdSquare blockIdSquare) {
        return new Builder().clone(blockIdSquare);
    }

    /**
     * Deep copy: a new map and Utils.copy of the slots, bypassing Builder so the version is kept
     * as is.
     */
    public static BlockIdSquare clone(BlockIdSquare blockIdSquare) {
        Int2IntMap map = new Int2IntOpenHashMap(blockIdSquare.column2Index);
        long[][] longs = Utils.copy(blockIdSquare.blockIds);
        return new BlockIdSquare(map, longs, blockIdSquare.dataVersion);
    }

    /**
     * Reads the layout written by serialize: column count, then (serialPosition, slot index)
     * pairs, then slot count, each slot as its length followed by its ids, and finally the
     * version. The result passes through create, so an empty column map fails here.
     */
    public static BlockIdSquare deserializeVersion(ExtendedDataInputStream input) throws IOException {
        int colSize = input.readVInt();
        Int2IntMap column2Index = new Int2IntOpenHashMap();
        for (int i = 0; i < colSize; i++) {
            column2Index.put(input.readVInt(), input.readVInt());
        }

        int block = input.readVInt();
        long[][] blockIds = new long[block][];
        for (int i = 0; i < block; i++) {
            int colS = input.readVInt();
            long[] col = new long[colS];
            for (int k = 0; k < colS; k++) {
                col[k] = input.readVLong();
            }
            blockIds[i] = col;
        }
        return create(column2Index, blockIds, input.readVLong());
    }

    /**
     * True when every slot has the same length as the first; zero slots count as aligned.
     */
    public static boolean isAligned(long[][] blockIds) {
        long l = 0;
        for (int i = 0; i < blockIds.length; i++) {
            if (i == 0) {
                l = blockIds[i].length;
            } else if (l != blockIds[i].length) {
                return false;
            }
        }
        return true;
    }

    private static boolean isNull(int index) {
        return index == COLUMN_EMPTY;
    }

    /**
     * Compares data lengths of the given columns only; an empty column reports -1, so it aligns
     * only with other empty columns. Throws if any column is not registered.
     */
    protected static boolean isAligned(Column[] columns, Int2IntMap column2Index, long[][] blockIds) {
        int l = 0;
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                l = getDataLength(columns[i], column2Index, blockIds);
            } else if (l != getDataLength(columns[i], column2Index, blockIds)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 for a registered but empty column, otherwise the length of its slot.
     */
    protected static int getDataLength(Column column, Int2IntMap column2Index, long[][] blockIds) {
        Preconditions.checkArgument(column2Index.containsKey(column.serialPosition),
            "Block data column:[%s] not exist", column);
        int index = column2Index.get(column.serialPosition);
        if (isNull(index)) {
            return -1;
        }
        return blockIds[index].length;
    }

    /**
     * Keys are copied into an AVL tree map so columns print in ascending serialPosition order;
     * each slot is rendered by Utils.compactToString with a limit of 32, e.g. "#7{1=0,
     * 2=0}{0=>...}".
     */
    public static String toSimpleString(Int2IntMap column2Index, long version, long[][] blockIds) {
        final int limit = 32;
        StringBuffer sb = new StringBuffer("#").append(version);
        sb.append(new Int2IntAVLTreeMap(column2Index));
        int length = blockIds.length;
        sb.append("{");
        for (int i = 0; i < length; i++) {
            sb.append(i).append("=>").append(Utils.compactToString(blockIds[i], limit));
            if (i != length - 1) {
                // is not last
                sb.append(" ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Every column of child must exist in father with the same emptiness, and every id in the
     * child's slot must appear somewhere in father's slot; order and counts are not compared.
     * Example: child {3→[5,9]} and father {3→[9,5,7]} is compatible, child {3→[5,8]} is not.
     */
    public static boolean isDataCompatible(BlockIdSquare child, BlockIdSquare father) {
        // One side having columns while the other has none is incompatible; both empty falls
        // through and returns true.
        if (child.column2Index.isEmpty() && !father.column2Index.isEmpty() ||
            !child.column2Index.isEmpty() && father.column2Index.isEmpty()) {
            return false;
        }
        for (Int2IntMap.Entry entry : child.column2Index.int2IntEntrySet()) {
            int col = entry.getIntKey();
            int ind = entry.getIntValue();
            int expectInd = father.column2Index.get(col);
            // Child column absent from father: the map's default return value marks it.
            if (expectInd == EMPTY_DEFAULT) {
                return false;
            }
            if (ind == COLUMN_EMPTY && expectInd != COLUMN_EMPTY
                || ind != COLUMN_EMPTY && expectInd == COLUMN_EMPTY) {
                return false;
            }
            // all empty
            if (ind == COLUMN_EMPTY) {
                continue;
            }
            long[] childBlockIds = child.blockIds[ind];
            long[] faBlockIds = father.blockIds[expectInd];
            int l = childBlockIds.length;
            for (int i = 0; i < l; i++) {
                long childBlockId = childBlockIds[i];
                boolean find = false;
                int fl = faBlockIds.length;
                for (int k = 0; k < fl; k++) {
                    if (childBlockId == faBlockIds[k]) {
                        find = true;
                    }
                }
                if (!find) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Throws when slots differ in length; with zero slots it returns -1 rather than 0.
     */
    public int sizeAligned() {
        Preconditions.checkState(isAligned(), "Current data is not aligned,please provide column");
        if (blockIds.length > 0) {
            return blockIds[0].length;
        }
        return -1;
    }

    public int size(Column column) {
        return getDataLength(column, column2Index, blockIds);
    }

    public boolean isAligned() {
        return isAligned(blockIds);
    }

    public boolean isAligned(Column[] columns) {
        return isAligned(columns, column2Index, blockIds);
    }

    public boolean contains(Column[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (!contains(columns[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        for (int i = 0; i < blockIds.length; i++) {
            if (blockIds[i].length != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * columnIndex holds slot indices such as those from getColumnIndex, not serial positions; pos
     * picks the same row in each slot.
     */
    public long[] readRow(int[] columnIndex, int pos) {
        long[] r = new long[columnIndex.length];
        for (int i = 0; i < columnIndex.length; i++) {
            r[i] = blockIds[columnIndex[i]][pos];
        }
        return r;
    }

    /**
     * Fails on the first unregistered column; a registered empty column yields COLUMN_EMPTY in the
     * result.
     */
    public int[] getColumnIndex(Column... columns) {
        int l = 0;
        int[] r = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            Preconditions.checkArgument(this.contains(columns[i]), "Block data not contains column:[%s]", columns[i]);
            r[i] = this.column2Index.get(columns[i].serialPosition);
        }
        return r;
    }

    /**
     * Map entries are written in the hash map's iteration order; deserializeVersion rebuilds a
     * map, so that order does not matter.
     */
    public void serialize(ExtendedDataOutputStream output) throws IOException {
        output.writeVInt(this.column2Index.size());
        ObjectSet<Int2IntMap.Entry> entries = this.column2Index.int2IntEntrySet();
        for (Int2IntMap.Entry entry : entries) {
            output.writeVInt(entry.getIntKey());
            output.writeVInt(entry.getIntValue());
        }
        output.writeVInt(this.blockIds.length);
        for (int i = 0; i < this.blockIds.length; i++) {
            long[] col = this.blockIds[i];
            output.writeVInt(col.length);
            for (int k = 0; k < col.length; k++) {
                output.writeVLong(col[k]);
            }
        }
        output.writeVLong(this.dataVersion);
    }

    public long getBlockIdByIndex(int columnIndex, int blockIndex) {
        return blockIds[columnIndex][blockIndex];
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public long[] getBlockIdsByIndex(int columnIndex) {
        return blockIds[columnIndex];
    }

    public int getIndexSize() {
        return blockIds.length;
    }

    /**
     * Empty Optional both for unknown columns (get gives EMPTY_DEFAULT) and for registered empty
     * ones.
     */
    public Optional<long[]> getBlockIdsByColumn(Column column) {
        Preconditions.checkNotNull(column);
        int index = column2Index.get(column.serialPosition);
        if (column2Index.containsKey(column.serialPosition) && !isNull(index)) {
            return Optional.of(blockIds[index]);
        }
        return Optional.empty();
    }

    /**
     * Registration is enough; a column mapped to COLUMN_EMPTY still counts as contained.
     */
    public boolean contains(Column column) {
        Preconditions.checkNotNull(column);
        return column2Index.containsKey(column.serialPosition);
    }

    @Override
    public String toString() {
        return toSimpleString(column2Index, dataVersion, blockIds);
    }

    public String toSimpleString() {
        return toSimpleString(column2Index, dataVersion, blockIds);
    }

    /**
     * Not thread safe
     */
    public static class Builder {

        /**
         * data column position to index of blockIds
         */
        protected Int2IntMap column2Index;

        /*** index 2 blockId */
        protected long[][] blockIds;

        /**
         * Starts at -1, which build treats as unset.
         */
        protected long version;

        /**
         * Set by any structural change; together with isSetVersion it decides whether build must
         * assign a fresh version.
         */
        private boolean isDataModified;

        /**
         * Only dataVersion(long) sets this; the Builder(long) constructor and inherit set version
         * without it.
         */
        private boolean isSetVersion;


        public Builder() {
            this.isDataModified = false;
            this.isSetVersion = false;
            this.column2Index = new Int2IntOpenHashMap();
            this.blockIds = new long[0][];
            this.version = -1;
        }

        /**
         * The version given here is overwritten by build(true) once data is modified, because
         * isSetVersion stays false.
         */
        public Builder(long dataVersion) {
            this();
            this.version = dataVersion;
        }

        /**
         * 在列最后追加 blockId数据
         */
        public Builder appendColumn(long[] data, Column... columns) {
            // All columns are validated before any is changed, so a bad column leaves the builder
            // untouched.
            for (Column column : columns) {
                Preconditions.checkArgument(
                    this.column2Index.containsKey(column.serialPosition), "Column block does not contain column:[%s]",
                    column);
            }
            // Empty data returns early and does not mark the builder modified.
            if (data.length == 0) {
                return this;
            }
            for (Column column : columns) {
                // An empty column receives data directly; a filled one gets a copy of its slot
                // extended with data, so a slot shared with other columns is not altered in place.
                if (isEmpty(column)) {
                    ensureColumnBlockIds(column, data);
                } else {
                    int blockIndex = this.column2Index.get(column.serialPosition);
                    long[] columnBlockIds = Arrays.copyOf(this.blockIds[blockIndex], this.blockIds[blockIndex].length);
                    long[] append = Utils.append(columnBlockIds, data);
                    // replaceColumn drops the old mapping (trimming the old slot if nothing else
                    // uses it) and maps the column to the new array.
                    this.replaceColumn(column, append);
                }
            }
            return this;
        }

        public Builder dataVersion(long version) {
            this.version = version;
            this.isSetVersion = true;
            return this;
        }

        // set data
        public Builder clone(BlockIdSquare blockIdSquare) {
            // Copies map and slots so later builder changes do not reach the source square;
            // inherit below stores references instead.
            Int2IntMap int2IntArrayMap = new Int2IntOpenHashMap();
            int2IntArrayMap.putAll(blockIdSquare.column2Index);
            return this.inherit(int2IntArrayMap, Utils.copy(blockIdSquare.blockIds), blockIdSquare.dataVersion);
        }

        // set reference
        public Builder inherit(Int2IntMap column2Index, long[][] blockIds, long version) {
            // The builder mutates these very objects, but build copies them, so the built square
            // is independent of later builder calls.
            this.column2Index = column2Index;
            this.blockIds = blockIds;
            this.version = version;
            return this;
        }

        public BlockIdSquare build() {
            return build(true);
        }

        public BlockIdSquare build(boolean auto) {
            // A square must have at least one registered column, even if all are empty.
            Preconditions.checkState(!column2Index.isEmpty(), "Can't support empty column");
            // is modified and no version is set
            if (this.isDataModified && !this.isSetVersion) {
                // With auto false a modified builder needs an explicit dataVersion call; with auto
                // true a fresh id from Ids.permanentIncreaseId() is assigned.
                if (!auto) {
                    throw new IllegalStateException(
                        "The block data is modified which must invoke the method to set version");
                }
                this.version = Ids.permanentIncreaseId();
            }

            // Catches the untouched -1 default and any negative version given to inherit or the
            // constructor.
            if (version < 0) {
                if (!auto) {
                    throw new IllegalStateException("Data version must be positive:" + version);
                }
                // version is not set
                this.version = Ids.permanentIncreaseId();
            }

            ObjectSet<Int2IntMap.Entry> entries = column2Index.int2IntEntrySet();
            for (Int2IntMap.Entry entry : entries) {
                // Every slot index must point inside blockIds; COLUMN_EMPTY (-1) passes this
                // check.
                Preconditions.checkState(entry.getIntValue() < blockIds.length);
            }
            return new BlockIdSquare(new Int2IntOpenHashMap(column2Index), Utils.copy(blockIds), version);
        }

        /**
         * Any existing mapping is removed first, which may trim and renumber slots, so pickIndex
         * runs on the updated array. When Utils.pickIndex returns an index other than -1 the
         * column points at that existing slot and shares it; otherwise data is appended as a new
         * last slot and stored by reference.
         */
        private Builder ensureColumnBlockIds(Column column, long[] data) {
            if (column2Index.containsKey(column.serialPosition)) {
                this.removeColumn(column);
            }
            int pick = Utils.pickIndex(blockIds, data);
            if (pick != -1) {
                column2Index.put(column.serialPosition, pick);
            } else {
                column2Index.put(column.serialPosition, blockIds.length);
                long[][] newBlockIds = new long[blockIds.length + 1][];
                System.arraycopy(blockIds, 0, newBlockIds, 0, blockIds.length);
                newBlockIds[blockIds.length] = data;
                blockIds = newBlockIds;
            }
            this.markDataModified();
            return this;
        }

        private void markDataModified() {
            this.isDataModified = true;
        }


        /**
         * Validates every column before registering any, then maps each to COLUMN_EMPTY.
         */
        public Builder registerColumn(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                Preconditions.checkArgument(!column2Index.containsKey(column.serialPosition),
                    "Column block contains column:[%s]", column);
            }
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                column2Index.put(column.serialPosition, COLUMN_EMPTY);
            }
            return this;
        }

        public boolean checkExists(Column... columns) {
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                if (!column2Index.containsKey(column.serialPosition)) {
                    return false;
                }
            }
            return true;
        }


        // columns can be registered
        public Builder writeColumnBlockIds(long[] data, Column... columns) {
            for (Column c : columns) {
                Preconditions.checkArgument(
                    this.column2Index.containsKey(c.serialPosition), "Column block does not contain the column:[%s]",
                    c);
            }
            for (Column c : columns) {
                this.ensureColumnBlockIds(c, data);
            }
            return this;
        }

        /**
         * Fails if any column is already registered, since registerColumn rejects existing ones.
         */
        public Builder firstWriteColumnBlockIds(long[] data, Column... columns) {
            this.registerColumn(columns);
            this.writeColumnBlockIds(data, columns);
            return this;
        }


        /**
         * column's blockId column maybe reuse by multi-columns
         */
        public Builder removeColumn(Column column) {
            // An empty column has no slot to release; otherwise its former slot is trimmed only if
            // no remaining column points at it.
            Preconditions.checkArgument(
                this.column2Index.containsKey(column.serialPosition), "Column block does not contain column:[%s]",
                column);
            if (this.isEmpty(column)) {
                this.column2Index.remove(column.serialPosition);
            } else {
                int blockIndex = this.column2Index.remove(column.serialPosition);
                this.tryTrimBlockIds(blockIndex);
            }
            this.markDataModified();
            return this;
        }

        // trim invalid blockIds[blockIndex]
        private void tryTrimBlockIds(int blockIndex) {
            // Removes the slot and lowers every index above it by one. Example: slots 0,1,2 with
            // column A→1 and B→2; dropping 1 leaves B→1.
            if (!this.containsBlockIndex(blockIndex)) {
                this.blockIds = Utils.trim(this.blockIds, blockIndex);
                Int2IntMap t = new Int2IntOpenHashMap();
                for (int i : this.column2Index.keySet()) {
                    int index = this.column2Index.get(i);
                    if (index > blockIndex) {
                        t.put(i, index - 1);
                    } else {
                        t.put(i, index);
                    }
                }
                this.column2Index = t;
            }
        }

        /**
         * 删除块中指定位置的索引
         */
        public Builder deletePos(Set<Integer> deletePos, Column... columns) {
            // No positions means no change and no modified flag.
            if (deletePos.isEmpty()) {
                return this;
            }
            for (Column column : columns) {
                Preconditions.checkArgument(this.column2Index.containsKey(column.serialPosition),
                    "Column block does not contain column:[%s]", column);
            }
            ImmutableSet<Column> distinct = ImmutableSet.copyOf(columns);
            // All positions are checked against every column before any column is rewritten, so
            // failure leaves the builder unchanged.
            for (Column column : columns) {
                long[] blockId = blockIds[this.column2Index.get(column.serialPosition)];
                for (Integer i : deletePos) {
                    Preconditions.checkArgument(i < blockId.length, "The dropped block position over boundary:" + i);
                    Preconditions.checkArgument(i >= 0, "The dropped block position must be positive");
                }
            }
            // Iterates distinct columns so a column listed twice is not filtered twice. Example:
            // [10,20,30] with deletePos {1} becomes [10,30].
            for (Column column : distinct) {
                long[] blockId = blockIds[this.column2Index.get(column.serialPosition)];
                List<Long> r = new ArrayList<>();
                for (int i = 0; i < blockId.length; i++) {
                    if (!deletePos.contains(i)) {
                        r.add(blockId[i]);
                    }
                }
                // Goes through replaceColumn, so a slot shared with other columns keeps its ids
                // for them.
                this.replaceColumn(column, r.stream().mapToLong(Long::longValue).toArray());
            }
            return this;
        }

        private boolean containsBlockIndex(int blockIndex) {
            return this.column2Index.values().contains(blockIndex);
        }

        /**
         * column maybe shared by other column
         */
        public Builder replaceColumn(Column column, long[] data) {
            Preconditions
                .checkArgument(
                    this.column2Index.containsKey(column.serialPosition), "Column block does not contain column:[%s]",
                    column);
            ensureColumnBlockIds(column, data);
            return this;
        }

        /**
         * 清空BlockId，但是列不删除
         */
        public Builder clearBlockIds() {
            // Keeps every slot and mapping but makes each slot length zero; all slots receive the
            // same empty array instance.
            Arrays.fill(this.blockIds, new long[0]);
            this.markDataModified();
            return this;
        }

        /**
         * 清空一列BlockId,将引用设置为COLUMN_EMPTY
         */
        public Builder clearColumnBlockIds(Column... columns) {
            for (Column column : columns) {
                Preconditions.checkArgument(
                    this.column2Index.containsKey(column.serialPosition), "Column block does not contain column:[%s]",
                    column);
            }
            for (Column column : columns) {
                // replace returns the previous slot index, which is then trimmed if no other
                // column still uses it.
                int replace = this.column2Index.replace(column.serialPosition, COLUMN_EMPTY);
                this.tryTrimBlockIds(replace);
                this.markDataModified();
            }
            return this;
        }

        /**
         * Reports 0 for an empty column, unlike size(Column), which reports -1.
         */
        public int[] getColumnBlockIdSizes(Column... columns) {
            for (Column column : columns) {
                Preconditions.checkArgument(
                    this.column2Index.containsKey(column.serialPosition), "Column block does not contain column:[%s]",
                    column);
            }
            int[] r = new int[columns.length];
            for (int i = 0; i < columns.length; i++) {
                Column column = columns[i];
                int index = this.column2Index.get(column.serialPosition);
                if (index == COLUMN_EMPTY) {
                    r[i] = 0;
                } else {
                    r[i] = this.blockIds[index].length;
                }
            }
            return r;
        }

        public boolean isAligned() {
            return BlockIdSquare.isAligned(this.blockIds);
        }

        public boolean isAligned(Column[] columns) {
            return BlockIdSquare.isAligned(columns, this.column2Index, this.blockIds);
        }

        /**
         * Unknown columns return EMPTY_DEFAULT only if the map has that default set; a fresh
         * Int2IntOpenHashMap returns 0, so callers check containsKey first.
         */
        private boolean isEmpty(Column column) {
            return isNull(this.column2Index.get(column.serialPosition));
        }

        @Override
        public String toString() {
            return BlockIdSquare.toSimpleString(this.column2Index, this.version, this.blockIds);
        }
    }

}
