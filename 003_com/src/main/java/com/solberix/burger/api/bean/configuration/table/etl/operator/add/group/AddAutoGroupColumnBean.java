/*
 * Describes a new column that sorts a number field into buckets automatically. It wraps one
 * NumberAutoGroupValueBean and reports type code 10. accept sends it to the visitor overload for
 * this exact type. Equality, hashing and clone combine the base-class state with the nested
 * settings bean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AddAutoGroupColumnBean extends AbstractAddNewColumnValueBean {

    private NumberAutoGroupValueBean value;

    public NumberAutoGroupValueBean getValue() {
        return value;
    }

    public void setValue(NumberAutoGroupValueBean value) {
        this.value = value;
    }

    @Override
    public int getType() {
        // type code of a number auto group column
        return 10;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object other) {
        // Two beans match only when the base-class state and the nested auto-group settings are
        // both equal. The nested comparison uses NumberAutoGroupValueBean.equals, which checks all
        // four of its string fields.
        return other instanceof AddAutoGroupColumnBean
                && super.equals(other)
                && AssistUtils.equals(this.value, ((AddAutoGroupColumnBean) other).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AddAutoGroupColumnBean clone() {
        AddAutoGroupColumnBean bean = new AddAutoGroupColumnBean();
        cloneValueTo(bean);
        // Base-class state is copied first through cloneValueTo. Then the nested settings are
        // passed through BeanCloneUtils.cloneBean rather than assigned as they are.
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
