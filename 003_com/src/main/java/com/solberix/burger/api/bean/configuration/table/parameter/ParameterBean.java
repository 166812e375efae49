/*
 * Common contract of the parameter kinds. Jackson picks the concrete class from the existing
 * "type" property through ParameterBeanTypeIdResolver and falls back to StringParameterBean when
 * no class can be resolved.
 */
package com.solberix.burger.api.bean.configuration.table.parameter;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true, defaultImpl = StringParameterBean.class)
@JsonTypeIdResolver(value = ParameterBeanTypeIdResolver.class)
public interface ParameterBean extends Bean {

    String getName();

    /**
     * Written out as the "type" property and read back by the resolver to choose the class.
     */
    int getType();

    <T> T accept(ParameterBeanVisitor<T> visitor);

    @Override
    ParameterBean clone();
}
