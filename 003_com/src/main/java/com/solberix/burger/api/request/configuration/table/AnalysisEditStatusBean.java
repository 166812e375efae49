/*
 * Carries a client id, a table name and a new-or-existing flag as one request value, read from
 * JSON whose flag key is "isNew". Equality, hashing and copying all cover the same three fields,
 * so beans that compare equal also hash alike, and a clone holds the same values as its source.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class AnalysisEditStatusBean implements Bean {
    private String clientId;
    private String tableName;
    /**
     * Jackson reads and writes this field under the key "isNew" rather than under the field name.
     */
    @JsonProperty("isNew")
    private boolean newCreate;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isNewCreate() {
        return newCreate;
    }

    public void setNewCreate(boolean newCreate) {
        this.newCreate = newCreate;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null or foreign argument return false before any cast is
        // tried.
        return  o instanceof AnalysisEditStatusBean &&
                AssistUtils.equals(this.newCreate, ((AnalysisEditStatusBean) o).newCreate)
                && AssistUtils.equals(this.clientId, ((AnalysisEditStatusBean) o).clientId)
                && AssistUtils.equals(this.tableName, ((AnalysisEditStatusBean) o).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(clientId, tableName, newCreate);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisEditStatusBean clone() {
        AnalysisEditStatusBean analysisEditStatusBean = new AnalysisEditStatusBean();
        analysisEditStatusBean.setClientId(this.clientId);
        analysisEditStatusBean.setNewCreate(this.newCreate);
        analysisEditStatusBean.setTableName(this.tableName);
        return analysisEditStatusBean;
    }
}
