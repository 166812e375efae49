/*
 * Assigns group ids for a grouping set that is a subset of a parent grouping set by re-keying the
 * parent CommonIDGrouper's groups instead of re-reading input rows. copyRows walks the parent's
 * groups and copies the selected key parts into this grouper's own TwoLevelHashMap through a
 * compiled GroupKeyCopier. It records, for each parent group, the matching child id. The group
 * count is kept here because the inherited processor is never created, and the row-based methods
 * throw. readColumnData decodes child keys through the copier.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.block.operator.compiler.GroupKeyCopier;
import com.lorbenex.polars.block.operator.compiler.GroupKeyCopierCompiler;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class SubCommonIDGrouper extends CommonIDGrouper implements SubIDGrouper<CommonIDGrouper> {
    private final GroupKeyCopier copier;
    private final int limit;

    private int groupCount = 0;

    public SubCommonIDGrouper(FieldType[] sourceTypes, int[] superGroupingSet, int[] groupingSet, boolean[] needDeserialize, int limit) {
        try {
            // The copier is generated from the source types, both grouping sets and the
            // deserialize flags, then built through its no-arg constructor.
            copier = (GroupKeyCopier) new GroupKeyCopierCompiler(sourceTypes, superGroupingSet, groupingSet, needDeserialize).compile().getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // The map's key types are the source types at the groupingSet positions.
        this.map = TwoLevelHashMap.create(ArrayUtils.pick(sourceTypes, groupingSet));
        this.map.open();
        this.limit = limit;
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] columns, int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] columns, int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readColumnData(int groupId, DataColumnBuilder[] columnBuilders) {
        map.startReadKey(groupId);
        copier.deserialize(map, columnBuilders);
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn predicate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGroupCount() {
        // Returns the count maintained by copyRows, not one read from the map.
        return groupCount;
    }

    @Override
    public long getRetainedSize() {
        return map == null ? 0L : map.getRetainedSize();
    }

    @Override
    public void releaseMemory() {
        // The null check makes repeated release and close calls do nothing. A close failure is
        // rethrown as a RuntimeException.
        if (map != null) {
            try {
                map.close();
                map = null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void copyRows(int[] groupIds, CommonIDGrouper parent, int rowSize) {
        TwoLevelHashMap sourceMap = parent.getMap();
        for (int i = 0; i < rowSize; i++) {
            // Index i is used as a parent group id. So rowSize is the number of parent groups to
            // copy, and groupIds[i] receives the child id for parent group i.
            sourceMap.startReadKey(i);
            map.startWriteKey();
            copier.copy(sourceMap, map);
            // Once limit groups exist, keys are only looked up. The check requires the returned id
            // to be below groupCount.
            if (groupCount >= limit) {
                int groupId = map.endWriteKeyAndGetGroupId();
                Preconditions.checkState(groupId < groupCount);
                groupIds[i] = groupId;
            } else {

                int groupId = map.endWriteKeyAndPutGroupId();
                // The map hands out ids densely: a new key must get exactly groupCount. For
                // example, with groupCount 3 a new key gets 3 and the count becomes 4, while known
                // keys return ids below 3.
                if (groupId >= groupCount) {
                    Preconditions.checkState(groupId == groupCount);
                    groupCount = groupId + 1;
                }
                groupIds[i] = groupId;
            }
        }
    }
}
