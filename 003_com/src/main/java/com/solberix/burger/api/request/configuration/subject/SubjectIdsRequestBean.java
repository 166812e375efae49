/*
 * Wraps a single list of subject ids, with equals and hashCode over that list and a clone that
 * passes it through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectIdsRequestBean implements Bean {
    /**
     * Has no initial value, so the list is null until set; getSubjectIds returns this very list,
     * so changes made by callers show up in the bean.
     */
    private List<String> subjectIds;

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectIdsRequestBean&& AssistUtils.equals(this.subjectIds,((SubjectIdsRequestBean) o).subjectIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectIds);
    }


    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public SubjectIdsRequestBean clone() {
        SubjectIdsRequestBean bean = new SubjectIdsRequestBean();
        bean.setSubjectIds(BeanCloneUtils.clone(this.subjectIds));
        return bean;
    }
}
