/*
 * A date filter holding a DateValueWrapperBean with type code 25, built the same way as
 * DateAfterFilterBean. The value joins base state in equals and hashCode, and clone copies base
 * state first, then the value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateBeforeFilterBean extends AbstractDateFilterBean<DateValueWrapperBean> {
    /**
     * Stored by reference, so a caller keeping the wrapper shares it with this bean.
     */
    private DateValueWrapperBean filterValue;

    @Override
    public int getFilterType() {
        return 25;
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
        // The instanceof test keeps a DateAfterFilterBean with the same value from comparing
        // equal.
        return o instanceof DateBeforeFilterBean && super.equals(o) &&
                AssistUtils.equals(filterValue, ((DateBeforeFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public DateBeforeFilterBean clone() {
        DateBeforeFilterBean bean = new DateBeforeFilterBean();
        cloneValueTo(bean);
        // The value goes through BeanCloneUtils.cloneBean instead of plain assignment, as in the
        // other bean-valued date filters.
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
