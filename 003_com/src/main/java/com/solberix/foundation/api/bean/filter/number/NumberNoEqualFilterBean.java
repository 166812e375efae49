/*
 * Holds the counterpart of NumberEqualFilterBean: a single Double operand under its own class,
 * type code and visitor overload, with value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberNoEqualFilterBean extends AbstractNumberFilterBean<Double> {
    /**
     * May be null; nothing here rejects an unset operand.
     */
    private Double filterValue;

    @Override
    public int getFilterType() {
        return 14;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        // Resolves to visit(NumberNoEqualFilterBean).
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberNoEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberNoEqualFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberNoEqualFilterBean clone() {
        NumberNoEqualFilterBean bean = new NumberNoEqualFilterBean();
        cloneValueTo(bean);
        // The Double box is shared with the clone, which cannot cause trouble because Double is
        // immutable.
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
