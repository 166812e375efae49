/*
 * Finds the custom group a value falls into for a given group column. Columns are numbered from
 * zero: the int array holds a mark per column, and the map holds the grouping for each column. A
 * column counts as custom grouped only when its mark is 1 and the map has an entry for it. Every
 * lookup goes through hasCustomGroup, so columns that are out of range or unmarked give null or an
 * empty list, never an exception.
 */
package com.solberix.impl.criterion.group;

import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.group.CustomGroupInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Custom grouping given as a mark per group column (1 = custom grouped) and the grouping of each
 * marked column.
 */
public class CustomGroupInfoImpl implements CustomGroupInfo {

    private static final long serialVersionUID = 1L;

    /**
     * One mark per column position; only the value 1 turns custom grouping on for that position.
     */
    private final int[] columnIndexes;
    private final Map<Integer, CustomGroupColumn> groupColumns;

    public CustomGroupInfoImpl(int[] columnIndexes, Map<Integer, CustomGroupColumn> groupColumns) {
        this.columnIndexes = columnIndexes;
        this.groupColumns = groupColumns;
    }

    @Override
    public String getCustomGroup(Object value, int columnIndex) {
        CustomGroupColumn column = getCustomGroupColumn(columnIndex);
        return column == null ? null : column.getBelongToGroup(value);
    }

    /**
     * A column without custom grouping gives an empty list, not null.
     */
    @Override
    public List<String> getCustomGroups(Object value, int columnIndex) {
        CustomGroupColumn column = getCustomGroupColumn(columnIndex);
        return column == null ? Collections.emptyList() : column.getBelongToGroups(value);
    }

    /**
     * The range check runs first, so an index past the array length is rejected before indexing.
     * For example, with marks {0, 1} and a map key of 1, index 1 gives true, index 0 gives false
     * and index 2 gives false.
     */
    @Override
    public boolean hasCustomGroup(int columnIndex) {
        return columnIndex >= 0 && columnIndex < columnIndexes.length
                && columnIndexes[columnIndex] == 1 && groupColumns.containsKey(columnIndex);
    }

    @Override
    public CustomGroupColumn getCustomGroupColumn(int columnIndex) {
        return hasCustomGroup(columnIndex) ? groupColumns.get(columnIndex) : null;
    }
}
