/*
 * Date filter bean whose value is a StringBelongFilterValueBean, under type code 53. It reaches
 * visitors through visit(DateNoBelongStringFilterBean), and equality, hashing and cloning each
 * combine the inherited state with that value bean.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

public class DateNoBelongStringFilterBean extends AbstractDateFilterBean<StringBelongFilterValueBean> {
    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 53;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // The static type of this decides the overload, so this override has to stay in the
        // subclass.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // && short-circuits, so the cast runs only after instanceof has succeeded; null yields
        // false.
        return o instanceof DateNoBelongStringFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoBelongStringFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Built from super.hashCode() and the value, the same two things equals checks.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoBelongStringFilterBean clone() {
        DateNoBelongStringFilterBean columnBean = new DateNoBelongStringFilterBean();
        cloneValueTo(columnBean);
        // The value bean is passed through BeanCloneUtils.cloneBean, so the clone holds its own
        // copy instead of a reference shared with this bean.
        columnBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return columnBean;
    }


    @Override
    public StringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(StringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
