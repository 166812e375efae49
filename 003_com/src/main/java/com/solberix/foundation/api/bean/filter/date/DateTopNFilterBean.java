/*
 * Date filter bean holding a Long value under type code 29, dispatched to
 * visit(DateTopNFilterBean). Equality, hashing and cloning all combine the inherited state with
 * that Long, which may be null because it is boxed.
 */
package com.solberix.foundation.api.bean.filter.date;

import com.fr.stable.AssistUtils;

public class DateTopNFilterBean extends AbstractDateFilterBean<Long> {
    private Long filterValue;


    @Override
    public int getFilterType() {
        return 29;
    }

    @Override
    public <T> T accept(DateFilterBeanVisitor<T> visitor) {
        // This override is needed in each class, as the overload depends on the static type of
        // this.
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DateTopNFilterBean && super.equals(o)
                && AssistUtils.equals(this.filterValue, ((DateTopNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        // Same inputs as equals, so a null Long still hashes consistently with equal beans.
        return AssistUtils.hashCode(super.hashCode(), this.filterValue);
    }

    @Override
    public DateTopNFilterBean clone() {
        DateTopNFilterBean columnBean = new DateTopNFilterBean();
        cloneValueTo(columnBean);
        // The Long is shared directly, which is fine because boxed Longs are immutable.
        columnBean.setFilterValue(this.filterValue);
        return columnBean;
    }


    @Override
    public Long getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Long filterValue) {
        this.filterValue = filterValue;
    }
}
