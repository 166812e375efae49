/*
 * Holds the counterpart of NumberBelongFilterBean: the same NumberValue operand under its own
 * class, type code and visitor overload, with value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberValue;
import com.fr.stable.AssistUtils;

public class NumberNoBelongFilterBean extends AbstractNumberFilterBean<NumberValue> {
    private NumberValue filterValue;

    @Override
    public int getFilterType() {
        // Code 12, next to the 11 of NumberBelongFilterBean.
        return 12;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        // Binds at compile time to visit(NumberNoBelongFilterBean), so a visitor handles this bean
        // separately from the belong case.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberNoBelongFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberNoBelongFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        // Hashes the inherited state together with the operand, so beans equal by equals hash
        // alike.
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberNoBelongFilterBean clone() {
        NumberNoBelongFilterBean bean = new NumberNoBelongFilterBean();
        cloneValueTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public NumberValue getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(NumberValue filterValue) {
        this.filterValue = filterValue;
    }
}
