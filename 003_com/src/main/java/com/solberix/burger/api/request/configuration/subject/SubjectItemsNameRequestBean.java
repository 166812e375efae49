/*
 * Names one subject and carries three flags choosing which kinds of names are wanted: table,
 * widget and report names. equals, hashCode and clone all cover the id and the three flags.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SubjectItemsNameRequestBean implements Bean {
    private String subjectId;
    /**
     * The three flags default to false, so a request that sends none of them leaves all three
     * false.
     */
    private boolean needTableName;
    private boolean needWidgetName;
    private boolean needReportName;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isNeedTableName() {
        return needTableName;
    }

    public void setNeedTableName(boolean needTableName) {
        this.needTableName = needTableName;
    }

    public boolean isNeedWidgetName() {
        return needWidgetName;
    }

    public void setNeedWidgetName(boolean needWidgetName) {
        this.needWidgetName = needWidgetName;
    }

    public boolean isNeedReportName() {
        return needReportName;
    }

    public void setNeedReportName(boolean needReportName) {
        this.needReportName = needReportName;
    }

    @Override
    public boolean equals(Object o) {
        // The flags are checked before subjectId, and && stops at the first mismatch; for example,
        // a bean with needTableName true and the other two false equals another only if that one
        // has the same true/false pattern and the same id.
        return o instanceof SubjectItemsNameRequestBean && AssistUtils.equals(this.needTableName, ((SubjectItemsNameRequestBean) o).needTableName)
                && AssistUtils.equals(this.needWidgetName, ((SubjectItemsNameRequestBean) o).needWidgetName)
                && AssistUtils.equals(this.needReportName, ((SubjectItemsNameRequestBean) o).needReportName)
                && AssistUtils.equals(this.subjectId, ((SubjectItemsNameRequestBean) o).subjectId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, needTableName, needWidgetName, needReportName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectItemsNameRequestBean clone() {
        // subjectId is an immutable String and the flags are primitives, so copying by assignment
        // leaves the clone independent of this bean.
        SubjectItemsNameRequestBean bean = new SubjectItemsNameRequestBean();
        bean.setSubjectId(this.subjectId);
        bean.setNeedTableName(this.needTableName);
        bean.setNeedWidgetName(this.needWidgetName);
        bean.setNeedReportName(this.needReportName);
        return bean;
    }
}
