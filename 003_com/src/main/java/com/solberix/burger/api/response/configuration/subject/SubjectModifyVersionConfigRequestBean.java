/*
 * Pairs a subject id with a SubjectVersionConfigBean holding its version settings, and defines
 * equality, hashing and cloning over that pair.
 */
package com.solberix.burger.api.response.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class SubjectModifyVersionConfigRequestBean implements Bean {

    private String subjectId;

    private SubjectVersionConfigBean versionInfo;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public SubjectVersionConfigBean getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(SubjectVersionConfigBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when both the id and the nested version bean match, so the second half of the
        // result depends on SubjectVersionConfigBean's own equality.
        return obj instanceof SubjectModifyVersionConfigRequestBean &&
               AssistUtils.equals(subjectId,((SubjectModifyVersionConfigRequestBean)obj).subjectId) &&
               AssistUtils.equals(versionInfo,((SubjectModifyVersionConfigRequestBean)obj).versionInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectId, versionInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectModifyVersionConfigRequestBean clone() {
        // The id string is shared because it is immutable, while versionInfo is passed through
        // BeanCloneUtils.cloneBean instead of being reused as is.
        SubjectModifyVersionConfigRequestBean cloned = new SubjectModifyVersionConfigRequestBean();
        cloned.setSubjectId(subjectId);
        cloned.setVersionInfo(BeanCloneUtils.cloneBean(versionInfo));
        return cloned;
    }
}
