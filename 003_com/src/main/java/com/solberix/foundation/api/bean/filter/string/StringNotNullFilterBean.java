package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

/**
 * String filter bean whose operand is typed as a plain Object and whose type code is 10. It
 * dispatches to StringFilterBeanVisitor. Its equals, hashCode and clone combine the inherited
 * state with that operand, and its public constant is a fixed string literal.
 */
public class StringNotNullFilterBean extends AbstractStringFilterBean<Object> {
    public static final String NULL_VALUE = "StringNotNullFilterBean_null";
    private Object filterValue;

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public int getFilterType() {
        // The code is fixed for the class whatever operand is stored.
        return 10;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The static type of this selects visit(StringNotNullFilterBean).
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Null and any other class, including StringNullFilterBean, give false.
        if (!(o instanceof StringNotNullFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNotNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNotNullFilterBean clone() {
        StringNotNullFilterBean filterBean = new StringNotNullFilterBean();
        cloneValueTo(filterBean);
        // The Object operand is assigned as is, so the clone and the original refer to the same
        // object.
        filterBean.setFilterValue(this.filterValue);
        return filterBean;
    }

    @Override
    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }
}
