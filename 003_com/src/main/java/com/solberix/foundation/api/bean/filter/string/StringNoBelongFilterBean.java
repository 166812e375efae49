/*
 * String filter bean whose operand is a StringBelongFilterValueBean and whose type code is 2. It
 * is visited through StringFilterBeanVisitor. Equality, hashing and cloning combine the inherited
 * state with that operand bean.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.string.StringBelongFilterValueBean;
import com.fr.stable.AssistUtils;

public class StringNoBelongFilterBean extends AbstractStringFilterBean<StringBelongFilterValueBean> {
    /**
     * 筛选值
     */
    private StringBelongFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        return 2;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // this is statically a StringNoBelongFilterBean, which picks the matching visit overload.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // Rejects null and other classes, so a StringBelongFilterBean with the same operand is
        // still unequal.
        if (!(o instanceof StringNoBelongFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringNoBelongFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes exactly what equals compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringNoBelongFilterBean clone() {
        StringNoBelongFilterBean cloneBean = new StringNoBelongFilterBean();
        cloneValueTo(cloneBean);
        // The operand bean goes through BeanCloneUtils.cloneBean rather than being assigned by
        // reference.
        cloneBean.setFilterValue(BeanCloneUtils.cloneBean(filterValue));
        return cloneBean;
    }

    @Override
    public StringBelongFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(StringBelongFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
