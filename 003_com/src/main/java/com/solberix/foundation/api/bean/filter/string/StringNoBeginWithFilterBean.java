/*
 * String filter bean with a String operand and type code 6. It is visited through
 * StringFilterBeanVisitor. Its equals, hashCode and clone each pair the inherited state with that
 * operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringNoBeginWithFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 6;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The static type of this makes the compiler bind visit(StringNoBeginWithFilterBean).
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument or another class yields false, so StringBeginWithFilterBean never
        // matches even with equal text.
        if (!(o instanceof StringNoBeginWithFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNoBeginWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Uses the same parts as equals, keeping the hash contract.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNoBeginWithFilterBean clone() {
        StringNoBeginWithFilterBean filterBean = new StringNoBeginWithFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so the copy may share the same reference.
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
