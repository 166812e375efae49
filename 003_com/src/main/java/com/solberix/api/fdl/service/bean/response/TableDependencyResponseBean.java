/*
 * Carries a map from each DBTableBean to a list of DBTableBeans for a table-dependency response.
 * The setter keeps the caller's map reference, so later changes to that map or its lists show
 * through getDependencies and change the results of equals and hashCode, which delegate to
 * AssistUtils on the map. DBTableBean's own equals and hashCode decide which tables merge into one
 * key.
 */
package com.solberix.api.fdl.service.bean.response;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TableDependencyResponseBean implements Serializable {
    private static final long serialVersionUID = -285867914276462918L;

    private Map<DBTableBean, List<DBTableBean>> dependencies;

    public Map<DBTableBean, List<DBTableBean>> getDependencies() {
        return dependencies;
    }

    public TableDependencyResponseBean setDependencies(Map<DBTableBean, List<DBTableBean>> dependencies) {
        this.dependencies = dependencies;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableDependencyResponseBean
                && AssistUtils.equals(this.dependencies, ((TableDependencyResponseBean) o).dependencies);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{dependencies});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
