/*
 * A request bean pairing a subjectId string with a list of ConcernTablePositionBean entries.
 * Unlike the other request beans, its list field starts as an empty ArrayList, so a fresh bean
 * returns a usable list from getPositionList. Equality and hashing cover subjectId and the list,
 * and clone copies subjectId through the setter and passes the list to BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.request.configuration.concern;

import com.solberix.burger.api.response.configuration.concern.ConcernTablePositionBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ConcernPositionModifyRequestBean implements Bean {
    private String subjectId;
    /**
     * The initializer gives an empty list, but setPositionList stores whatever reference it
     * receives, including null. The non-null default therefore holds only until the setter is
     * called.
     */
    private List<ConcernTablePositionBean> positionList = new ArrayList<>();

    public ConcernPositionModifyRequestBean() {
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public List<ConcernTablePositionBean> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<ConcernTablePositionBean> positionList) {
        this.positionList = positionList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConcernPositionModifyRequestBean &&
                AssistUtils.equals(this.subjectId, ((ConcernPositionModifyRequestBean) o).subjectId) &&
                AssistUtils.equals(this.positionList, ((ConcernPositionModifyRequestBean) o).positionList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.subjectId, this.positionList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConcernPositionModifyRequestBean clone() {
        ConcernPositionModifyRequestBean clone = new ConcernPositionModifyRequestBean();
        clone.setSubjectId(this.subjectId);
        clone.setPositionList(BeanCloneUtils.cloneBeans(this.positionList));
        return clone;
    }
}
