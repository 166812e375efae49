/*
 * Number filter bean whose operand is a NumberSelectedFilterValueBean and whose type code is 18. A
 * NumberFilterBeanVisitor reaches it through accept. Equality, hashing and cloning each pair the
 * inherited state with that one operand, so two beans match only when both parts match.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.value.number.NumberSelectedFilterValueBean;
import com.fr.stable.AssistUtils;

public class NumberSmallOrEqualFilterBean extends AbstractNumberFilterBean<NumberSelectedFilterValueBean> {
    private NumberSelectedFilterValueBean filterValue;

    @Override
    public int getFilterType() {
        // The code is fixed per class, so every instance reports 18 whatever its operand.
        return 18;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        // Inside this class the static type of this is NumberSmallOrEqualFilterBean, so overload
        // resolution picks the visit method declared for exactly this bean.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false here without reaching the
        // cast.
        if (!(o instanceof NumberSmallOrEqualFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((NumberSmallOrEqualFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Built from the same two parts that equals compares, so beans that are equal also hash
        // alike.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public NumberSmallOrEqualFilterBean clone() {
        NumberSmallOrEqualFilterBean filterBean = new NumberSmallOrEqualFilterBean();
        // The inherited cloneValueTo receives the fresh instance before the operand is set on it.
        cloneValueTo(filterBean);
        // The operand is a bean, so it goes through BeanCloneUtils.cloneBean instead of being
        // assigned as is, unlike the Long-valued beans.
        filterBean.setFilterValue(BeanCloneUtils.cloneBean(this.filterValue));
        return filterBean;
    }

    @Override
    public NumberSelectedFilterValueBean getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(NumberSelectedFilterValueBean filterValue) {
        this.filterValue = filterValue;
    }
}
