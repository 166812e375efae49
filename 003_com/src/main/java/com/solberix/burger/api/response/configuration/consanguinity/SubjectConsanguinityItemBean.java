/*
 * Describes one entry of a flat subject lineage: a String id, an int type and the list of parent
 * ids, so links between entries go through id strings rather than object references. equals,
 * hashCode and clone all cover the same three fields.
 */
package com.solberix.burger.api.response.configuration.consanguinity;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SubjectConsanguinityItemBean implements Bean {

    private String id;

    private int type;

    /**
     * Unlike the list fields in the other beans, this starts as null, so readers must handle a
     * missing parent list.
     */
    private List<String> fatherItemIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getFatherItemIds() {
        return fatherItemIds;
    }

    public void setFatherItemIds(List<String> fatherItemIds) {
        this.fatherItemIds = fatherItemIds;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SubjectConsanguinityItemBean) {
            return AssistUtils.equals(this.type, ((SubjectConsanguinityItemBean) o).type)  && AssistUtils.equals(this.id, ((SubjectConsanguinityItemBean) o).id)  && AssistUtils.equals(this.fatherItemIds, ((SubjectConsanguinityItemBean) o).fatherItemIds) ;
        }
        return false;
    }


    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.type, this.fatherItemIds);
    }

    @Override
    public SubjectConsanguinityItemBean clone() {
        SubjectConsanguinityItemBean subjectConsanguinityItemBean = new SubjectConsanguinityItemBean();
        subjectConsanguinityItemBean.setId(id);
        subjectConsanguinityItemBean.setType(type);
        // Uses BeanCloneUtils.clone rather than cloneBeans, matching a list whose elements are
        // Strings rather than Bean objects.
        subjectConsanguinityItemBean.setFatherItemIds(BeanCloneUtils.clone(fatherItemIds));
        return subjectConsanguinityItemBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
