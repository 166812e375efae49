/*
 * An ETL operator bean keyed like ConfSelectBean: an insertion-ordered map from strings to
 * ConfTransferBeanItem entries, with type 17, visitor dispatch through OperatorBeanVisitor, and
 * equality, hashing and cloning that look only at the map.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBeanVisitor;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.type.ConfTransferBeanItem;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class ConfTransferBean implements OperatorBean {
    /**
     * Fixed serialization id; Java serialization rejects stored data whose id differs from this
     * one.
     */
    private static final long serialVersionUID = -638650324113799074L;
    private LinkedHashMap<String, ConfTransferBeanItem> value;

    public LinkedHashMap<String, ConfTransferBeanItem> getValue() {
        return value;
    }

    public void setValue(LinkedHashMap<String, ConfTransferBeanItem> value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object o) {
        return o instanceof ConfTransferBean && AssistUtils.equals(value, ((ConfTransferBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(value);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The whole map is passed to BeanCloneUtils.cloneBeans, and its result becomes the copy's
     * value; because setValue takes a LinkedHashMap, that result must be one.
     */
    public ConfTransferBean clone() {
        ConfTransferBean temp = new ConfTransferBean();
        temp.setValue(BeanCloneUtils.cloneBeans(value));
        return temp;
    }
}
