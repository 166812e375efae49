/*
 * Date filter bean with a String value under type code 49, handled by
 * visit(DateNoEndWithFilterBean). Its equals, hashCode and clone are built on the inherited state
 * plus that value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateNoEndWithFilterBean extends AbstractDateFilterBean<String> {
    private String filterValue;


    @Override
    public int getFilterType() {
        return 49;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Overload resolution follows the static type of this, so each concrete bean carries its
        // own accept.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Both the inherited check and the String comparison must pass; null or foreign types
        // yield false.
        return o instanceof DateNoEndWithFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoEndWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoEndWithFilterBean clone() {
        DateNoEndWithFilterBean columnBean = new DateNoEndWithFilterBean();
        cloneValueTo(columnBean);
        // Sharing the String is enough, since it cannot be changed.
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
