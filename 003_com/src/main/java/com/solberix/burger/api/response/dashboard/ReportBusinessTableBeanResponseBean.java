/*
 * Wraps a list of dashboard table descriptions so a response carries them under the single JSON
 * key tables. create and setTables store the caller's list as given. clone passes the list through
 * BeanCloneUtils.cloneBeans, and equals and hashCode depend only on that list.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReportBusinessTableBeanResponseBean implements Bean {
    @JsonProperty("tables")
    private List<DashboardTableInfoResponseBean> tables;
    /**
     * A null or empty list is stored unchanged; create adds no check of its own.
     */
    public static ReportBusinessTableBeanResponseBean create(List<DashboardTableInfoResponseBean> tables) {
        ReportBusinessTableBeanResponseBean bean = new ReportBusinessTableBeanResponseBean();
        bean.setTables(tables);
        return bean;
    }

    public List<DashboardTableInfoResponseBean> getTables() {
        return tables;
    }

    public void setTables(List<DashboardTableInfoResponseBean> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or any other class fails the instanceof test and gives false.
        return o instanceof ReportBusinessTableBeanResponseBean
                && AssistUtils.equals(tables, ((ReportBusinessTableBeanResponseBean) o).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportBusinessTableBeanResponseBean clone() {
        ReportBusinessTableBeanResponseBean bean = new ReportBusinessTableBeanResponseBean();
        bean.setTables(BeanCloneUtils.cloneBeans(tables));
        return bean;

    }
}
