/*
 * A date filter whose value is a DateRangeValueBean, with type code 23. Like the other date beans
 * it is reached through DateFilterBeanVisitor with its concrete type, and the range takes part in
 * equality, hashing and cloning.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateRangeValueBean;
import com.fr.stable.AssistUtils;

/**
 * Description: belong
 */
public class DateBelongFilterBean extends AbstractDateFilterBean<DateRangeValueBean> {

    /**
     * Set by reference; clone is the only method that passes it through BeanCloneUtils.cloneBean.
     */
    private DateRangeValueBean filterValue;


    @Override
    public int getFilterType() {
        return 23;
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
        // A DateBelongWidgetFilterBean or DateBelongStringFilterBean never equals this bean,
        // because the instanceof test names this exact class.
        return o instanceof DateBelongFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBelongFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBelongFilterBean clone() {
        DateBelongFilterBean bean = new DateBelongFilterBean();
        cloneValueTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public DateRangeValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateRangeValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
