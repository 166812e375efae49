/*
 * A parameter holding a DateValueWrapperBean like DateParameterBean, but identified by type code
 * 49, so the resolver recreates it as this class and visitors reach their date-time overload.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.solberix.foundation.api.bean.value.date.DateValueWrapperBean;
import com.fr.stable.AssistUtils;

public class DateTimeParameterBean extends AbstractParameterBean<DateValueWrapperBean>{


    @Override
    public int getType() {
        // The value 49 is the code ParameterBeanTypeIdResolver maps to this class; the two must
        // change together.
        return 49;
    }

    @Override
    public <T> T accept(ParameterBeanVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Because the instanceof is on this class, a DateParameterBean with equal name and value
        // still compares unequal.
        return o instanceof DateTimeParameterBean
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
        // The copy shares the value reference with the original; only the bean itself is new.
        DateTimeParameterBean dateTimeParameterBean = new DateTimeParameterBean();
        dateTimeParameterBean.setName(getName());
        dateTimeParameterBean.setValue(getValue());
        return dateTimeParameterBean;
    }

}
