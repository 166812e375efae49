/*
 * Carries the settings for summarizing a column of another table in one
 * SumOtherTableColumnValueBean, under operator code 21. Visitors reach it through accept. equals
 * and hashCode combine the base operator state with that value, and clone pairs the inherited
 * cloneValueTo with BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.sum.SumOtherTableColumnValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 求其它表的列汇总
 */
public class SumOtherTableColumnBean extends AbstractOperatorBean{

    private SumOtherTableColumnValueBean value;

    @Override
    public int getType() {
        return 21;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public SumOtherTableColumnValueBean getValue() {
        return value;
    }

    public void setValue(SumOtherTableColumnValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SumOtherTableColumnBean && super.equals(o)
                && AssistUtils.equals(value, ((SumOtherTableColumnBean) o).value);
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
    public SumOtherTableColumnBean clone() {
        // The copy starts from a fresh instance, so its runtime type is SumOtherTableColumnBean
        // and no state is shared through Object.clone.
        SumOtherTableColumnBean clone = new SumOtherTableColumnBean();
        this.cloneValueTo(clone);
        clone.setValue(BeanCloneUtils.cloneBean(value));
        return clone;
    }
}
