/*
 * String filter bean with a String operand and type code 8. It is visited through
 * StringFilterBeanVisitor. It pairs that operand with the inherited state in equals, hashCode and
 * clone.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringNoEndWithFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 8;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // Overload resolution on the static type of this binds visit(StringNoEndWithFilterBean).
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also excludes null, and it excludes StringEndWithFilterBean even when the
        // text is the same.
        if (!(o instanceof StringNoEndWithFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNoEndWithFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the fields that equals compares, keeping the two consistent.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNoEndWithFilterBean clone() {
        StringNoEndWithFilterBean filterBean = new StringNoEndWithFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so the same reference is safe to share in the copy.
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
