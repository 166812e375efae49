/*
 * Has the same shape as EmptyFilterBean but its own class and type code 36. It is a valueless bean
 * typed Void, passed to the visitor with the static type EmptyFormulaFilterBean, and a clone
 * carries only base-class state.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.filter.AbstractFilterBean;
import com.solberix.foundation.api.bean.filter.FilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class EmptyFormulaFilterBean extends AbstractFilterBean<Void> {
    /**
     * Always null, as Void has no instances, so equals and hashCode depend only on the class and
     * on base state.
     */
    private Void filterValue;

    @Override
    public int getFilterType() {
        return 36;
    }

    @Override
    public <T> T accept(FilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // An EmptyFilterBean is never equal to this bean, even though both carry only null,
        // because of this instanceof check.
        return o instanceof EmptyFormulaFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((EmptyFormulaFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public EmptyFormulaFilterBean clone() {
        EmptyFormulaFilterBean bean = new EmptyFormulaFilterBean();
        cloneValueTo(bean);
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Void getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Void filterValue) {
        this.filterValue = filterValue;
    }
}
