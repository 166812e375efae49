/*
 * Wraps the list of table names a table-to-spider modify request targets, with equality, hashing
 * and cloning over that one list.
 */
package com.solberix.burger.api.request.configuration.table.engine;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableToSpiderModifyRequestBean implements Bean {

    private List<String> tableNames;

    /**
     * Returns the stored list itself, so a caller's edits show up in this bean; it is null until
     * set.
     */
    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableToSpiderModifyRequestBean
                && AssistUtils.equals(tableNames, ((TableToSpiderModifyRequestBean) obj).tableNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableNames);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableToSpiderModifyRequestBean clone() {
        TableToSpiderModifyRequestBean clone = new TableToSpiderModifyRequestBean();
        // Passes the list through BeanCloneUtils.clone before storing it, unlike setTableNames,
        // which keeps the exact reference given.
        clone.setTableNames(BeanCloneUtils.clone(tableNames));
        return clone;
    }
}
