/*
 * Describes a column-to-row transfer operator, pairing the shared operator state with a
 * ColumnToRowTransferValueBean that holds its settings.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.column.ColumnToRowTransferValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ColumnToRowTransferBean extends AbstractOperatorBean {
    private ColumnToRowTransferValueBean value;

    @Override
    public int getType() {
        // Code 20 must stay in step with the resolver's case 20, which maps the serialized id "20"
        // back to this class.
        return 20;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Dispatches to visit(ColumnToRowTransferBean) by overload on the static type of this.
        return visitor.visit(this);
    }

    public ColumnToRowTransferValueBean getValue() {
        return value;
    }

    public void setValue(ColumnToRowTransferValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // The class check keeps another operator subclass with equal shared fields from comparing
        // equal.
        return o instanceof ColumnToRowTransferBean && super.equals(o) &&
                AssistUtils.equals(value, ((ColumnToRowTransferBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnToRowTransferBean clone() {
        ColumnToRowTransferBean concreteBean = new ColumnToRowTransferBean();
        super.cloneValueTo(concreteBean);
        // The typed value is handled here because cloneValueTo only knows the shared fields.
        concreteBean.setValue(BeanCloneUtils.cloneBean(value));
        return concreteBean;
    }


}
