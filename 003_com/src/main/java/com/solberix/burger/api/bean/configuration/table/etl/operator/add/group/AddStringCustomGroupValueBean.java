/*
 * Describes a new column that groups a string field into user-defined groups. It wraps one
 * StringCustomGroupValueBean and reports type code 8. accept routes it to the visitor overload for
 * this type. Equality, hashing and clone combine the base-class state with the nested settings.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AddStringCustomGroupValueBean extends AbstractAddNewColumnValueBean {

    private StringCustomGroupValueBean value;

    public void setValue(StringCustomGroupValueBean value) {
        this.value = value;
    }

    public StringCustomGroupValueBean getValue() {
        return value;
    }

    @Override
    public int getType() {
        // type code of a string custom group column
        return 8;
    }

    @Override
    public boolean equals(Object o) {
        // An object matches only if it is the same type, its base-class state is equal, and its
        // nested string-group settings, details list included, are equal.
        return o instanceof AddStringCustomGroupValueBean &&
                super.equals(o)
                && AssistUtils.equals(this.value, ((AddStringCustomGroupValueBean) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the superclass hash together with the nested settings, matching what equals
        // compares.
        return AssistUtils.hashCode(super.hashCode(), this.value);
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AddStringCustomGroupValueBean clone() {
        AddStringCustomGroupValueBean bean = new AddStringCustomGroupValueBean();
        cloneValueTo(bean);
        // The nested settings are passed through BeanCloneUtils.cloneBean, not shared as they are.
        // Base-class state was already copied by cloneValueTo.
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
