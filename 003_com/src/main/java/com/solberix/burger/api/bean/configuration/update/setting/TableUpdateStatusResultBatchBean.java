/*
 * Pairs a table name with one update status result. Both fields start null. equals and hashCode
 * cover both fields. clone shares the name string and passes the result through
 * BeanCloneUtils.cloneBean instead of assigning it directly.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class TableUpdateStatusResultBatchBean implements Bean {
    private String tableName;
    private TableUpdateStatusResultBean result;

    public TableUpdateStatusResultBatchBean() {
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public TableUpdateStatusResultBean getResult() {
        return this.result;
    }

    public void setResult(TableUpdateStatusResultBean result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object obj) {
        // The name is checked before the nested result, and && stops at the first mismatch, so
        // beans whose names differ never reach the larger comparison.
        return obj instanceof TableUpdateStatusResultBatchBean && AssistUtils.equals(this.tableName, ((TableUpdateStatusResultBatchBean) obj).tableName) && AssistUtils.equals(this.result, ((TableUpdateStatusResultBatchBean) obj).result);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.tableName, this.result});
    }

    @Override
    public TableUpdateStatusResultBatchBean clone() {
        TableUpdateStatusResultBatchBean bean = new TableUpdateStatusResultBatchBean();
        bean.setTableName(this.tableName);
        bean.setResult(BeanCloneUtils.cloneBean(this.result));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
