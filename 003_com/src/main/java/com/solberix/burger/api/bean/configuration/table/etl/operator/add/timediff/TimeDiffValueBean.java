/*
 * Carries a TimeDiffValueItem as an added column value alongside the state of
 * AbstractAddNewColumnValueBean, reporting type code 2 and taking part in the add-column visitor.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.timediff;

import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AbstractAddNewColumnValueBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.add.AddNewColumnValueBeanVisitor;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class TimeDiffValueBean extends AbstractAddNewColumnValueBean {
    private TimeDiffValueItem value;

    public TimeDiffValueItem getValue() {
        return value;
    }

    public void setValue(TimeDiffValueItem value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public <T> T accept(AddNewColumnValueBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    /**
     * Two beans are equal only when the superclass comparison and the item comparison both pass;
     * hashCode mixes super.hashCode() with the item to match.
     */
    public boolean equals(Object o) {
        return o instanceof TimeDiffValueBean &&
                super.equals(o) &&
                AssistUtils.equals(value, ((TimeDiffValueBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The new bean gets the inherited state through cloneValueTo, then the cloneBean result of the
     * item.
     */
    public TimeDiffValueBean clone() {
        TimeDiffValueBean temp = new TimeDiffValueBean();
        cloneValueTo(temp);
        temp.setValue(BeanCloneUtils.cloneBean(value));
        return temp;
    }
}
