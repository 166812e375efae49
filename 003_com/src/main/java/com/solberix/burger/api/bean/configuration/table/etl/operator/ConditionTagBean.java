/*
 * Describes a condition-tag operator whose settings are a ConditionTagValueBean held next to the
 * shared operator fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.tag.ConditionTagValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ConditionTagBean extends AbstractOperatorBean {
    private ConditionTagValueBean value;

    @Override
    public int getType() {
        // Serialized as type id "22", which OperatorBeanTypeIdResolver maps back to
        // ConditionTagBean.
        return 22;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Calls visit(ConditionTagBean), chosen at compile time from the type of this.
        return visitor.visit(this);
    }

    public ConditionTagValueBean getValue() {
        return value;
    }

    public void setValue(ConditionTagValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Needs an instance of ConditionTagBean, equal shared fields and an equal value; a null
        // argument fails the instanceof test.
        return o instanceof ConditionTagBean && super.equals(o) &&
                AssistUtils.equals(value, ((ConditionTagBean) o).value);
    }

    @Override
    public int hashCode() {
        // Combines the shared-field hash with the value so hashing agrees with equals.
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConditionTagBean clone() {
        ConditionTagBean bean = new ConditionTagBean();
        super.cloneValueTo(bean);
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
