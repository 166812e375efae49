/*
 * Serializable request that pairs a user id with the DBTableBean whose table information is being
 * asked for. Both setters return this, so the request can be filled in with one chained call.
 */
package com.solberix.api.fdl.service.bean.request;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class DBTableInfoRequestBean implements Serializable {
    private static final long serialVersionUID = -5337275130244901162L;
    private String userId;
    /**
     * Holds the schema and name of the table being queried.
     */
    private DBTableBean table;

    public String getUserId() {
        return userId;
    }

    public DBTableInfoRequestBean setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public DBTableBean getTable() {
        return table;
    }

    public DBTableInfoRequestBean setTable(DBTableBean table) {
        this.table = table;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must match, so the same table requested by two different users gives two
        // unequal requests.
        return o instanceof DBTableInfoRequestBean
                && AssistUtils.equals(this.userId, ((DBTableInfoRequestBean) o).userId)
                && AssistUtils.equals(this.table, ((DBTableInfoRequestBean) o).table);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(userId, table);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
