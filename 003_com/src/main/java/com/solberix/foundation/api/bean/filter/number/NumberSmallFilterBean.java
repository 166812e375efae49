/*
 * Holds the counterpart of NumberLargeFilterBean with the same NumberSelectedFilterValueBean
 * operand, under its own class, type code and visitor overload, with the shared equality and
 * copying pattern.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberSelectedFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberSmallFilterBean extends AbstractNumberFilterBean<NumberSelectedFilterValueBean> {
    private NumberSelectedFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // Code 16, between the 15 of NumberLargeFilterBean and the 17 of
        // NumberLargeOrEqualFilterBean.
        return 16;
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
        // A null argument fails instanceof, so the cast below never sees null.
        return o instanceof NumberSmallFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberSmallFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberSmallFilterBean clone() {
        NumberSmallFilterBean bean = new NumberSmallFilterBean();
        cloneValueTo(bean);
        // BeanCloneUtils handles the operand, as in the other beans whose operand is a value bean;
        // only the inherited helper runs before it.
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
