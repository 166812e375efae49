/*
 * Carries a table name plus a boolean inherit flag as one request value; equals and hashCode cover
 * both fields, and clone rebuilds a new instance through the setters.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableInheritStatusTriggerRequestBean implements Bean {

    private String tableName;
    /**
     * A primitive, so it is never null and stays false when a caller or payload never sets it.
     */
    private boolean inherit;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    @Override
    public boolean equals(Object obj) {
        // The flag is compared before the name, so beans whose flags differ fail without touching
        // the string; a null argument fails the instanceof test and yields false.
        return obj instanceof TableInheritStatusTriggerRequestBean
                && AssistUtils.equals(inherit, ((TableInheritStatusTriggerRequestBean) obj).inherit)
                && AssistUtils.equals(tableName, ((TableInheritStatusTriggerRequestBean) obj).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, inherit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableInheritStatusTriggerRequestBean clone() {
        TableInheritStatusTriggerRequestBean clone = new TableInheritStatusTriggerRequestBean();
        clone.setTableName(tableName);
        clone.setInherit(inherit);
        return clone;
    }
}
