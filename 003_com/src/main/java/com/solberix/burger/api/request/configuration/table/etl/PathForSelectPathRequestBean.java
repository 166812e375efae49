/*
 * A request holding two table names, tableName and currentTableName. It has equals, hashCode and
 * toString over both names and a clone that copies them.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PathForSelectPathRequestBean implements Bean {
    private String tableName;
    private String currentTableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getCurrentTableName() {
        return currentTableName;
    }

    public void setCurrentTableName(String currentTableName) {
        this.currentTableName = currentTableName;
    }

    @Override
    public boolean equals(Object obj) {
        // Each name is compared with its own counterpart. Swapping tableName and currentTableName
        // therefore gives a request that does not equal the first one unless the two names are the
        // same.
        return obj instanceof PathForSelectPathRequestBean && AssistUtils.equals(tableName, ((PathForSelectPathRequestBean) obj).tableName) && AssistUtils.equals(currentTableName, ((PathForSelectPathRequestBean) obj).currentTableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, currentTableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PathForSelectPathRequestBean clone() {
        // Both fields are strings, so copying the references gives a clone whose fields cannot
        // change under the original, without needing BeanCloneUtils.
        PathForSelectPathRequestBean clone = new PathForSelectPathRequestBean();
        clone.setTableName(this.tableName);
        clone.setCurrentTableName(this.currentTableName);
        return clone;
    }
}
