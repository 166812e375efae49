/*
 * String filter bean with a String operand and type code 4. It dispatches to
 * StringFilterBeanVisitor. Its equals, hashCode and clone each join the inherited state with that
 * operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringNoContainFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 4;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The visit overload for StringNoContainFilterBean is chosen from the static type of this.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and other classes, including StringContainFilterBean with the same text, compare
        // unequal.
        if (!(o instanceof StringNoContainFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNoContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals checks, so equal instances hash alike.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNoContainFilterBean clone() {
        StringNoContainFilterBean filterBean = new StringNoContainFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so the copy reuses the reference.
        filterBean.setFilterValue(this.filterValue);
        return filterBean;
    }

    @Override
    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }
}
