/*
 * Wraps a single SplitColumnValueBean as the operator that splits an existing column, identified
 * by code 24. Unlike the list-based operators it copies its value with cloneBean rather than
 * cloneBeans. Equality requires another SplitColumnBean with equal base state and an equal value.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.split.SplitColumnValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 拆分已有列算子
 */
public class SplitColumnBean extends AbstractOperatorBean {
    private SplitColumnValueBean value;

    public SplitColumnValueBean getValue() {
        return value;
    }

    public void setValue(SplitColumnValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SplitColumnBean && super.equals(o)
                && AssistUtils.equals(value, ((SplitColumnBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SplitColumnBean clone() {
        // Base fields are copied by cloneValueTo before the value is set on the copy.
        SplitColumnBean clone = new SplitColumnBean();
        this.cloneValueTo(clone);
        clone.setValue(BeanCloneUtils.cloneBean(value));
        return clone;
    }

    @Override
    public int getType() {
        return 24;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
