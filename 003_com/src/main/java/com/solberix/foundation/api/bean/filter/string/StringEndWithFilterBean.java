/*
 * String filter bean with a String operand and type code 7. It dispatches to
 * StringFilterBeanVisitor. Equality, hashing and cloning each combine the inherited state with
 * that operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringEndWithFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 7;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // Because this is statically a StringEndWithFilterBean, the visitor runs its overload for
        // this class.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and other classes, including StringNoEndWithFilterBean with the same text, fail
        // this test.
        if (!(o instanceof StringEndWithFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringEndWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringEndWithFilterBean clone() {
        StringEndWithFilterBean filterBean = new StringEndWithFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so sharing the reference in the copy is sufficient.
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
