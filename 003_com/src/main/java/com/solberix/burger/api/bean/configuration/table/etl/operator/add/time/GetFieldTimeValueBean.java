/*
 * Wraps a GetFieldTimeValueItem as an added column value; AbstractAddNewColumnValueBean keeps the
 * inherited state, and the methods here add this one field to equality, hashing and cloning.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.time;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class GetFieldTimeValueBean extends AbstractAddNewColumnValueBean {
    private GetFieldTimeValueItem value;

    public GetFieldTimeValueItem getValue() {
        return value;
    }

    public void setValue(GetFieldTimeValueItem value) {
        this.value = value;
    }

    /**
     * Constant 3 for every instance, whatever the value holds.
     */
    @Override
    public int getType() {
        return 3;
    }

    /**
     * visitor.visit(this) resolves at compile time to the overload for GetFieldTimeValueBean, and
     * the visitor's result for this class is returned.
     */
    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object o) {
        return o instanceof GetFieldTimeValueBean &&
                super.equals(o) &&
                AssistUtils.equals(value, ((GetFieldTimeValueBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The inherited part goes through cloneValueTo and the value through BeanCloneUtils.cloneBean;
     * leaving out either step drops that part from the copy.
     */
    public GetFieldTimeValueBean clone() {
        GetFieldTimeValueBean temp = new GetFieldTimeValueBean();
        cloneValueTo(temp);
        temp.setValue(BeanCloneUtils.cloneBean(value));
        return temp;
    }
}
