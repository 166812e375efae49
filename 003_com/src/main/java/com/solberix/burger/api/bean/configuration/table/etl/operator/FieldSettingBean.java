/*
 * Describes a field-setting operator whose value is a list of FieldSettingBeanItem entries rather
 * than a single value bean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.burger.api.bean.configuration.table.etl.operator.field.FieldSettingBeanItem;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FieldSettingBean extends AbstractOperatorBean {
    private List<FieldSettingBeanItem> value;

    @Override
    public int getType() {
        // Type code 8, matched by the resolver's case 8 when JSON is read.
        return 8;
    }

    public List<FieldSettingBeanItem> getValue() {
        return value;
    }

    public void setValue(List<FieldSettingBeanItem> value) {
        this.value = value;
    }

    @Override
    public <T> T accept(OperatorBeanVisitor<T> visitor) {
        // Routes to visit(FieldSettingBean) by overload.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only for another FieldSettingBean with equal shared fields and an equal item list.
        return o instanceof FieldSettingBean && super.equals(o) &&
                AssistUtils.equals(value, ((FieldSettingBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public FieldSettingBean clone() {
        FieldSettingBean bean = new FieldSettingBean();
        super.cloneValueTo(bean);
        // Uses cloneBeans, the list counterpart of the cloneBean call used by the single-value
        // operators.
        bean.setValue(BeanCloneUtils.cloneBeans(value));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
