/*
 * A parameter whose value is a DateValueWrapperBean, identified by type code 48.
 * ParameterBeanTypeIdResolver maps 48 back to this class when reading JSON.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateParameterBean extends AbstractParameterBean<DateValueWrapperBean> {

    @Override
    public int getType() {
        // This value must match the case for this class in ParameterBeanTypeIdResolver's switch,
        // or a written bean will not be read back as this type.
        return 48;
    }

    @Override
    public <T> T accept(ParameterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // DateTimeParameterBean holds the same value type but is a sibling class, so it fails this
        // instanceof test even when its name and value are the same.
        return o instanceof DateParameterBean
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
        // Name and value are copied through the inherited setters; the value is the same
        // DateValueWrapperBean reference, not a copy.
        DateParameterBean dateParameterBean = new DateParameterBean();
        dateParameterBean.setName(getName());
        dateParameterBean.setValue(getValue());
        return dateParameterBean;
    }
}
