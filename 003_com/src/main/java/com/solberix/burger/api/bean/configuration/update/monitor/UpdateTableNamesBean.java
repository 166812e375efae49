/*
 * Carries a list of table names for update monitoring, with equality and hashing over that single
 * list and a clone that routes the list through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 更新表名列表
 *
 */
public class UpdateTableNamesBean implements Bean {
    /**
     * May be null or empty; nothing here validates it, and the getter returns the stored reference
     * itself, so a caller that changes the returned list changes this bean.
     */
    private List<String> tableNames;

    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    @Override
    public boolean equals(Object obj) {

        return obj instanceof UpdateTableNamesBean &&
                AssistUtils.equals(this.tableNames, ((UpdateTableNamesBean) obj).tableNames);
    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.tableNames);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTableNamesBean clone() {
        UpdateTableNamesBean bean = new UpdateTableNamesBean();
        bean.setTableNames(BeanCloneUtils.clone(tableNames));
        return bean;
    }
}
