/*
 * Date filter bean holding a String value, type code 51, dispatched to
 * visit(DateNoContainFilterBean). Equality, hashing and copying take in the inherited state
 * together with that String.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateNoContainFilterBean extends AbstractDateFilterBean<String> {
    private String filterValue;


    @Override
    public int getFilterType() {
        return 51;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // Kept per subclass, since the static type of this is what picks the visitor overload.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so it returns false with no cast attempted.
        return o instanceof DateNoContainFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateNoContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateNoContainFilterBean clone() {
        DateNoContainFilterBean columnBean = new DateNoContainFilterBean();
        cloneValueTo(columnBean);
        // The String reference is shared, which is harmless because strings are immutable;
        // inherited state is passed on by cloneValueTo beforehand.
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
