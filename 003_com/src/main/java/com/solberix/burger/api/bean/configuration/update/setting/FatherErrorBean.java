/*
 * Pairs a table name with an error message for that table, and gives value equality, hashing and
 * copying over both strings.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * An error of a table's update that comes from a table it depends on.
 */
public class FatherErrorBean implements Bean {
    private String tableName;
    private String errorMessage;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Both the table name and the message must match for two beans to be equal; a different
     * message for the same table gives an unequal bean.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FatherErrorBean)) {
            return false;
        }
        FatherErrorBean that = (FatherErrorBean) o;
        return AssistUtils.equals(tableName, that.tableName)
                && AssistUtils.equals(errorMessage, that.errorMessage);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, errorMessage);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Builds a new bean with the same two strings; strings are immutable, so sharing them does not
     * tie the copies together.
     */
    @Override
    public FatherErrorBean clone() {
        FatherErrorBean clone = new FatherErrorBean();
        clone.tableName = tableName;
        clone.errorMessage = errorMessage;
        return clone;
    }
}
