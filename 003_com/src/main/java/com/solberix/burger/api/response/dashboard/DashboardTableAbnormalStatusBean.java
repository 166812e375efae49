/*
 * Reports which table names are in a normal state and which are abnormal, as two separate lists of
 * strings. create fills both lists at once, and the setters keep the caller's list references.
 * equals and hashCode are built from both lists. clone passes each list through
 * BeanCloneUtils.clone before setting it on the new bean.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class DashboardTableAbnormalStatusBean implements Bean {
    private List<String> normalTables;
    private List<String> abnormalTables;

    /**
     * Either list may be null or empty; nothing here checks them, and the same list objects are
     * held, so later changes by the caller show through this bean.
     */
    public static DashboardTableAbnormalStatusBean create(List<String> normalTables, List<String> abnormalTables) {
        DashboardTableAbnormalStatusBean dashboardTableAbnormalStatusBean = new DashboardTableAbnormalStatusBean();
        dashboardTableAbnormalStatusBean.setNormalTables(normalTables);
        dashboardTableAbnormalStatusBean.setAbnormalTables(abnormalTables);
        return dashboardTableAbnormalStatusBean;
    }

    public List<String> getNormalTables() {
        return normalTables;
    }

    public void setNormalTables(List<String> normalTables) {
        this.normalTables = normalTables;
    }

    public List<String> getAbnormalTables() {
        return abnormalTables;
    }

    public void setAbnormalTables(List<String> abnormalTables) {
        this.abnormalTables = abnormalTables;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DashboardTableAbnormalStatusBean
                && AssistUtils.equals(normalTables, ((DashboardTableAbnormalStatusBean) obj).normalTables)
                && AssistUtils.equals(abnormalTables, ((DashboardTableAbnormalStatusBean) obj).abnormalTables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(normalTables, abnormalTables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public Bean clone() {
        DashboardTableAbnormalStatusBean dashboardTableAbnormalStatusBean = new DashboardTableAbnormalStatusBean();
        // These lists hold String values, not beans, and go to BeanCloneUtils.clone, whereas the
        // bean-list classes in this package use cloneBeans.
        dashboardTableAbnormalStatusBean.setNormalTables(BeanCloneUtils.clone(normalTables));
        dashboardTableAbnormalStatusBean.setAbnormalTables(BeanCloneUtils.clone(abnormalTables));
        return dashboardTableAbnormalStatusBean;
    }
}
