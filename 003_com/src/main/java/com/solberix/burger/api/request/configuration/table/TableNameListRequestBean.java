/*
 * Wraps a list of table names, read and written in JSON under the key "tables"; it is marked
 * deprecated, so uses of it draw compiler warnings.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TableNameListRequestBean implements Bean{

    @JsonProperty("tables")
    private List<String> tableNameList;

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this bean.
     */
    public List<String> getTableNameList() {
        return tableNameList;
    }

    public void setTableNameList(List<String> tableNameList) {
        this.tableNameList = tableNameList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableNameListRequestBean
                && AssistUtils.equals(tableNameList, ((TableNameListRequestBean) obj).tableNameList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableNameList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableNameListRequestBean clone() {

        TableNameListRequestBean clone = new TableNameListRequestBean();
        // A null list stays null; otherwise a new ArrayList is made, so growing the original's
        // list from two names to three leaves the clone with two.
        clone.setTableNameList(null == tableNameList ? null : new ArrayList<String>(tableNameList));
        return clone;
    }
}
