/*
 * Notification payload carrying a list of table names; equality and hashing depend on that list
 * alone.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class RelationUpdateNotifyBean implements Bean {


    /**
     * Has no initializer, so it is null until setTableNames runs. The getter returns the stored
     * list itself, so a caller that changes it changes this bean.
     */
    private List<String> tableNames;

    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }


    @Override
    public boolean equals(Object object) {
        return object instanceof RelationUpdateNotifyBean
                && AssistUtils.equals(this.tableNames, ((RelationUpdateNotifyBean) object).tableNames);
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
    public RelationUpdateNotifyBean clone() {
        RelationUpdateNotifyBean clone = new RelationUpdateNotifyBean();
        // The list is passed through BeanCloneUtils.clone before being set on the copy.
        clone.setTableNames(BeanCloneUtils.clone(this.tableNames));
        return clone;
    }
}
