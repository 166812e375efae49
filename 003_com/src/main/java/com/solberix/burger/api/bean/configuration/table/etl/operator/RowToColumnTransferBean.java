/*
 * Describes a row-to-column transfer operator whose settings are a RowToColumnTransferValueBean
 * kept beside the shared operator fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.row.RowToColumnTransferValueBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class RowToColumnTransferBean extends AbstractOperatorBean {
    private RowToColumnTransferValueBean value;

    @Override
    public int getType() {
        // Type code 19, mapped back to this class by the resolver's case 19.
        return 19;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Dispatches to visit(RowToColumnTransferBean) by overload.
        return visitor.visit(this);
    }

    public RowToColumnTransferValueBean getValue() {
        return value;
    }

    public void setValue(RowToColumnTransferValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Requires a RowToColumnTransferBean with equal shared fields and an equal value; null
        // fails the instanceof test.
        return o instanceof RowToColumnTransferBean && super.equals(o) &&
                AssistUtils.equals(value, ((RowToColumnTransferBean) o).value);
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
    public RowToColumnTransferBean clone() {
        RowToColumnTransferBean bean = new RowToColumnTransferBean();
        // The shared fields go first through cloneValueTo, then the value through
        // BeanCloneUtils.cloneBean.
        super.cloneValueTo(bean);
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
