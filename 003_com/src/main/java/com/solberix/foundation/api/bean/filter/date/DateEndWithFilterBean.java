/*
 * Date filter bean holding one String value under type code 48. Visitors reach it through their
 * DateEndWithFilterBean overload, and equality, hashing and copying combine the inherited state
 * with that String.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateEndWithFilterBean extends AbstractDateFilterBean<String> {
    private String filterValue;


    @Override
    public int getFilterType() {
        return 48;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Overloads resolve at compile time, so this override must stay here for
        // visit(DateEndWithFilterBean) to be chosen rather than some other overload.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateEndWithFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateEndWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Mixes the same two inputs that equals compares, so equal beans get equal hash codes.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateEndWithFilterBean clone() {
        DateEndWithFilterBean columnBean = new DateEndWithFilterBean();
        cloneValueTo(columnBean);
        // Sharing the String reference is enough here, since strings cannot change.
        columnBean.setFilterValue(this.filterValue);
        return columnBean;
    }


    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
