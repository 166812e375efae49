/*
 * Pairs a report id with an int share type for migration; equals, hashCode and clone all cover
 * both fields.
 */
package com.solberix.burger.api.bean.configuration.migration.report;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ReportShareConfigBean implements Bean {
    private String reportId;
    /**
     * Defaults to 0, and setType stores any int without checking it.
     */
    private int type;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportShareConfigBean
                && AssistUtils.equals(type, ((ReportShareConfigBean) o).type)
                && AssistUtils.equals(reportId, ((ReportShareConfigBean) o).reportId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(reportId, type);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportShareConfigBean clone() {
        // reportId is an immutable String and type an int, so direct assignment gives a copy that
        // shares nothing mutable.
        ReportShareConfigBean clone = new ReportShareConfigBean();
        clone.setReportId(this.reportId);
        clone.setType(this.type);
        return clone;
    }
}
