/*
 * String filter bean whose operand is a Long count and whose type code is 39. It dispatches to
 * StringFilterBeanVisitor. It uses that count, plus the inherited state, for equality, hashing and
 * cloning.
 */
package com.solberix.foundation.api.bean.filter.string;

import com.fr.stable.AssistUtils;

public class StringBottomNFilterBean extends AbstractStringFilterBean<Long> {
    private Long filterValue;

    @Override
    public int getFilterType() {
        return 39;
    }

    @Override
    public <T> T accept(StringFilterBeanVisitor<T> visitor) {
        // Overload resolution on the static type of this picks visit(StringBottomNFilterBean).
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also screens out null, so the cast below is only reached for this class.
        if (!(o instanceof StringBottomNFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((StringBottomNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same parts equals compares.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public StringBottomNFilterBean clone() {
        StringBottomNFilterBean filterBean = new StringBottomNFilterBean();
        cloneValueTo(filterBean);
        // Long values are immutable, so the copy shares the reference.
        filterBean.setFilterValue(this.filterValue);
        return filterBean;
    }

    @Override
    public Long getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Long filterValue) {
        this.filterValue = filterValue;
    }
}
