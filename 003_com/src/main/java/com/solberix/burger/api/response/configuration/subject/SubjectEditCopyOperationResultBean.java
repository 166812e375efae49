/*
 * Groups the results of a copy made during subject editing: an edit session id plus one result
 * bean each for tables, reports, widgets and documents. It is built empty by the no-argument
 * constructor and filled through setters. Any field may be left unset, in which case its getter
 * returns null. equals, hashCode and clone all cover the same five fields.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.burger.api.response.configuration.doc.DocIndexBean;
import com.solberix.burger.api.response.configuration.report.ReportIndexBean;
import com.solberix.burger.api.response.configuration.report.WidgetIndexBean;
import com.solberix.burger.api.response.configuration.table.TableSaveResultBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class SubjectEditCopyOperationResultBean implements Bean {

    /**
     * A string, so clone can share it with the copy. The four result fields below are instead
     * passed through BeanCloneUtils.cloneBean.
     */
    private String subjectEditSessionId;
    private TableSaveResultBean tableResult;
    private ReportIndexBean reportResult;
    private WidgetIndexBean widgetResult;
    private DocIndexBean docResult;

    public String getSubjectEditSessionId() {
        return subjectEditSessionId;
    }

    public void setSubjectEditSessionId(String subjectEditSessionId) {
        this.subjectEditSessionId = subjectEditSessionId;
    }

    public TableSaveResultBean getTableResult() {
        return tableResult;
    }

    /**
     * This setter and the three below name their parameters after the bean types rather than the
     * fields, but each one stores straight into its matching field.
     */
    public void setTableResult(TableSaveResultBean tableSaveResultBean) {
        this.tableResult = tableSaveResultBean;
    }

    public ReportIndexBean getReportResult() {
        return reportResult;
    }

    public void setReportResult(ReportIndexBean reportIndexBean) {
        this.reportResult = reportIndexBean;
    }

    public WidgetIndexBean getWidgetResult() {
        return widgetResult;
    }

    public void setWidgetResult(WidgetIndexBean widgetIndexBean) {
        this.widgetResult = widgetIndexBean;
    }

    public DocIndexBean getDocResult() {
        return docResult;
    }

    public void setDocResult(DocIndexBean docIndexBean) {
        this.docResult = docIndexBean;
    }

    public SubjectEditCopyOperationResultBean() {
    }

    @Override
    public boolean equals(Object obj) {
        // Compares all five fields through AssistUtils.equals in the same order hashCode lists
        // them, and the two must be changed together.
        return obj instanceof SubjectEditCopyOperationResultBean &&
                AssistUtils.equals(subjectEditSessionId, ((SubjectEditCopyOperationResultBean) obj).subjectEditSessionId) &&
                AssistUtils.equals(tableResult, ((SubjectEditCopyOperationResultBean) obj).tableResult) &&
                AssistUtils.equals(reportResult, ((SubjectEditCopyOperationResultBean) obj).reportResult) &&
                AssistUtils.equals(widgetResult, ((SubjectEditCopyOperationResultBean) obj).widgetResult) &&
                AssistUtils.equals(docResult, ((SubjectEditCopyOperationResultBean) obj).docResult);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectEditSessionId, tableResult, reportResult, widgetResult, docResult);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectEditCopyOperationResultBean clone() {
        // Sets the widget result before the report result, which differs from the field order.
        // That has no effect, since each setter writes only its own field.
        SubjectEditCopyOperationResultBean subjectEditCopyOperationResultBean = new SubjectEditCopyOperationResultBean();
        subjectEditCopyOperationResultBean.setSubjectEditSessionId(this.subjectEditSessionId);
        subjectEditCopyOperationResultBean.setTableResult(BeanCloneUtils.cloneBean(this.tableResult));
        subjectEditCopyOperationResultBean.setWidgetResult(BeanCloneUtils.cloneBean(this.widgetResult));
        subjectEditCopyOperationResultBean.setReportResult(BeanCloneUtils.cloneBean(this.reportResult));
        subjectEditCopyOperationResultBean.setDocResult(BeanCloneUtils.cloneBean(this.docResult));
        return subjectEditCopyOperationResultBean;
    }
}
