/*
 * Holds a number filter bean whose operand is a NumberValue and supplies the bean contract: type
 * code, dispatch to the matching NumberFilterBeanVisitor overload, value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberValue;
import com.fr.stable.AssistUtils;

public class NumberBelongFilterBean extends AbstractNumberFilterBean<NumberValue> {
    private NumberValue filterValue;

    @Override
    public int getFilterType() {
        return 11;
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
        // A null argument fails the instanceof test, so the cast below never sees null.
        return o instanceof NumberBelongFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberBelongFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        // Mixes the same two parts that equals compares, so equal beans give equal hashes.
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberBelongFilterBean clone() {
        NumberBelongFilterBean bean = new NumberBelongFilterBean();
        // The inherited helper runs first; the private field is then set separately because only
        // this class can reach it.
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
