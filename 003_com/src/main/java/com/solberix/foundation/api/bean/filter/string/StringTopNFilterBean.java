/*
 * String filter bean whose operand is a Long count and whose type code is 38. It dispatches to
 * StringFilterBeanVisitor. That count, together with the inherited state, drives equals, hashCode
 * and clone.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringTopNFilterBean extends AbstractStringFilterBean<Long> {
    private Long filterValue;

    @Override
    public int getFilterType() {
        return 38;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The static type of this binds visit(StringTopNFilterBean) on the visitor.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and other classes, including StringBottomNFilterBean with the same count, compare
        // unequal.
        if (!(o instanceof StringTopNFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringTopNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans share a hash.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringTopNFilterBean clone() {
        StringTopNFilterBean filterBean = new StringTopNFilterBean();
        cloneValueTo(filterBean);
        // Long is immutable, so the copy shares the reference.
        filterBean.setFilterValue(this.filterValue);
        return filterBean;
    }

    @Override
    public Long getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Long filterValue) {
        this.filterValue = filterValue;
    }
}
