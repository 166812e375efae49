/*
 * A parameter whose value is kept as a String rather than a numeric type, identified by type code
 * 32 for JSON type resolution and visitor dispatch.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.fr.stable.AssistUtils;

public class NumberParameterBean extends AbstractParameterBean<String> {


    @Override
    public int getType() {
        // Code 32 is the one ParameterBeanTypeIdResolver maps back to NumberParameterBean.
        return 32;
    }

    @Override
    public <T> T accept(ParameterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // A StringParameterBean with the same name and text fails the instanceof test here, so the
        // parameter kind is part of equality.
        return o instanceof NumberParameterBean
                && super.equals(o);

    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                super.hashCode()
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ParameterBean clone() {
        // Name and value are copied through the inherited setters into a new bean of the same
        // kind.
        NumberParameterBean numberParameterBean = new NumberParameterBean();
        numberParameterBean.setName(getName());
        numberParameterBean.setValue(getValue());
        return numberParameterBean;
    }

}
