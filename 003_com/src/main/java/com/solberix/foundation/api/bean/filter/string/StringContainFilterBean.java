/*
 * String filter bean with a String operand and type code 3. It is visited through
 * StringFilterBeanVisitor. Its equals, hashCode and clone join the inherited state with that
 * operand.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringContainFilterBean extends AbstractStringFilterBean<String> {
    private String filterValue;

    @Override
    public int getFilterType() {
        return 3;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The static type of this selects the visit overload for StringContainFilterBean.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for any other class, including StringNoContainFilterBean with
        // the same text.
        if (!(o instanceof StringContainFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringContainFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Uses the fields that equals compares, so equal beans hash equally.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringContainFilterBean clone() {
        StringContainFilterBean filterBean = new StringContainFilterBean();
        cloneValueTo(filterBean);
        // String is immutable, so the clone can reuse the same reference.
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
