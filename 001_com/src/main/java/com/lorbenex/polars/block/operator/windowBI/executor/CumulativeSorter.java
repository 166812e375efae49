/*
 * Collects blocks together with their group ids and sorts all of their rows in one pass, first by
 * group id and then by the given sort channels. Every block must be fed before the first doSort,
 * because doSort caches its positions and later feeds are not reflected in them.
 */
package com.lorbenex.polars.block.operator.windowBI.executor;

import com.lorbenex.polars.block.operator.sort.SortOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.tools.array.ArrayUtils;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CumulativeSorter {
    private final BlocksArray blocks2Sort;
    private final int[] sortChannels;
    private final SortOrder[] sortOrders;
    private final int groupIdChannel;
    /**
     * Holds the group id columns already fed. A repeat feed with one of them is ignored, so each
     * block is stored once.
     */
    private final HashSet<DataColumn> added = new HashSet<>();
    private LongArrayList sortedPositions;

    public CumulativeSorter(FieldType[] sourceTypes, int[] sortChannels, SortOrder[] sortOrders) {
        List<FieldType> sortTypes = new ArrayList<>(Arrays.asList(sourceTypes));
        // The group id column is appended after the source columns, so its channel equals
        // sourceTypes.length; for example, 3 source columns put it at channel 3.
        sortTypes.add(FieldTypes.createSimplicity(DataTypes.INT));//加入groupId这一列
        blocks2Sort = new BlocksArray(sortTypes.toArray(new FieldType[0]));
        groupIdChannel = sourceTypes.length;
        this.sortChannels = sortChannels;
        this.sortOrders = sortOrders;
    }

    public void feed(DataColumn[] dataColumns, DataColumn groupIds, int rowSize) {
        if (added.contains(groupIds)) return;
        added.add(groupIds);
        blocks2Sort.addBlock(ArrayUtils.concat(dataColumns, groupIds), rowSize);
    }

    /**
     * @return sortedPositions;
     */
    public LongArrayList doSort(Context context) {
        if (sortedPositions == null) {
            // The sort keys are the group id channel (ascending, nulls first) followed by
            // sortChannels with sortOrders. As a result, each group's rows sit together and are
            // ordered within the group.
            sortedPositions = SortOperator.doSort(blocks2Sort, ArrayUtils.concat(new int[]{groupIdChannel}, sortChannels), ArrayUtils.concat(SortOrder[]::new, new SortOrder[][]{new SortOrder[]{
            SortOrder.ASC_NULLS_FIRST}, sortOrders}), context);
        }
        return sortedPositions;
    }
}
