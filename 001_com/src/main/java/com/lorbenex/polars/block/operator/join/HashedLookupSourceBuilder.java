/*
 * Collects build-side blocks for a hash join and turns them into a HashedLookupSource. init must
 * be called after setHelper, since the prefilter and grouper are built on the serializer. Each
 * added block gets an array of per-row group ids, with -1 for rows that are ignored or rejected by
 * the prefilter; when canFilterData is set, such rows are dropped from the stored block instead.
 * finish then counting-sorts all rows by group id into one positions array, places -1 rows at its
 * tail and records those rows in nullValueRowIndex.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.array.ArrayUtils;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于hash构建哈希表.
 * 需要知道分组个数，维护bucket
 */
public class HashedLookupSourceBuilder extends LookupSourceBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(HashedLookupSourceBuilder.class);

    private final int[] joinChannels;
    private final Field[] sourceFields;

    protected final FieldType[] sourceTypes;

    // 原始表的数据
    private final BlocksArray blocks;

    // 每个数据块中各行关联列的hash分组，关联列一致的数据，被分在一组
    private final ObjectArrayList<int[]> groupIds = new ObjectArrayList<>();

    /**
     * When true and the prefilter is active, rows failing the filter are dropped from stored
     * blocks; otherwise they are kept with group id -1.
     */
    private final boolean canFilterData;

    /**
     * Passed to both id groupers created in init.
     */
    protected final int mapThreshold;

    // 关联字段中的null在下面这个数组中
    private LongArrayList nullValueRowIndex;

    protected JoinKeySerializer helper = null;

    protected HashJoinIdGrouper idGrouper;

    /**
     * Running sum of stored block sizes, used by getRetainedSize.
     */
    private long blocksRetainedSize = 0;

    /**
     * 预筛选filter
     */
    protected LookupSourceBuilderFilter sourceBuilderFilter;

    protected final Closer builderCloser = Closer.create();


    /**
     * 分组个数
     */
    private int groupCount = 0;

    /**
     * 未去重前的行数
     */
    private int allRowSize = 0;


    public HashedLookupSourceBuilder(BlockIterator<Context> source,
                                     Field[] sourceFields,
                                     int[] joinChannels,
                                     boolean[] compareNull,
                                     boolean canFilterData,
                                     int mapThreshold) {
        super(source, compareNull);
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceField is null");
        this.sourceTypes = Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.joinChannels = Objects.requireNonNull(joinChannels, "joinChannels is null");

        this.blocks = new BlocksArray(this.sourceTypes);
        this.nullValueRowIndex = new LongArrayList();
        this.canFilterData = canFilterData;
        this.mapThreshold = mapThreshold;
    }

    @Override
    public void setHelper(JoinKeySerializer helper) {
        this.helper = helper;
    }

    @Override
    public void init(Context context) {
        // The prefilter gets its own grouper, kept apart from idGrouper, which numbers build
        // groups.
        this.sourceBuilderFilter = builderCloser.register(new HashLookupSourceBuilderFilter(this.helper, new SimpleHashJoinIdGrouper(this.helper, mapThreshold)));
        this.idGrouper = builderCloser.register(new SimpleHashJoinIdGrouper(this.helper, mapThreshold));
        this.idGrouper.open();
        this.idGrouper.withThreshold(mapThreshold);
    }

    @Override
    public void initSourceFilter(DataColumn[] keyColumns, int rowSize) {
        sourceBuilderFilter.addBlock(keyColumns, rowSize);
    }

    @Override
    void clear() {
        try {
            // Closes the prefilter and grouper registered in init before the collected data is
            // cleared.
            this.builderCloser.close();
            this.blocks.clear();
            this.nullValueRowIndex.clear();
            this.groupIds.clear();
        } catch (IOException e) {
            LOGGER.error("clear lookupSourceBuilder failed", e);
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int[] getJoinChannels() {
        return joinChannels;
    }

    @Override
    protected void addBlock(Block block) {
        // Three modes: no prefilter; prefilter marking rejected rows -1; prefilter dropping
        // rejected rows from the stored block.
        if (sourceBuilderFilter.getFilterFlag()) {
            //需要预过滤
            if (canFilterData) {
                //将数据过滤索引, 压缩数据块
                addBlockWithFilterData(block);
            } else {
                //不压缩数据块
                //该数据块的数据需要进去, 分组ID的位置-1即可
                addBlockWithFilter(block);
            }
        } else {
            // 不需要过滤
            addBlockWithoutFilter(block);
        }
    }

    /**
     * 不需要预过滤
     */
    private void addBlockWithoutFilter(Block block) {
        int rowSize = block.getRowSize();
        Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);

        final DataColumn[] keyColumns = ArrayUtils.pick(block.getDataColumns(), joinChannels);

        final int[] currentBlockGroupIds = new int[rowSize];
        for (int i = 0; i < rowSize; i++) {
            // 判断该行关联列是否应被忽略
            if (helper.ignore(keyColumns, i)) {
                // -1 rows are later placed in the tail of positions and listed in
                // nullValueRowIndex.
                currentBlockGroupIds[i] = -1;
            } else {
                int groupId = idGrouper.putGroupId4Source0(keyColumns, i);
                // Keeps groupCount one above the largest id seen, so counts in finish can be
                // indexed by any id.
                if (groupId >= groupCount) {
                    groupCount = groupId + 1;
                }
                currentBlockGroupIds[i] = groupId;
            }
        }

        groupIds.add(currentBlockGroupIds);
        allRowSize += block.getRowSize();
        blocks.addBlock(block);
        blocksRetainedSize += block.getRetainedSize();
    }

    /**
     * 需要预过滤, 但是不过滤数据
     */
    private void addBlockWithFilter(Block block) {
        int rowSize = block.getRowSize();
        Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);

        final DataColumn[] keyColumns = ArrayUtils.pick(block.getDataColumns(), joinChannels);

        final int[] currentBlockGroupIds = new int[rowSize];
        for (int i = 0; i < rowSize; i++) {
            // 判断该行关联列是否应被忽略
            if (helper.ignore(keyColumns, i)) {
                currentBlockGroupIds[i] = -1;
            } else {
                if (sourceBuilderFilter.match(keyColumns, i)) {
                    int groupId = idGrouper.putGroupId4Source0(keyColumns, i);
                    if (groupId >= groupCount) {
                        groupCount = groupId + 1;
                    }
                    currentBlockGroupIds[i] = groupId;
                } else {
                    // Rows rejected by the prefilter stay in the stored block but join no group.
                    currentBlockGroupIds[i] = -1;
                }
            }
        }
        groupIds.add(currentBlockGroupIds);
        allRowSize += block.getRowSize();
        blocks.addBlock(block);
        blocksRetainedSize += block.getRetainedSize();
    }

    /**
     * 需要预过滤, 并过滤数据
     */
    private void addBlockWithFilterData(Block block) {
        int rowSize = block.getRowSize();
        Preconditions.checkState(block.getDataColumns().length == sourceTypes.length);

        DataColumn[] keyColumns = ArrayUtils.pick(block.getDataColumns(), joinChannels);
        // Only row indices that are not ignored and pass the prefilter are kept.
        IntArrayList resultIndex = new IntArrayList(rowSize);
        for (int i = 0; i < rowSize; i++) {
            // 判断该行关联列是否应被忽略
            if (helper.ignore(keyColumns, i)) {
                continue;
            }

            if (sourceBuilderFilter.match(keyColumns, i)) {
                resultIndex.add(i);
            }
        }

        int[] retainIndex = resultIndex.toIntArray();
        allRowSize += retainIndex.length;

        DataColumn[] result = new DataColumn[block.getColumnSize()];
        for (int i = 0; i < block.getDataColumns().length; i++) {
            // Every column is compacted with the same index list so rows stay aligned.
            result[i] = block.getDataColumn(i).filter(retainIndex);
        }
        SimpleBlock filteredBlock = new SimpleBlock(retainIndex.length, result);
        blocks.addBlock(filteredBlock);

        final int[] currentBlockGroupIds = new int[retainIndex.length];
        // Group ids are computed on the compacted columns, so array position i matches row i of
        // the stored block and no -1 entries occur here.
        keyColumns = ArrayUtils.pick(filteredBlock.getDataColumns(), joinChannels);
        for (int i = 0; i < retainIndex.length; i++) {
            int groupId = idGrouper.putGroupId4Source0(keyColumns, i);
            if (groupId >= groupCount) {
                groupCount = groupId + 1;
            }
            currentBlockGroupIds[i] = groupId;
        }
        groupIds.add(currentBlockGroupIds);
        blocksRetainedSize += filteredBlock.getRetainedSize();
    }

    @Override
    protected HashedLookupSource finish() {
        // counts[g] becomes the number of stored rows in group g, nullValueRowCount the number
        // with -1.
        final int[] counts = new int[groupCount];
        int nullValueRowCount = 0;

        // 计算每个关联列相同的行的个数
        Iterator<int[]> iterator = groupIds.iterator();
        while (iterator.hasNext()) {
            final int[] groupIdArray = iterator.next();
            for (int groupId : groupIdArray) {
                if (groupId == -1) {
                    nullValueRowCount++;
                } else {
                    counts[groupId]++;
                }
            }
        }

        final int[] curPoint = new int[groupCount];
        final int[] start = new int[groupCount];
        final long[] positions = new long[allRowSize];

        // Prefix sums give each group's first slot; curPoint starts as a copy and serves as the
        // write cursor.
        int temp = 0;
        for (int groupId = 0; groupId < groupCount; groupId++) {
            start[groupId] = temp;
            curPoint[groupId] = temp;
            temp += counts[groupId];
        }

        final int blockCount = groupIds.size();
        // -1 rows fill the tail of positions. Example: block 0 ids [0, -1, 1, 0] and block 1 ids
        // [1] give counts [2, 2], one null, start [0, 2]; (0,0)→0, (0,3)→1, (0,2)→2, (1,0)→3 and
        // (0,1)→4.
        int nullValueCursor = positions.length - nullValueRowCount;
        for (int blockId = 0; blockId < blockCount; blockId++) {
            int[] groupArray = groupIds.get(blockId);
            for (int row = 0; row < groupArray.length; row++) {
                int groupId = groupArray[row];
                if (groupId == -1) {
                    positions[nullValueCursor] = IntIntPair.encode(blockId, row);
                    nullValueRowIndex.add(positions[nullValueCursor++]);
                } else {
                    // Rows land in block order within each group, so slices keep their input
                    // order.
                    positions[curPoint[groupId]++] = IntIntPair.encode(blockId, row);
                }
            }
        }

        // After the scatter each curPoint[g] has moved to start[g] + counts[g], so it serves as
        // the exclusive end array; in the example above end is [2, 4].
        return new HashedLookupSource(blocks, positions, start, curPoint, idGrouper, helper);
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public LongArrayList getNullValueRowIndex() {
        return nullValueRowIndex;
    }

    @Override
    FieldType[] getFieldTypes() {
        return sourceTypes;
    }

    @Override
    Field[] getFields() {
        return sourceFields;
    }

    @Override
    public long getRetainedSize() {
        // Valid only after init, since idGrouper and sourceBuilderFilter are created there.
        return blocksRetainedSize + idGrouper.getRetainedSize() + sourceBuilderFilter.getRetainedSize();
    }
}
