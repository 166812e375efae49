/*
 * An ETL operator bean whose state is a list of ConfSequenceBeanItem entries; it reports type 18,
 * dispatches to OperatorBeanVisitor, and compares, hashes and clones through that list only.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.basic;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBeanVisitor;
import com.solberix.burger.api.bean.configuration.table.etl.operator.basic.sequence.ConfSequenceBeanItem;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConfSequenceBean implements OperatorBean {
    /**
     * Java serialization checks this id when it reads an instance; changing it stops previously
     * written streams of this class from being read.
     */
    private static final long serialVersionUID = 1955250884082327529L;
    private List<ConfSequenceBeanItem> value;

    public List<ConfSequenceBeanItem> getValue() {
        return value;
    }

    public void setValue(List<ConfSequenceBeanItem> value) {
        this.value = value;
    }

    @Override
    public int getType() {
        return 18;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    public boolean equals(Object o) {
        return o instanceof ConfSequenceBean && AssistUtils.equals(value, ((ConfSequenceBean) o).value);
    }

    public int hashCode() {
        return AssistUtils.hashCode(value);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The list is passed to BeanCloneUtils.cloneBeans rather than assigned, and the new bean's
     * value is whatever that call returns.
     */
    public ConfSequenceBean clone() {
        ConfSequenceBean temp = new ConfSequenceBean();
        temp.setValue(BeanCloneUtils.cloneBeans(value));
        return temp;
    }
}
