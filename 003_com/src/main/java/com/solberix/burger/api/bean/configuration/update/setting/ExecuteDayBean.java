package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * Setting of on which days updates run. The existing "type" property selects the concrete class through
 * ExecuteDayBeanTypeIdResolver.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(value = ExecuteDayBeanTypeIdResolver.class)
public interface ExecuteDayBean<T> extends Bean {

    int getType();

    T getValue();

    @Override
    ExecuteDayBean<T> clone();
}
