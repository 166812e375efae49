/*
 * Holds a number filter bean with an untyped Object operand, mirroring NumberNotNullFilterBean
 * under its own class, type code and visitor overload.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberNullFilterBean extends AbstractNumberFilterBean<Object> {
    private Object filterValue;

    @Override
    public int getFilterType() {
        // Code 21, one below NumberNotNullFilterBean.
        return 21;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // The class check stops this bean from equalling a NumberNotNullFilterBean, even when both
        // operands match.
        return o instanceof NumberNullFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberNullFilterBean clone() {
        NumberNullFilterBean bean = new NumberNullFilterBean();
        cloneValueTo(bean);
        // The operand reference is passed straight to the clone, so both beans point at the same
        // Object.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }
}
