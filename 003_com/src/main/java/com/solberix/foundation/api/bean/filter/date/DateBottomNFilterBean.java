/*
 * A date filter whose value is a boxed Long, with type code 30. It dispatches through
 * DateFilterBeanVisitor with its concrete type and includes the value in equality, hashing and
 * cloning.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

/**
 * Description: bottomN
 */
public class DateBottomNFilterBean extends AbstractDateFilterBean<Long> {

    /**
     * Boxed, so it can be null; the setter accepts any value, including zero or negative ones,
     * without checks.
     */
    private Long filterValue;


    @Override
    public int getFilterType() {
        return 30;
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
        return o instanceof DateBottomNFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBottomNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBottomNFilterBean clone() {
        DateBottomNFilterBean bean = new DateBottomNFilterBean();
        cloneValueTo(bean);
        // Long is immutable, so the clone can share the same object.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Long getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Long filterValue) {
        this.filterValue = filterValue;
    }
}
