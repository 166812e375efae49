/*
 * Date filter bean with a String value under type code 47, sent to
 * visit(DateNoBeginWithFilterBean). Its equals, hashCode and clone all rest on the inherited state
 * from AbstractDateFilterBean plus that one value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateNoBeginWithFilterBean extends AbstractDateFilterBean<String> {
    private String filterValue;


    @Override
    public int getFilterType() {
        return 47;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Repeated in each subclass because the overload is fixed by the static type of this at
        // compile time.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test guards the cast; null or other classes yield false.
        return o instanceof DateNoBeginWithFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoBeginWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoBeginWithFilterBean clone() {
        DateNoBeginWithFilterBean columnBean = new DateNoBeginWithFilterBean();
        cloneValueTo(columnBean);
        // The String is reused as-is, which is harmless because it is immutable; cloneValueTo
        // fills the inherited part first.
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
