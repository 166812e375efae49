/*
 * An ETL operator bean holding one CirculateTwoFieldValue; it reports type 10 and exposes itself
 * to OperatorBeanVisitor through accept. Its equality, hashing and cloning depend only on that
 * value, as it has no other state.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBeanVisitor;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.circulate.CirculateTwoFieldValue;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class CirculateOneFieldBean implements OperatorBean {


    private CirculateTwoFieldValue value;

    @Override
    public int getType() {
        return 10;
    }

    public CirculateTwoFieldValue getValue() {
        return value;
    }

    public void setValue(CirculateTwoFieldValue value) {
        this.value = value;
    }

    /**
     * The visit overload is picked by the static type of this, so it is always the one for
     * CirculateOneFieldBean.
     */
    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object o) {
        return o instanceof CirculateOneFieldBean &&
                AssistUtils.equals(value, ((CirculateOneFieldBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(value);
    }

    /**
     * The copy's value is set from BeanCloneUtils.cloneBean(value), not from value itself.
     */
    @Override
    public CirculateOneFieldBean clone() {
        CirculateOneFieldBean temp = new CirculateOneFieldBean();
        temp.setValue(BeanCloneUtils.cloneBean(value));
        return temp;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
