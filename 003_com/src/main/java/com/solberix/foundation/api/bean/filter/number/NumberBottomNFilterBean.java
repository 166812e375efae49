/*
 * Holds a number filter bean whose operand is a Long count and supplies type code, visitor
 * dispatch, value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberBottomNFilterBean extends AbstractNumberFilterBean<Long> {
    /**
     * Any Long, including null or a negative number, is stored as given; the setter does no range
     * check.
     */
    private Long filterValue;

    @Override
    public int getFilterType() {
        return 20;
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
        return o instanceof NumberBottomNFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberBottomNFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberBottomNFilterBean clone() {
        NumberBottomNFilterBean bean = new NumberBottomNFilterBean();
        cloneValueTo(bean);
        // Assigned directly rather than through BeanCloneUtils: Long is immutable, so sharing one
        // instance between original and clone cannot let either change the other.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Long getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Long filterValue) {
        this.filterValue = filterValue;
    }
}
