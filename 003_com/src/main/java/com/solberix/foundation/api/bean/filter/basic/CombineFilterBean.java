/*
 * Base for filters whose value is a list of child FilterBeans. A general visitor first sees the
 * bean as CombineFilterBean, then a second dispatch through the subtype's
 * accept(CombineFilterBeanVisitor) reaches the concrete and or or class. Equality, hashing and
 * copying of the child list are shared here, and each subclass clone must call cloneValueTo.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.filter.AbstractFilterBean;
import com.solberix.foundation.api.bean.filter.CombineFilterBeanVisitor;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.solberix.foundation.api.bean.filter.FilterBeanVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

public abstract class CombineFilterBean extends AbstractFilterBean<List<FilterBean>> {
    private List<FilterBean> filterValue;

    @Override
    public <T> T accept(FilterBeanVisitor<T> visitor) {
        // Passes this with the static type CombineFilterBean, so the visitor's general combine
        // method runs rather than a subtype one.
        return visitor.visit(this);
    }

    public abstract <T> T accept(CombineFilterBeanVisitor<T> visitor);

    @Override
    public List<FilterBean> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(List<FilterBean> filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CombineFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((CombineFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public abstract CombineFilterBean clone();

    /**
     * The children go through BeanCloneUtils.cloneBeans before the base class copies its own
     * state, and the same clone object is returned for chaining.
     */
    protected CombineFilterBean cloneValueTo(CombineFilterBean clone) {
        clone.setFilterValue(BeanCloneUtils.cloneBeans(filterValue));
        super.cloneValueTo(clone);
        return clone;
    }
}
