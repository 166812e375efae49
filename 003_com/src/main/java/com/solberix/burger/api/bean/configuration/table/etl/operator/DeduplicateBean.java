/*
 * Describes a deduplicate operator, adding a DeduplicateValueBean with its settings to the shared
 * operator fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.deduplicate.DeduplicateValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DeduplicateBean extends AbstractOperatorBean {
    private DeduplicateValueBean value;

    public DeduplicateValueBean getValue() {
        return value;
    }

    public void setValue(DeduplicateValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the shared fields through super.equals only after the class test has passed.
        return o instanceof DeduplicateBean && super.equals(o) &&
                AssistUtils.equals(value, ((DeduplicateBean) o).value);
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
    public DeduplicateBean clone() {
        DeduplicateBean concreteBean = new DeduplicateBean();
        super.cloneValueTo(concreteBean);
        // cloneValueTo fills the inherited fields; the value, unknown to the base class, is passed
        // through BeanCloneUtils.cloneBean here.
        concreteBean.setValue(BeanCloneUtils.cloneBean(value));
        return concreteBean;
    }

    @Override
    public int getType() {
        // Type code 23 is read back by OperatorBeanTypeIdResolver as DeduplicateBean.
        return 23;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Lets a visitor pick visit(DeduplicateBean) without casting.
        return visitor.visit(this);
    }
}
