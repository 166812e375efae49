/*
 * Holds a report id, report name and long initTime in a mutable bean, in the same shape as the
 * document item bean. The create factory sets all three fields, equals and hashCode work over
 * those three, and clone copies them into a new instance.
 */
package com.solberix.burger.api.bean.configuration.item;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ReportItemBean implements Bean {
    private String reportId;
    private String reportName;
    private long initTime;

    /**
     * Performs no validation. A null id or name, and any initTime including zero or negative
     * values, are stored unchanged.
     */
    public static ReportItemBean create(String reportId, String reportName, long initTime) {
        ReportItemBean itemBean = new ReportItemBean();
        itemBean.setReportId(reportId);
        itemBean.setReportName(reportName);
        itemBean.setInitTime(initTime);
        return itemBean;
    }


    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    /**
     * The long initTime is compared first. Reports with the same id and name but initTime 0 and 5
     * are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReportItemBean
                && AssistUtils.equals(this.initTime, ((ReportItemBean) obj).initTime)
                && AssistUtils.equals(this.reportId, ((ReportItemBean) obj).reportId)
                && AssistUtils.equals(this.reportName, ((ReportItemBean) obj).reportName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(reportId, reportName, initTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Strings are immutable, so copying the same references gives a clone that can be changed
     * through its setters without affecting this bean.
     */
    @Override
    public ReportItemBean clone() {
        ReportItemBean bean = new ReportItemBean();
        bean.setReportId(this.reportId);
        bean.setReportName(this.reportName);
        bean.setInitTime(this.initTime);
        return bean;
    }
}
