/*
 * String filter bean whose operand is a StringBelongFilterValueBean and whose type code is 1. It
 * is visited through StringFilterBeanVisitor. Its equals, hashCode and clone each join the
 * inherited state with that operand bean.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

public class StringBelongFilterBean extends AbstractStringFilterBean<StringBelongFilterValueBean> {
    /**
     * 筛选值值
     */
    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 1;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // The static type of this selects visit(StringBelongFilterBean) on the visitor.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Rejects null as well as other classes, so StringNoBelongFilterBean never equals this one
        // even with the same operand.
        if (!(o instanceof StringBelongFilterBean)) {
            return false;
        } else {
            return super.equals(o)
                    && AssistUtils.equals(filterValue, ((StringBelongFilterBean) o).filterValue);
        }
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals checks, so equal beans produce equal hashes.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringBelongFilterBean clone() {
        StringBelongFilterBean filterBean = new StringBelongFilterBean();
        // Inherited state is copied onto the new bean first, then its operand is set.
        cloneValueTo(filterBean);
        // The operand is a mutable-typed bean, so it is passed through BeanCloneUtils.cloneBean
        // rather than shared directly.
        filterBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return filterBean;
    }

    @Override
    public StringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(StringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
