/*
 * Carries a list of table names and two integer codes, a limit type and a scene type, as one
 * request. equals, hashCode and clone each cover those three fields together.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TriggerTableCacheDataRequestBean implements Bean {
    private List<String> tableNames;
    /**
     * The primitive int fields read 0 when their setters are never called, so an unset code cannot
     * be told apart from an explicit 0.
     */
    private int limitType;
    private int sceneType;

    public TriggerTableCacheDataRequestBean() {
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    @Override
    public boolean equals(Object o) {
        // The int fields are autoboxed to Integer so they can go through AssistUtils.equals the
        // same way as the list.
        return o instanceof TriggerTableCacheDataRequestBean &&
                AssistUtils.equals(limitType, ((TriggerTableCacheDataRequestBean) o).limitType) &&
                AssistUtils.equals(sceneType, ((TriggerTableCacheDataRequestBean) o).sceneType) &&
                AssistUtils.equals(tableNames, ((TriggerTableCacheDataRequestBean) o).tableNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableNames, limitType, sceneType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TriggerTableCacheDataRequestBean clone() {
        TriggerTableCacheDataRequestBean triggerTableCacheDataRequestBean = new TriggerTableCacheDataRequestBean();
        // The name list is passed through BeanCloneUtils.clone, while the two ints are copied by
        // value.
        triggerTableCacheDataRequestBean.setTableNames(BeanCloneUtils.clone(this.tableNames));
        triggerTableCacheDataRequestBean.setLimitType(limitType);
        triggerTableCacheDataRequestBean.setSceneType(sceneType);
        return triggerTableCacheDataRequestBean;
    }
}
