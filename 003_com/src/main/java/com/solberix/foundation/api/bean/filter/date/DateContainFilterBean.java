/*
 * Holds one String filter value for a date column under type code 50. It hands itself to the
 * DateContainFilterBean overload of a DateFilterBeanVisitor, and it compares, hashes and copies
 * itself from the inherited state plus that value.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateContainFilterBean extends AbstractDateFilterBean<String> {
    private String filterValue;


    @Override
    public int getFilterType() {
        return 50;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Java picks the overload from the static type of this, so this call reaches
        // visit(DateContainFilterBean); every subclass repeats this override for that reason.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, and && stops before the cast, so null or other types give
        // false rather than a ClassCastException.
        return o instanceof DateContainFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateContainFilterBean clone() {
        DateContainFilterBean columnBean = new DateContainFilterBean();
        // The inherited part is filled by cloneValueTo; the String is then shared directly because
        // Java strings are immutable.
        cloneValueTo(columnBean);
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
