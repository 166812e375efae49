/*
 * Wraps a list of table names as a deprecated request value, with equality, hashing and cloning
 * over that one list.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

@Deprecated
public class TableNamesRequestBean implements Bean {

    private List<String> tableNames;

    /**
     * Returns the live list, so a caller's edits change this bean; it is null until set.
     */
    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableNamesRequestBean
                && AssistUtils.equals(tableNames, ((TableNamesRequestBean) obj).tableNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableNames);
    }

    @Override
    public TableNamesRequestBean clone() {
        TableNamesRequestBean clone = new TableNamesRequestBean();
        // The list goes through BeanCloneUtils.clone rather than to the setter directly, which
        // would keep the same reference.
        clone.setTableNames(BeanCloneUtils.clone(tableNames));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
