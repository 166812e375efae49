/*
 * Wraps a list of SimpleTableBean values so a response carries them under the JSON key tables, in
 * the same shape as the wrapper for full table descriptions but with the simpler table type.
 * create and setTables keep the caller's list, and clone passes it through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.burger.api.bean.configuration.table.SimpleTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReportSimpleTableBeanResponseBean implements Bean {
    @JsonProperty("tables")
    private List<SimpleTableBean> tables;

    /**
     * Stores the list as given, so null or empty input passes through unchanged.
     */
    public static ReportSimpleTableBeanResponseBean create(List<SimpleTableBean> tables) {
        ReportSimpleTableBeanResponseBean bean = new ReportSimpleTableBeanResponseBean();
        bean.setTables(tables);
        return bean;
    }

    public List<SimpleTableBean> getTables() {
        return tables;
    }

    public void setTables(List<SimpleTableBean> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        // Only the tables list decides equality, and hashCode uses the same list, so the two stay
        // consistent.
        return o instanceof ReportSimpleTableBeanResponseBean
                && AssistUtils.equals(tables, ((ReportSimpleTableBeanResponseBean) o).tables);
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
    public ReportSimpleTableBeanResponseBean clone() {
        ReportSimpleTableBeanResponseBean bean = new ReportSimpleTableBeanResponseBean();
        bean.setTables(BeanCloneUtils.cloneBeans(tables));
        return bean;

    }
}
