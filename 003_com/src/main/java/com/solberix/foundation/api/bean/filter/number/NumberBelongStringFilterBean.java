/*
 * Holds a number filter bean whose operand is a StringBelongFilterValueBean rather than a numeric
 * value, and supplies type code, visitor dispatch, value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberBelongStringFilterBean extends AbstractNumberFilterBean<StringBelongFilterValueBean> {

    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // Fixed code for this bean; it differs from the 11 used by NumberBelongFilterBean, which
        // holds a NumberValue instead.
        return 54;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        // visit(this) binds at compile time to the NumberBelongStringFilterBean overload.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumberBelongStringFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberBelongStringFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberBelongStringFilterBean clone() {
        NumberBelongStringFilterBean bean = new NumberBelongStringFilterBean();
        cloneValueTo(bean);
        // The operand goes through BeanCloneUtils instead of being assigned directly, unlike the
        // beans holding a Long or Double.
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public StringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(StringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
