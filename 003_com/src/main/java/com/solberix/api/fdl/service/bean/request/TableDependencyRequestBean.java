/*
 * Serializable request whose only field is a list of DBTableBean entries. Its chained setter,
 * equality and hash all depend on that list alone.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class TableDependencyRequestBean implements Serializable {
    private static final long serialVersionUID = 4233684081959347186L;
    private List<DBTableBean> tables;

    public List<DBTableBean> getTables() {
        return tables;
    }

    /**
     * Stores the caller's list itself without copying it.
     */
    public TableDependencyRequestBean setTables(List<DBTableBean> tables) {
        this.tables = tables;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The lists are compared in order, so the same tables given in a different order make the
        // two requests unequal.
        return o instanceof TableDependencyRequestBean
                && AssistUtils.equals(this.tables, ((TableDependencyRequestBean) o).tables);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares.
        return AssistUtils.hashCode(tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
