package com.lorbenex.polars.block.operator.group;

import com.lorbenex.polars.block.operator.compiler.GroupKeySerializer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.tools.map.hashmap.TwoLevelHashMap;

/**
 * Assigns group ids to rows by serializing their group keys into a hash map.
 */
public abstract class AbstractGroupIdProcessor {
    /**
     * Group ids are dense: 0 to groupCount - 1, in order of first appearance.
     */
    protected final TwoLevelHashMap map;
    protected final GroupKeySerializer helper;

    protected int groupCount = 0;

    protected int limit = Integer.MAX_VALUE;

    public AbstractGroupIdProcessor(TwoLevelHashMap map, GroupKeySerializer helper) {
        this.map = map;
        this.helper = helper;
    }

    /**
     * Once groupCount reaches limit, no new groups are created. Zero is accepted, and then no
     * group is ever added.
     */
    public final void setLimit(int limit) {
        Preconditions.checkArgument(limit >= 0, "limit 必须大于0");
        this.limit = limit;
    }

    public final GroupKeySerializer getHelper() {
        return helper;
    }

    public final int getGroupCount() {
        return groupCount;
    }

    /**
     * @param groupIds         receives the group id of each row
     * @param commonDimColumns group key columns
     * @param rowSize          number of rows to process
     */
    public abstract void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize);

}
