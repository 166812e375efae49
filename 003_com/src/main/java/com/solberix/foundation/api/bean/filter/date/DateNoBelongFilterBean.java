/*
 * Date filter bean whose value is a DateRangeValueBean, under type code 24. Visitors receive it
 * through visit(DateNoBelongFilterBean), and its equals, hashCode and clone combine the inherited
 * state with the range value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.date.DateRangeValueBean;
import com.fr.stable.AssistUtils;

public class DateNoBelongFilterBean extends AbstractDateFilterBean<DateRangeValueBean> {
    private DateRangeValueBean filterValue;


    @Override
    public int getFilterType() {
        return 24;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Dispatch relies on this override living in the concrete class, since the overload choice
        // follows the static type of this.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateNoBelongFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoBelongFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Same inputs as equals, so equal beans hash alike.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoBelongFilterBean clone() {
        DateNoBelongFilterBean columnBean = new DateNoBelongFilterBean();
        cloneValueTo(columnBean);
        // The range bean is cloned through BeanCloneUtils.cloneBean rather than shared, so the
        // clone's value is a separate object from this bean's.
        columnBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return columnBean;
    }


    @Override
    public DateRangeValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(DateRangeValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
