/*
 * A parameter holding a plain String value, identified by type code 16. It is also the class
 * Jackson uses when a ParameterBean's type cannot be resolved.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.fr.stable.AssistUtils;

public class StringParameterBean extends AbstractParameterBean<String> {


    @Override
    public int getType() {
        // Code 16 is mapped back to this class by the resolver's switch.
        return 16;
    }

    @Override
    public <T> T accept(ParameterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }


    @Override
    public boolean equals(Object o) {
        // Number parameters also hold a String value, but the instanceof here keeps them from
        // comparing equal to string parameters.
        return o instanceof StringParameterBean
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
        // Name and value are copied into a new bean; since the value is a String, the copy cannot
        // be changed through the original.
        StringParameterBean stringParameterBean = new StringParameterBean();
        stringParameterBean.setName(getName());
        stringParameterBean.setValue(getValue());
        return stringParameterBean;
    }

}
