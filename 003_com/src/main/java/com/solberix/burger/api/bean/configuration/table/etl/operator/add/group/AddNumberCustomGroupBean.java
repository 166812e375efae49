/*
 * Describes a new column that groups a number field by user-defined ranges. It wraps one
 * NumberCustomGroupValueBean and reports type code 9. accept dispatches to the visitor overload
 * for this type. Equality, hashing and clone layer the nested settings on top of the base-class
 * state.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AddNumberCustomGroupBean extends AbstractAddNewColumnValueBean {

    private NumberCustomGroupValueBean value;

    public NumberCustomGroupValueBean getValue() {
        return value;
    }

    public void setValue(NumberCustomGroupValueBean value) {
        this.value = value;
    }

    @Override
    public int getType() {
        // type code of a number custom group column
        return 9;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object other) {
        // Both the base-class state and the nested custom-group settings must match, including
        // that bean's node list.
        return other instanceof AddNumberCustomGroupBean
                && super.equals(other)
                && AssistUtils.equals(this.value, ((AddNumberCustomGroupBean) other).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares: the superclass hash and the nested
        // settings bean.
        return AssistUtils.hashCode(super.hashCode(), this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AddNumberCustomGroupBean clone() {
        AddNumberCustomGroupBean bean = new AddNumberCustomGroupBean();
        cloneValueTo(bean);
        // The nested settings go through BeanCloneUtils.cloneBean rather than being assigned
        // directly. This happens after cloneValueTo has copied the base-class state.
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
