package com.fr.stable.query.sort;

import com.fr.stable.AssistUtils;

/**
 * A column to order (or group) by, with its direction.
 */
public class SortItem {

    private String column;

    private boolean desc;

    public SortItem(String column, boolean desc) {
        this.column = column;
        this.desc = desc;
    }

    public String getColumn() {
        return column;
    }

    public String getColumnName() {
        return column;
    }

    public boolean isDesc() {
        return desc;
    }

    public boolean isAsc() {
        return !desc;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SortItem && desc == ((SortItem) o).desc && AssistUtils.equals(column, ((SortItem) o).column);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(column, desc);
    }

    @Override
    public String toString() {
        return column + (desc ? " desc" : " asc");
    }
}
