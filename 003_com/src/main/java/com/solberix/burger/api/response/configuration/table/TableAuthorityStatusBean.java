/*
 * Records whether a given user has authority on a given table, as a table name, a user id and a
 * boolean result. Two beans are equal only when all three match, so the same user and table with
 * different results compare unequal.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TableAuthorityStatusBean implements Bean {
    private String tableName;

    private String userId;

    /**
     * Defaults to false, so a bean whose flag was never set reads as having no authority.
     */
    private boolean existAuthority;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isExistAuthority() {
        return existAuthority;
    }

    public void setExistAuthority(boolean existAuthority) {
        this.existAuthority = existAuthority;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableAuthorityStatusBean &&
                AssistUtils.equals(tableName, ((TableAuthorityStatusBean) obj).tableName) &&
                AssistUtils.equals(userId, ((TableAuthorityStatusBean) obj).userId) &&
                AssistUtils.equals(existAuthority, ((TableAuthorityStatusBean) obj).existAuthority);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, userId, existAuthority);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableAuthorityStatusBean clone() {
        TableAuthorityStatusBean clone = new TableAuthorityStatusBean();
        // The fields are Strings or a primitive, so copying them yields a separate clone, and the
        // order of the setter calls does not matter.
        clone.setUserId(this.userId);
        clone.setTableName(this.tableName);
        clone.setExistAuthority(this.existAuthority);
        return clone;
    }
}
