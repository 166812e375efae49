/*
 * Holds the inputs for copying a subject: a target folder, a source id, a new name and two lists
 * of report and document ids. equals and hashCode compare all five fields, and clone builds a new
 * bean field by field.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectCopyRequestBean implements Bean{
    private String folderId;
    private String sourceId;
    private String name;
    /**
     * The getters below return the stored lists themselves, so a caller that adds to
     * getReportIds() or getDocIds() changes this bean too.
     */
    private List<String> reportIds;
    private List<String> docIds;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getReportIds() {
        return reportIds;
    }

    public void setReportIds(List<String> reportIds) {
        this.reportIds = reportIds;
    }

    public List<String> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<String> docIds) {
        this.docIds = docIds;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test makes a null or foreign argument return false; keep this method and
        // hashCode over the same five fields when adding one.
        return o instanceof SubjectCopyRequestBean&& AssistUtils.equals(this.folderId,((SubjectCopyRequestBean) o).folderId)
                && AssistUtils.equals(this.sourceId,((SubjectCopyRequestBean) o).sourceId)
                && AssistUtils.equals(this.name,((SubjectCopyRequestBean) o).name)
                && AssistUtils.equals(this.reportIds,((SubjectCopyRequestBean) o).reportIds)
                && AssistUtils.equals(this.docIds,((SubjectCopyRequestBean) o).docIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(folderId, sourceId, name, reportIds, docIds);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectCopyRequestBean clone() {
        SubjectCopyRequestBean bean = new SubjectCopyRequestBean();
        bean.setFolderId(this.folderId);
        bean.setSourceId(this.sourceId);
        bean.setName(this.name);
        // The two lists go through BeanCloneUtils.clone, while the three String fields are
        // immutable and are simply shared.
        bean.setReportIds(BeanCloneUtils.clone(this.reportIds));
        bean.setDocIds(BeanCloneUtils.clone(this.docIds));
        return bean;
    }
}
