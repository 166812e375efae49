/*
 * Immutable result of a multi-table mapping request, pairing column mappings keyed by DBTable with
 * mappings keyed by a group string.
 */
package com.fr.dp.work.domain.dataobject;

import com.fr.dp.datasource.meta.DBTable;

import java.util.Map;

public class MultiMappingColumnsBean {

    /**
     * Keys rely on DBTable equality and hashing; the maps are stored as given, not copied.
     */
    private final Map<DBTable, TableMappingColumnsBean> tableMappings;
    private final Map<String, TableMappingColumnsBean> groupMappings;

    public MultiMappingColumnsBean(Map<DBTable, TableMappingColumnsBean> tableMappings, Map<String, TableMappingColumnsBean> groupMappings) {
        this.tableMappings = tableMappings;
        this.groupMappings = groupMappings;
    }

    public Map<DBTable, TableMappingColumnsBean> getTableMappings() {
        return tableMappings;
    }

    public Map<String, TableMappingColumnsBean> getGroupMappings() {
        return groupMappings;
    }
}
