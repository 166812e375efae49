/*
 * An ETL operator bean wrapping a single ColumnTransValue; it reports type 11, dispatches to
 * OperatorBeanVisitor, and bases equals, hashCode and clone on the value alone.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBeanVisitor;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.trans.ColumnTransValue;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ColumnRowTransBean implements OperatorBean {
    private ColumnTransValue value;

    /**
     * Explicit no-argument constructor; the value stays null until setValue is called.
     */
    public ColumnRowTransBean() {
    }

    @Override
    public int getType() {
        return 11;
    }

    public ColumnTransValue getValue() {
        return value;
    }

    public void setValue(ColumnTransValue value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    /**
     * A null argument or an object of another class fails instanceof, so equals returns false
     * without reading value.
     */
    public boolean equals(Object o) {
        return o instanceof ColumnRowTransBean && AssistUtils.equals(value, ((ColumnRowTransBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(value);
    }

    /**
     * The new bean starts empty from the no-argument constructor and takes cloneBean(value) as its
     * value.
     */
    @Override
    public ColumnRowTransBean clone() {
        ColumnRowTransBean temp = new ColumnRowTransBean();
        temp.setValue(BeanCloneUtils.cloneBean(value));
        return temp;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
