/*
 * Date filter bean under type code 31 whose value is a plain Object. It reaches visitors through
 * visit(DateNullFilterBean), and its equality, hashing and copying include both the inherited
 * state and that value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateNullFilterBean extends AbstractDateFilterBean<Object> {
    private Object filterValue;


    @Override
    public int getFilterType() {
        return 31;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Kept in the subclass, since Java picks the visit overload from the static type of this.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null fails instanceof, so the result is false without a cast.
        return o instanceof DateNullFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNullFilterBean clone() {
        DateNullFilterBean columnBean = new DateNullFilterBean();
        cloneValueTo(columnBean);
        // The Object is copied by reference, not cloned, so both beans end up pointing to the same
        // value.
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
