/*
 * Pairs a table name with an engine type, and serves as the element type of
 * SubjectAnalysisTableAddRequestBean's source table list. Both strings take part in equals,
 * hashCode and clone.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableEngineBean implements Bean {
    private String tableName;
    private String engineType;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object o) {
        // A null or different-typed argument returns false at the instanceof test; otherwise both
        // strings must match.
        return  o instanceof TableEngineBean &&
                AssistUtils.equals(this.tableName, ((TableEngineBean) o).tableName)
                && AssistUtils.equals(this.engineType, ((TableEngineBean) o).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableEngineBean clone() {
        TableEngineBean engineBean = new TableEngineBean();
        engineBean.setTableName(this.tableName);
        engineBean.setEngineType(this.engineType);
        return engineBean;
    }
}
