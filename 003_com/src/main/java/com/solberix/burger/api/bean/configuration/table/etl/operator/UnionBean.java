/*
 * Represents the union operator by one UnionBeanValue under the fixed code 3. accept dispatches to
 * the UnionBean overload of the visitor. equals, hashCode and clone each extend the base
 * operator's versions with that one value.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.union.UnionBeanValue;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 对应前端 将表关联字段和联合引用字段 都放入值中
 */
public class UnionBean extends AbstractOperatorBean {
    private UnionBeanValue value;

    @Override
    public int getType() {
        return 3;
    }

    public UnionBeanValue getValue() {
        return value;
    }

    public void setValue(UnionBeanValue value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnionBean && super.equals(o)
                && AssistUtils.equals(value, ((UnionBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public UnionBean clone() {
        // cloneValueTo runs before setValue, so both the base state and the value are in place on
        // the returned copy.
        UnionBean bean = new UnionBean();
        this.cloneValueTo(bean);
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
