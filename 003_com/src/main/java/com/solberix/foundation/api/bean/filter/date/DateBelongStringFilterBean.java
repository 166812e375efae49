/*
 * A date filter whose value is a StringBelongFilterValueBean, with type code 52. It follows the
 * date-bean pattern: visitor dispatch on the concrete type, equals and hashCode that include the
 * value, and a clone that copies base state before the value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

/**
 * Description:belong string
 */
public class DateBelongStringFilterBean extends AbstractDateFilterBean<StringBelongFilterValueBean> {
    /**
     * The value type comes from the string value package, yet the bean dispatches as a date filter
     * through DateFilterBeanVisitor.
     */
    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 52;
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
        return o instanceof DateBelongStringFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBelongStringFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBelongStringFilterBean clone() {
        DateBelongStringFilterBean bean = new DateBelongStringFilterBean();
        cloneValueTo(bean);
        // The value passes through BeanCloneUtils.cloneBean instead of plain assignment, so the
        // clone's value is not simply this field's reference.
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public StringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(StringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
