/*
 * Answers key lookups against a build side whose row positions are stored grouped by join key.
 * positions holds encoded (block, row) pairs, with rows of group g stored contiguously between
 * start[g] and end[g]; the grouper maps a probe row's key to g. An iterator over that slice is
 * returned, or the shared empty iterator when the key is ignored or unknown.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.spi.data.SizeOf;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.LongIterator;

import java.util.Objects;

import org.openjdk.jol.info.ClassLayout;

public class HashedLookupSource implements LookupSource {
    private static final int INSTANCE_SIZE =
        ClassLayout.parseClass(HashedLookupSource.class).instanceSize();
    final BlocksArray blocksArray;
    /**
     * Encoded block/row pairs; each group's entries form one contiguous slice.
     */
    private final long[] positions;
    /**
     * start[g] is inclusive and end[g] exclusive, so a group with no rows has start equal to end.
     */
    private final int[] start;
    private final int[] end;
    private final HashJoinIdGrouper idGrouper;
    private final JoinKeySerializer helper;

    protected HashedLookupSource(BlocksArray blocksArray, long[] positions, int[] start,
                                 int[] end, HashJoinIdGrouper idGrouper, JoinKeySerializer helper) {
        this.blocksArray = Objects.requireNonNull(blocksArray, "blocksArray is null");
        this.start = Objects.requireNonNull(start, "start is null");
        this.positions = Objects.requireNonNull(positions, "positions is null");
        this.end = Objects.requireNonNull(end, "end is null");
        this.idGrouper = Objects.requireNonNull(idGrouper, "idGrouper is null");
        this.helper = Objects.requireNonNull(helper, "helper is null");
    }

    @Override
    public LongIterator getPositionIterator(DataColumn[] joinColumns, int rowInBlock) {
        if (helper.ignore(joinColumns, rowInBlock)) {
            // Ignored keys never match any build row.
            return empty;
        }
        int groupId = idGrouper.getGroupId4Source1(joinColumns, rowInBlock);
        // A negative id means this key was never seen on the build side.
        if (groupId < 0) {
            return empty;
        }
        return new LongIteratorJoin(positions, start[groupId], end[groupId], groupId);
    }

    @Override
    public LongIterator getPositionIterator(int groupId) {
        // The caller must pass a group id in the range 0 to group count minus one; no key checks
        // are done here.
        return new LongIteratorJoin(positions, start[groupId], end[groupId], groupId);
    }

    @Override
    public BlocksArray getBlocksArray() {
        return blocksArray;
    }

    @Override
    public void appendTo(long position, LookupSourceBlockBuilder blockBuilder) {
        blockBuilder.append(position);
    }

    static final LongIterator empty = new LongIteratorJoin();

    @Override
    public long getRetainedSize() {
        // Sums this object's own layout size, the stored blocks, the three index arrays and the
        // grouper's own estimate.
        return INSTANCE_SIZE + blocksArray.getRetainedSize() + SizeOf.sizeOf(positions)
                + SizeOf.sizeOf(start) + SizeOf.sizeOf(end) + idGrouper.getRetainedSize();
    }

}
