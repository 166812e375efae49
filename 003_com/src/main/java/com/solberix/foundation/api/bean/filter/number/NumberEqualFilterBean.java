/*
 * Holds a number filter bean with a single Double operand and supplies type code, visitor
 * dispatch, value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberEqualFilterBean extends AbstractNumberFilterBean<Double> {
    /**
     * Boxed, so it may be null; the setter does not reject null.
     */
    private Double filterValue;

    @Override
    public int getFilterType() {
        // Code 13; NumberNoEqualFilterBean, which holds the same operand type, returns 14.
        return 13;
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
        return o instanceof NumberEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberEqualFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberEqualFilterBean clone() {
        NumberEqualFilterBean bean = new NumberEqualFilterBean();
        cloneValueTo(bean);
        // Double is immutable, so the clone shares the same box with the original and no copy
        // helper is needed.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Double getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Double filterValue) {
        this.filterValue = filterValue;
    }
}
