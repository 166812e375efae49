/*
 * Mutable bean carrying a list of public data table ids. The list is kept by reference as passed,
 * so later changes to it show through the getter.
 */
package com.fr.dp.interfaces.domain.beans;

import java.util.List;

/**
 * Identifies several public data tables by their ids.
 */
public class TableIdsBean {

    private List<String> tableIds;

    public TableIdsBean() {
    }

    public TableIdsBean(List<String> tableIds) {
        this.tableIds = tableIds;
    }

    public List<String> getTableIds() {
        return tableIds;
    }

    public void setTableIds(List<String> tableIds) {
        this.tableIds = tableIds;
    }
}
