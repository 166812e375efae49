/*
 * Carries a save-as request for a report: the subject id, the id of the report being copied and
 * the name for the copy. All three fields are Strings, compared in equals and hashed in hashCode
 * through AssistUtils, with no checks here on null or empty values.
 */
package com.solberix.burger.api.request.configuration.report;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ReportSaveAsRequestBean implements Bean {
    private String subjectId;
    private String originReportId;
    private String name;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getOriginReportId() {
        return originReportId;
    }

    public void setOriginReportId(String originReportId) {
        this.originReportId = originReportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReportSaveAsRequestBean
                && AssistUtils.equals(subjectId, ((ReportSaveAsRequestBean) obj).subjectId)
                && AssistUtils.equals(originReportId, ((ReportSaveAsRequestBean) obj).originReportId)
                && AssistUtils.equals(name, ((ReportSaveAsRequestBean) obj).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, originReportId, name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ReportSaveAsRequestBean clone() {
        // A field-by-field copy is enough here: every field is an immutable String, so sharing the
        // references leaves the clone independent, and the order of the setter calls has no
        // effect.
        ReportSaveAsRequestBean bean = new ReportSaveAsRequestBean();
        bean.setSubjectId(subjectId);
        bean.setName(name);
        bean.setOriginReportId(originReportId);
        return bean;
    }
}
