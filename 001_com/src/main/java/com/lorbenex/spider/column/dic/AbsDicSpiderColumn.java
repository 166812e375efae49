/*
 * Gives dictionary-encoded columns a per-row array of group numbers, where a group is a slot in
 * the column's dictionary and group 0 marks null. The constructor casts the read service, caches
 * the group count and asks ColHasNull whether the column has no nulls. optimizedLoad then fills
 * groupIndex, and subclasses use it to look up each row's value in the dictionary.
 */
package com.lorbenex.spider.column.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.ColHasNull;
import com.lorbenex.spider.column.api.HasNull;
import com.lorbenex.spider.column.common.AbsSpiderColumn;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.AbsDicColReadService;

import org.openjdk.jol.info.ClassLayout;

public abstract class AbsDicSpiderColumn extends AbsSpiderColumn {

    /**
     * Shallow size of one instance as measured by JOL, used as the base of getRetainedSize.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(AbsDicSpiderColumn.class).instanceSize();
    protected AbsDicColReadService dicColReadService;
    protected boolean noneNull = false;
    /**
     * Stays empty until optimizedLoad runs, so per-row reads through it need that call first.
     */
    protected int[] groupIndex = new int[0];
    private HasNull hasNull = new ColHasNull();
    private int groupSize;

    public AbsDicSpiderColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (AbsDicColReadService) colReadService;
        this.groupSize = dicColReadService.groupSize();
        initNoneNull();
    }

    /**
     * Runs from the constructor, so an override sees its own subclass's fields still unassigned.
     */
    protected void initNoneNull() {
        this.noneNull = hasNull.noneNull(dicColReadService);
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }

    @Override
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        }
        // Group 0 stands for null, so any other group number means the row holds a value.
        return groupIndex[row] == 0;
    }

    @Override
    public boolean hasGroup() {
        return dicColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        return groupIndex[row];
    }

    public int[] getGroupIndex() {
        return groupIndex;
    }

    @Override
    public int getGroupSize() {
        return groupSize;
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        // Filtered load: entry i takes the group of source row filterRowIndex[i] mapped through
        // realRow, so a filter {2, 5} leaves rowSize 2 and the groups of rows 2 and 5.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.groupIndex = new int[rowSize];
            for (int i = 0; i < rowSize; i++) {
                this.groupIndex[i] = dicColReadService.getGroupIndexByRow(realRow(filterRowIndex[i]));
            }
        } else {
            this.groupIndex = new int[rowSize];
            for (int i = 0; i < rowSize; i++) {
                this.groupIndex[i] = dicColReadService.getGroupIndexByRow(realRow(i));
            }
        }
        return this;
    }

    @Override
    public long getRetainedSize() {
        if (this.objectSize == -1) {
            // Computed once and then cached; adds 4 bytes per int in groupIndex, e.g. 1000 loaded
            // rows add 4000.
            this.objectSize = INSTANCE_SIZE + calMemSize() + 4 * groupIndex.length;
        }
        return objectSize;
    }

}
