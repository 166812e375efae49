/*
 * Base for columns whose values are looked up through group indexes rather than row by row.
 * optimizedLoad must run before any value is read: it fills groupIndex with the reader's group
 * index for each loaded row. Subclasses turn a position into a value by passing
 * groupIndex[position] to a typed group getter. Whether the column has nulls is checked once at
 * construction, and group index 0 then stands for null.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.ColHasNull;
import com.lorbenex.spider.column.api.HasNull;
import com.lorbenex.spider.column.common.AbsSpiderColumn;
import com.solberix.api.model.ColReadService;

import org.openjdk.jol.info.ClassLayout;

public abstract class AbsSpiderCacheRelatedDicColumn extends AbsSpiderColumn {

    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(AbsSpiderCacheRelatedDicColumn.class).instanceSize();
    /**
     * Empty until optimizedLoad runs, so a getter called earlier throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int[] groupIndex = new int[0];
    protected int[] filterRowIndex = new int[0];
    protected ColReadService abstractColReadService;
    private boolean hasNull = false;

    private HasNull colHasNull = new ColHasNull();


    public AbsSpiderCacheRelatedDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize, generalRelatedVirtualColumn, type);
        this.abstractColReadService = generalRelatedVirtualColumn;
        initNoneNull();
    }

    protected void initNoneNull() {
        hasNull = !colHasNull.noneNull(abstractColReadService);
    }

    @Override
    public boolean hasGroup() {
        return abstractColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int j) {
        return groupIndex[j];
    }

    @Override
    public int getGroupSize() {
        return abstractColReadService.groupSize();
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Computed on the first call and kept in objectSize; -1 means it has not been computed
            // yet.
            objectSize = INSTANCE_SIZE + 8 * groupIndex.length + calMemSize();
        }
        return objectSize;
    }

    @Override
    public boolean isNull(int position) {
        // Group 0 reads as null only when the column has nulls.
        return hasNull && groupIndex[position] == 0;
    }


    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            // After a partial load, positions refer to the filter list: filterRowIndex {2, 5}
            // gives rowSize 2, with groupIndex[0] taken from row 2 and groupIndex[1] from row 5,
            // each mapped through realRow.
            rowSize = filterRowIndex.length;
            groupIndex = new int[rowSize];
            this.filterRowIndex = filterRowIndex;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                groupIndex[i] = abstractColReadService.getGroupIndexByRow(realRow);
            }
        } else {
            groupIndex = new int[rowSize];
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                groupIndex[i] = abstractColReadService.getGroupIndexByRow(realRow);
            }
        }
        return this;
    }



}
