/*
 * Carries a report rename request: the id of the report and a nested bean holding the name change.
 * equals and hashCode both use exactly these two fields through AssistUtils, so requests with the
 * same id and equal name beans are interchangeable as map keys, and clone returns a new request
 * whose nested bean goes through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.request.configuration.report;

import com.solberix.burger.api.request.configuration.pack.ResourceNameUpdateRequestBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ReportRenameRequestBean implements Bean {
    private String reportId;
    private ResourceNameUpdateRequestBean nameUpdateBean;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public ResourceNameUpdateRequestBean getNameUpdateBean() {
        return nameUpdateBean;
    }

    public void setNameUpdateBean(ResourceNameUpdateRequestBean nameUpdateBean) {
        this.nameUpdateBean = nameUpdateBean;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so comparing against null returns false before any cast
        // runs.
        return obj instanceof ReportRenameRequestBean
                && AssistUtils.equals(reportId, ((ReportRenameRequestBean) obj).reportId)
                && AssistUtils.equals(nameUpdateBean, ((ReportRenameRequestBean) obj).nameUpdateBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(reportId, nameUpdateBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportRenameRequestBean clone() {
        ReportRenameRequestBean bean = new ReportRenameRequestBean();
        bean.setReportId(reportId);
        bean.setNameUpdateBean(BeanCloneUtils.cloneBean(nameUpdateBean));
        return bean;
    }
}
