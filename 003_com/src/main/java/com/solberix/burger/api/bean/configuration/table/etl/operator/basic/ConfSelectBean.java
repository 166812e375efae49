/*
 * An ETL operator bean whose whole state is an insertion-ordered map from string keys to
 * ConfSelectBeanItem entries; it reports type 12 and dispatches to OperatorBeanVisitor.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBeanVisitor;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.field.ConfSelectBeanItem;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class ConfSelectBean implements OperatorBean {
    /**
     * Declared as LinkedHashMap, so callers must pass that class, and iteration follows the order
     * in which entries were put.
     */
    private LinkedHashMap<String, ConfSelectBeanItem> value;

    /**
     * No-argument constructor; value is null until set.
     */
    public ConfSelectBean() {
    }


    @Override
    public int getType() {
        return 12;
    }

    public LinkedHashMap<String, ConfSelectBeanItem> getValue() {
        return value;
    }

    public void setValue(LinkedHashMap<String, ConfSelectBeanItem> value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object o) {
        return o instanceof ConfSelectBean && AssistUtils.equals(value, ((ConfSelectBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(value);
    }

    /**
     * The map goes through BeanCloneUtils.cloneBeans, the collection form, not cloneBean as in the
     * single-value operators.
     */
    @Override
    public ConfSelectBean clone() {
        ConfSelectBean temp = new ConfSelectBean();
        temp.setValue(BeanCloneUtils.cloneBeans(value));
        return temp;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
