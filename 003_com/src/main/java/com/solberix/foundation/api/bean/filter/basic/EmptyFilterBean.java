/*
 * A filter bean with no value, typed Void, told apart from other beans by type code 37. It goes
 * through the general visitor dispatch and relies on base-class state for equality and cloning.
 */
package com.solberix.foundation.api.bean.filter.basic;

import com.solberix.foundation.api.bean.filter.AbstractFilterBean;
import com.solberix.foundation.api.bean.filter.FilterBeanVisitor;
import com.fr.stable.AssistUtils;

public class EmptyFilterBean extends AbstractFilterBean<Void> {
    /**
     * Void has no instances, so this field can only ever hold null.
     */
    private Void filterValue;

    @Override
    public int getFilterType() {
        return 37;
    }

    @Override
    public <T> T accept(FilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Both fields are always null, so this reduces to the class check plus super.equals.
        return o instanceof EmptyFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((EmptyFilterBean) o).filterValue);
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
    public EmptyFilterBean clone() {
        EmptyFilterBean bean = new EmptyFilterBean();
        cloneValueTo(bean);
        // Copies null, because filterValue can hold nothing else.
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
