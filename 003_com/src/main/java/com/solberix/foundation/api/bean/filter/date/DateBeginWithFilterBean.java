/*
 * A date filter whose value is a plain String, with type code 46. It dispatches to
 * DateFilterBeanVisitor with its concrete type and compares, hashes and clones the string
 * alongside base-class state.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

/**
 * Description: BeginWith
 */
public class DateBeginWithFilterBean extends AbstractDateFilterBean<String> {

    /**
     * May be null; the setter accepts any string without checks.
     */
    private String filterValue;

    @Override
    public int getFilterType() {
        return 46;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateBeginWithFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBeginWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBeginWithFilterBean clone() {
        DateBeginWithFilterBean bean = new DateBeginWithFilterBean();
        cloneValueTo(bean);
        // Assigned directly because String is immutable, unlike the bean-typed values that other
        // date filters pass through BeanCloneUtils.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
