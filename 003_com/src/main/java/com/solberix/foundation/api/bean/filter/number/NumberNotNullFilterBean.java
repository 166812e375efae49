/*
 * Holds a number filter bean that carries an untyped Object operand and supplies type code,
 * visitor dispatch, value equality and copying.
 */
package com.solberix.foundation.api.bean.filter.number;

import com.fr.stable.AssistUtils;

public class NumberNotNullFilterBean extends AbstractNumberFilterBean<Object> {
    private Object filterValue;

    @Override
    public int getFilterType() {
        // Code 22, paired with the 21 of NumberNullFilterBean.
        return 22;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public <T> T accept(NumberFilterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The operand takes part in equality even though its type is Object, so two beans differ
        // whenever their operands differ.
        return o instanceof NumberNotNullFilterBean
                && super.equals(o)
                && AssistUtils.equals(filterValue, ((NumberNotNullFilterBean) o).filterValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{super.hashCode(), filterValue});
    }

    @Override
    public NumberNotNullFilterBean clone() {
        NumberNotNullFilterBean bean = new NumberNotNullFilterBean();
        cloneValueTo(bean);
        // Assigned without BeanCloneUtils, so original and clone hold the same Object; a mutable
        // value set here is shared between them.
        bean.setFilterValue(filterValue);
        return bean;
    }

    @Override
    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }
}
