/*
 * Date filter bean whose value is a DateValueWrapperBean, under type code 27. It dispatches to
 * visit(DateEqualFilterBean), bases equals and hashCode on the inherited state plus the value, and
 * gives each clone its own copy of the value bean.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateEqualFilterBean extends AbstractDateFilterBean<DateValueWrapperBean> {
    private DateValueWrapperBean filterValue;


    @Override
    public int getFilterType() {
        return 27;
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
        // The cast after instanceof is reached only when the first check passed, so null and
        // foreign types end as false.
        return o instanceof DateEqualFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateEqualFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Uses the same inputs as equals, keeping the equals and hashCode contract.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateEqualFilterBean clone() {
        DateEqualFilterBean columnBean = new DateEqualFilterBean();
        cloneValueTo(columnBean);
        // The value bean goes through BeanCloneUtils.cloneBean instead of being shared. A clone
        // then holds a separate value object, unlike the String-valued siblings, which share their
        // immutable value.
        columnBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return columnBean;
    }


    @Override
    public DateValueWrapperBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateValueWrapperBean filterValue) {
        this.filterValue = filterValue;
    }
}
