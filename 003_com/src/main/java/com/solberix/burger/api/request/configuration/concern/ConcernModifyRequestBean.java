/*
 * A request bean with two lists of ConcernInfoBean, one under concernToAdd and one under
 * concernToDelete, so a single request can carry both kinds of change. Equality and hashing take
 * both lists in that order, and clone runs each list through BeanCloneUtils.cloneBeans separately.
 */
package com.solberix.burger.api.request.configuration.concern;

import com.solberix.burger.api.bean.configuration.concern.ConcernInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConcernModifyRequestBean implements Bean {
    /**
     * Both lists start null on a default-constructed bean, so a reader must allow for null when
     * only one side was set.
     */
    private List<ConcernInfoBean> concernToAdd;
    private List<ConcernInfoBean> concernToDelete;

    public ConcernModifyRequestBean() {

    }

    public List<ConcernInfoBean> getConcernToAdd() {
        return concernToAdd;
    }

    public void setConcernToAdd(List<ConcernInfoBean> concernToAdd) {
        this.concernToAdd = concernToAdd;
    }

    public List<ConcernInfoBean> getConcernToDelete() {
        return concernToDelete;
    }

    public void setConcernToDelete(List<ConcernInfoBean> concernToDelete) {
        this.concernToDelete = concernToDelete;
    }

    @Override
    public boolean equals(Object o) {
        // Both lists must agree. The same ConcernInfoBean placed in concernToAdd on one bean and
        // in concernToDelete on the other makes the two beans unequal.
        return o instanceof ConcernModifyRequestBean && AssistUtils.equals(this.concernToAdd, ((ConcernModifyRequestBean) o).concernToAdd)
                && AssistUtils.equals(this.concernToDelete, ((ConcernModifyRequestBean) o).concernToDelete);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.concernToAdd, this.concernToDelete);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConcernModifyRequestBean clone() {
        ConcernModifyRequestBean clone = new ConcernModifyRequestBean();
        clone.setConcernToAdd(BeanCloneUtils.cloneBeans(this.concernToAdd));
        clone.setConcernToDelete(BeanCloneUtils.cloneBeans(this.concernToDelete));
        return clone;
    }
}
