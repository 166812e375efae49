/*
 * Holds the counterpart of NumberBelongStringFilterBean: a number filter bean over a
 * StringBelongFilterValueBean operand, with its own type code and visitor overload plus the shared
 * equality and copying pattern.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberNoBelongStringFilterBean extends AbstractNumberFilterBean<StringBelongFilterValueBean> {

    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // Code 55, one above the 54 of NumberBelongStringFilterBean.
        return 55;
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
        // Only another NumberNoBelongStringFilterBean can be equal; the belong-string bean with
        // the same operand is a different class and fails this test.
        return o instanceof NumberNoBelongStringFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberNoBelongStringFilterBean) o).filterValue);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberNoBelongStringFilterBean clone() {
        NumberNoBelongStringFilterBean bean = new NumberNoBelongStringFilterBean();
        cloneValueTo(bean);
        // Set after the inherited helper; the field is private here, so the helper cannot fill it.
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
