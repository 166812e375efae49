/*
 * Holds a number filter bean whose operand is a NumberSelectedFilterValueBean and supplies type
 * code, visitor dispatch, value equality and copying; NumberLargeOrEqualFilterBean and
 * NumberSmallFilterBean use the same operand type and differ only in class and code.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberSelectedFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberLargeFilterBean extends AbstractNumberFilterBean<NumberSelectedFilterValueBean> {
    private NumberSelectedFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // Code 15; NumberLargeOrEqualFilterBean returns 17 and NumberSmallFilterBean 16.
        return 15;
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
        // The class check keeps this bean from ever equalling a NumberLargeOrEqualFilterBean that
        // holds the same operand.
        return o instanceof NumberLargeFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberLargeFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberLargeFilterBean clone() {
        NumberLargeFilterBean bean = new NumberLargeFilterBean();
        cloneValueTo(bean);
        bean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return bean;
    }

    @Override
    public NumberSelectedFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(NumberSelectedFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
