/*
 * Carries three ids for an edit session, a user and an edit key, plus two flags named for forcing
 * the close and for generating a temporary draft. All five fields take part in equals, hashCode
 * and clone, and none of them is a mutable object, so clone copies values directly.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class SubjectExitRequestBean implements Bean {
    private String subjectEditSessionId;
    private String userId;
    private String editKeyId;
    /**
     * Both flags are primitive booleans, so a request that omits them reads as false rather than
     * as unset.
     */
    private boolean forceClose;
    private boolean generateTempDraft;

    public String getSubjectEditSessionId() {
        return subjectEditSessionId;
    }

    public void setSubjectEditSessionId(String subjectEditSessionId) {
        this.subjectEditSessionId = subjectEditSessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEditKeyId() {
        return editKeyId;
    }

    public void setEditKeyId(String editKeyId) {
        this.editKeyId = editKeyId;
    }

    public boolean isForceClose() {
        return forceClose;
    }

    public void setForceClose(boolean forceClose) {
        this.forceClose = forceClose;
    }

    public boolean isGenerateTempDraft() {
        return generateTempDraft;
    }

    public void setGenerateTempDraft(boolean generateTempDraft) {
        this.generateTempDraft = generateTempDraft;
    }

    @Override
    public boolean equals(Object o) {
        // Each of the five fields must match; adding a field means adding it here, in hashCode and
        // in clone, or copies will stop comparing equal to their source.
        return o instanceof SubjectExitRequestBean && AssistUtils.equals(this.forceClose, ((SubjectExitRequestBean) o).forceClose)
                && AssistUtils.equals(this.generateTempDraft, ((SubjectExitRequestBean) o).generateTempDraft)
                && AssistUtils.equals(this.subjectEditSessionId, ((SubjectExitRequestBean) o).subjectEditSessionId)
                && AssistUtils.equals(this.userId, ((SubjectExitRequestBean) o).userId)
                && AssistUtils.equals(this.editKeyId, ((SubjectExitRequestBean) o).editKeyId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectEditSessionId, userId, editKeyId, forceClose, generateTempDraft);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectExitRequestBean clone() {
        // Every field is a String or a boolean, so plain assignment gives a copy that shares
        // nothing mutable with this bean.
        SubjectExitRequestBean bean = new SubjectExitRequestBean();
        bean.setSubjectEditSessionId(this.subjectEditSessionId);
        bean.setUserId(this.userId);
        bean.setEditKeyId(this.editKeyId);
        bean.setForceClose(this.forceClose);
        bean.setGenerateTempDraft(this.generateTempDraft);
        return bean;
    }
}
