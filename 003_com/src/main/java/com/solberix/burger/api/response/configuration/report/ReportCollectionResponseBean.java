/*
 * Wraps a list of report index entries as a single response bean, built through create or the
 * setter. Equality, hashing and text come from AssistUtils over that list, and clone sends the
 * list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ReportCollectionResponseBean implements Bean {

    private List<ReportIndexBean> availableReports;

    /**
     * Stores the passed list itself rather than a copy, so a null list stays null and later
     * changes to the caller's list appear in the bean.
     */
    public static ReportCollectionResponseBean create(List<ReportIndexBean> reports) {
        ReportCollectionResponseBean bean = new ReportCollectionResponseBean();
        bean.setAvailableReports(reports);
        return bean;
    }

    public List<ReportIndexBean> getAvailableReports() {
        return availableReports;
    }

    public void setAvailableReports(List<ReportIndexBean> availableReports) {
        this.availableReports = availableReports;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportCollectionResponseBean
                && AssistUtils.equals(this.availableReports, ((ReportCollectionResponseBean) o).availableReports);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(availableReports);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportCollectionResponseBean clone() {
        ReportCollectionResponseBean clone = new ReportCollectionResponseBean();
        clone.setAvailableReports(BeanCloneUtils.cloneBeans(this.availableReports));
        return clone;
    }
}
