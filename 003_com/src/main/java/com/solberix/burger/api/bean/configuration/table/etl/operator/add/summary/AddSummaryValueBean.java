/*
 * Holds one SummaryItemBean as the value of an added column, on top of the state kept in
 * AbstractAddNewColumnValueBean. equals, hashCode and clone each combine the superclass part with
 * this field, and accept routes a visitor to its overload for this class.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.summary;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AddSummaryValueBean extends AbstractAddNewColumnValueBean {
    private SummaryItemBean value;

    public SummaryItemBean getValue() {
        return value;
    }

    public void setValue(SummaryItemBean value) {
        this.value = value;
    }

    /**
     * instanceof rejects null and objects of other classes, and super.equals compares the
     * inherited state before the value is checked.
     */
    public boolean equals(Object o) {
        return o instanceof AddSummaryValueBean &&
                super.equals(o) &&
                AssistUtils.equals(value, ((AddSummaryValueBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The superclass step cloneValueTo fills the new instance before the value is set, so both
     * parts reach the copy.
     */
    public AddSummaryValueBean clone() {
        AddSummaryValueBean temp = new AddSummaryValueBean();
        cloneValueTo(temp);
        temp.setValue(BeanCloneUtils.cloneBean(value));
        return temp;
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
