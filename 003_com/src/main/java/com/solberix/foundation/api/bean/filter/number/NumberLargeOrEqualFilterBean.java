/*
 * Holds a bean that pairs with NumberLargeFilterBean: the same NumberSelectedFilterValueBean
 * operand under its own class and type code, with the same dispatch, equality and copying pattern.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberSelectedFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberLargeOrEqualFilterBean extends AbstractNumberFilterBean<NumberSelectedFilterValueBean> {
    private NumberSelectedFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // Code 17, set apart from the 15 of NumberLargeFilterBean; visitors also tell the two
        // apart by overload.
        return 17;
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
        return o instanceof NumberLargeOrEqualFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberLargeOrEqualFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        // Includes the inherited hash as well as the operand, matching equals, which also defers
        // to the superclass.
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberLargeOrEqualFilterBean clone() {
        NumberLargeOrEqualFilterBean bean = new NumberLargeOrEqualFilterBean();
        cloneValueTo(bean);
        // The inherited helper fills the new bean first; the operand then goes through
        // BeanCloneUtils rather than being assigned directly.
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
