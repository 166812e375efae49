/*
 * Pairs a tableName string with a success flag. Equality compares both fields through AssistUtils,
 * and clone builds a new instance by calling both setters.
 */
package com.solberix.burger.api.bean.update.taskevent;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableFinishMessageBean implements Bean {
    private String tableName;
    /**
     * A default-constructed bean has success false and tableName null until the setters run.
     */
    private boolean success;
    public TableFinishMessageBean() {}

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public boolean equals(Object obj) {
        // Both tableName and success must agree, and the boolean is boxed when passed to
        // AssistUtils.equals.
        return obj instanceof TableFinishMessageBean && AssistUtils.equals(this.tableName, ((TableFinishMessageBean) obj).tableName) &&
                AssistUtils.equals(this.success, ((TableFinishMessageBean) obj).success);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.success, this.success);
    }

    @Override
    public TableFinishMessageBean clone() {
        TableFinishMessageBean clone = new TableFinishMessageBean();
        clone.setSuccess(this.success);
        clone.setTableName(this.tableName);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
