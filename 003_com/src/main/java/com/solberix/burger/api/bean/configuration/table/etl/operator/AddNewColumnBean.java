/*
 * Describes an add-new-column operator whose settings live in an AddNewColumnValueBean, added on
 * top of the shared operator state.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AddNewColumnBean extends AbstractOperatorBean {
    private AddNewColumnValueBean value;

    public AddNewColumnValueBean getValue() {
        return value;
    }

    public void setValue(AddNewColumnValueBean value) {
        this.value = value;
    }

    @Override
    public int getType() {
        // Type code 7 is what OperatorBeanTypeIdResolver turns back into AddNewColumnBean when
        // reading JSON.
        return 7;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Overload resolution picks visit(AddNewColumnBean), so callers get type-specific handling
        // without casting.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Requires the same concrete class as well as equal shared fields and an equal value.
        return o instanceof AddNewColumnBean && super.equals(o) &&
                AssistUtils.equals(value, ((AddNewColumnBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public AddNewColumnBean clone() {
        AddNewColumnBean bean = new AddNewColumnBean();
        super.cloneValueTo(bean);
        // The shared fields are filled first by cloneValueTo, then the value is passed through
        // BeanCloneUtils.cloneBean.
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
