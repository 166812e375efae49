/*
 * Wraps the data source info of a table entry. clone makes a deep copy by cloning the inner info
 * as well.
 */
package com.solberix.common.api.structure.table;

import com.solberix.common.api.structure.Structure;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.fr.stable.AssistUtils;

/**
 * The data source part of a table entry.
 */
public class EntryDataSourceInfo implements Structure {
    private DataSourceInfo info;

    public DataSourceInfo getInfo() {
        return info;
    }

    public void setInfo(DataSourceInfo info) {
        this.info = info;
    }

    @Override
    public EntryDataSourceInfo clone() {
        EntryDataSourceInfo clone = new EntryDataSourceInfo();
        // Cloning the inner info instead of copying its reference keeps the copy independent; a
        // null info stays null.
        clone.setInfo(info == null ? null : info.clone());
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal exactly when their inner infos are equal under AssistUtils.
        return o instanceof EntryDataSourceInfo && AssistUtils.equals(info, ((EntryDataSourceInfo) o).info);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(info);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
