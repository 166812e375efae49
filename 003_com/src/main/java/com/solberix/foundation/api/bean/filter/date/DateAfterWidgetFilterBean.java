/*
 * A date filter whose value is a DateWidgetBean, with type code 45. It follows the same pattern as
 * the other date beans: visitor dispatch on the concrete type, equals and hashCode that include
 * the value, and a clone that copies base state before the value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateWidgetBean;
import com.fr.stable.AssistUtils;

/**
 * Description:afterWidget
 */
public class DateAfterWidgetFilterBean extends AbstractDateFilterBean<DateWidgetBean> {

    /**
     * Held by reference from the setter; only clone routes it through BeanCloneUtils.cloneBean.
     */
    private DateWidgetBean filterValue;

    @Override
    public int getFilterType() {
        return 45;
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
        // A DateAfterFilterBean never matches here, even with matching base state, because the
        // classes differ.
        return o instanceof DateAfterWidgetFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateAfterWidgetFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateAfterWidgetFilterBean clone() {
        DateAfterWidgetFilterBean bean = new DateAfterWidgetFilterBean();
        cloneValueTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public DateWidgetBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateWidgetBean filterValue) {
        this.filterValue = filterValue;
    }
}
