/*
 * Describes a group operator whose settings are a GroupValueBean stored next to the shared
 * operator fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.group.GroupValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class GroupBean extends AbstractOperatorBean {
    private GroupValueBean value;

    @Override
    public int getType() {
        // Type code 6, read back by the resolver's case 6.
        return 6;
    }

    public GroupValueBean getValue() {
        return value;
    }

    public void setValue(GroupValueBean value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Dispatches to visit(GroupBean) by overload.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for a GroupBean with equal shared fields and an equal value.
        return o instanceof GroupBean && super.equals(o) &&
                AssistUtils.equals(value, ((GroupBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public GroupBean clone() {
        GroupBean bean = new GroupBean();
        super.cloneValueTo(bean);
        // The value is handled here because cloneValueTo covers only the inherited fields.
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
