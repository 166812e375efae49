/*
 * Date filter bean under type code 32 whose value is typed only as Object. It is dispatched to
 * visit(DateNotNullFilterBean), and that value still takes part in equals, hashCode and clone
 * alongside the inherited state.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateNotNullFilterBean extends AbstractDateFilterBean<Object> {
    private Object filterValue;


    @Override
    public int getFilterType() {
        return 32;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // The override must stay here so that overload resolution on this picks the
        // DateNotNullFilterBean visit method.
        return visitor.visit(this);
    }


    @Override
    public boolean equals(Object o) {
        // Two instances with different Object values are unequal even when their inherited state
        // matches.
        return o instanceof DateNotNullFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNotNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNotNullFilterBean clone() {
        DateNotNullFilterBean columnBean = new DateNotNullFilterBean();
        cloneValueTo(columnBean);
        // The Object value is copied by reference and is not cloned, so the clone and the original
        // share it.
        columnBean.setFilterValue(this.filterValue);
        return columnBean;
    }


    @Override
    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }
}
