/*
 * Wraps another CustomGroupInfo and translates every incoming column index through the colOffset
 * array before delegating. Callers can then address columns in their own layout while the wrapped
 * instance keeps its own indexing.
 */
package com.solberix.direct.impl.criteria.group;

import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.group.CustomGroupInfo;

import java.util.List;

public class OffsetCustomGroupInfo implements CustomGroupInfo {
    private CustomGroupInfo customGroupInfo;
    /**
     * Position i holds the wrapped info's column index for this wrapper's column i; an index
     * outside the array throws ArrayIndexOutOfBoundsException.
     */
    private int[] colOffset;

    public OffsetCustomGroupInfo(CustomGroupInfo customGroupInfo, int[] colOffset) {
        this.customGroupInfo = customGroupInfo;
        this.colOffset = colOffset;
    }

    @Override
    public String getCustomGroup(Object value, int columnIndex) {
        return customGroupInfo.getCustomGroup(value, realColumn(columnIndex));
    }

    @Override
    public List<String> getCustomGroups(Object value, int columnIndex) {
        return customGroupInfo.getCustomGroups(value, realColumn(columnIndex));
    }

    @Override
    public boolean hasCustomGroup(int columnIndex) {
        return customGroupInfo.hasCustomGroup(realColumn(columnIndex));
    }

    @Override
    public CustomGroupColumn getCustomGroupColumn(int columnIndex) {
        return customGroupInfo.getCustomGroupColumn(colOffset[columnIndex]);
    }

    /**
     * For example, with colOffset {2, 0}, column 0 resolves to wrapped column 2 and column 1
     * resolves to wrapped column 0.
     */
    private int realColumn(int columnIndex) {
        return colOffset[columnIndex];
    }
}
