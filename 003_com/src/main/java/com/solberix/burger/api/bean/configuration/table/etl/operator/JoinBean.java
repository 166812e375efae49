/*
 * Describes a join operator, pairing the shared operator fields with a JoinBeanValue that holds
 * its settings.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.join.JoinBeanValue;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class JoinBean extends AbstractOperatorBean {
    private JoinBeanValue value;

    @Override
    public int getType() {
        // Type code 2, which OperatorBeanTypeIdResolver maps back to JoinBean.
        return 2;
    }

    public JoinBeanValue getValue() {
        return value;
    }

    public void setValue(JoinBeanValue value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Calls visit(JoinBean), chosen from the static type of this.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Needs a JoinBean with equal shared fields and an equal value.
        return o instanceof JoinBean && super.equals(o) &&
                AssistUtils.equals(value, ((JoinBean) o).value);
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with the value's hash so it agrees with equals.
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public JoinBean clone() {
        JoinBean bean = new JoinBean();
        super.cloneValueTo(bean);
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
