/*
 * Holds the input for merging subjects: the source subject ids, the target subject id and an
 * integer replace type. equals, hashCode and clone cover all three fields.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectMergeRequestBean implements Bean {
    /**
     * Starts as an empty ArrayList so a freshly built bean returns a list rather than null, though
     * setSubjectIds can still put null or a caller's own list here.
     */
    private List<String> subjectIds = new ArrayList<String>();
    private String targetSubjectId;
    /**
     * A primitive int, so it is 0 when never set.
     */
    private int replaceType;

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String getTargetSubjectId() {
        return targetSubjectId;
    }

    public void setTargetSubjectId(String targetSubjectId) {
        this.targetSubjectId = targetSubjectId;
    }

    public int getReplaceType() {
        return replaceType;
    }

    public void setReplaceType(int replaceType) {
        this.replaceType = replaceType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectMergeRequestBean && AssistUtils.equals(this.replaceType, ((SubjectMergeRequestBean) o).replaceType) &&
                AssistUtils.equals(this.subjectIds, ((SubjectMergeRequestBean) o).subjectIds)
                && AssistUtils.equals(this.targetSubjectId, ((SubjectMergeRequestBean) o).targetSubjectId);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectIds, targetSubjectId, replaceType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectMergeRequestBean clone() {
        SubjectMergeRequestBean bean = new SubjectMergeRequestBean();
        // Only the list goes through BeanCloneUtils.clone; the String id and the int are copied by
        // assignment.
        bean.setSubjectIds(BeanCloneUtils.clone(this.subjectIds));
        bean.setTargetSubjectId(this.targetSubjectId);
        bean.setReplaceType(this.replaceType);
        return bean;
    }
}
