package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

/**
 * String filter bean whose operand is typed as a plain Object and whose type code is 9. It is
 * visited through StringFilterBeanVisitor. Equality, hashing and cloning join the inherited state
 * with that operand, and its public constant is a fixed string literal.
 */
public class StringNullFilterBean extends AbstractStringFilterBean<Object> {
    public static final String NULL_VALUE = "StringNullFilterBean_null";
    private Object filterValue;

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


    @Override
    public int getFilterType() {
        // Fixed per class, independent of the stored operand.
        return 9;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // Because this is statically a StringNullFilterBean, the matching visit overload runs.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for null and for other classes, including StringNotNullFilterBean.
        if (!(o instanceof StringNullFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it uses the same fields.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNullFilterBean clone() {
        StringNullFilterBean filterBean = new StringNullFilterBean();
        cloneValueTo(filterBean);
        // The operand is copied by reference, so both beans share one Object.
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
