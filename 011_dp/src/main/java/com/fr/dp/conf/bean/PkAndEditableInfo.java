/*
 * Returns schema tables together with the primary-key info of groups. Both lists are final
 * references stored as passed, with no copy or null check.
 */
package com.fr.dp.conf.bean;

import java.util.List;

public class PkAndEditableInfo {
    private final List<SchemaTablesBean> tables;
    private final List<GroupPkBean> groupPkBeans;

    public PkAndEditableInfo(List<SchemaTablesBean> tables, List<GroupPkBean> groupPkBeans) {
        this.tables = tables;
        this.groupPkBeans = groupPkBeans;
    }

    public List<SchemaTablesBean> getTables() {
        return tables;
    }

    public List<GroupPkBean> getGroupPkBeans() {
        return groupPkBeans;
    }
}
