/*
 * Number filter bean whose operand is a Long count and whose type code is 19. It dispatches to
 * NumberFilterBeanVisitor. It folds that count into equals, hashCode and clone together with the
 * inherited state.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberTopNFilterBean extends AbstractNumberFilterBean<Long> {
    private Long filterValue;

    @Override
    public int getFilterType() {
        return 19;
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        // this has the static type NumberTopNFilterBean here, so the visit overload for this class
        // is chosen.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test and yields false.
        if (!(o instanceof NumberTopNFilterBean)) {
            return false;
        }
        return super.equals(o) && AssistUtils.equals(filterValue, ((NumberTopNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two methods consistent.
        return AssistUtils.hashCode(super.hashCode(), filterValue);
    }

    @Override
    public NumberTopNFilterBean clone() {
        NumberTopNFilterBean filterBean = new NumberTopNFilterBean();
        cloneValueTo(filterBean);
        // Long is immutable, so the copy can share the original reference.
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
