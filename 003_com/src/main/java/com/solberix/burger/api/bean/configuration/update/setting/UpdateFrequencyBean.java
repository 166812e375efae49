package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * Setting of how often a table is updated. The existing "type" property selects the concrete class through
 * UpdateFrequencyBeanTypeIdResolver.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(value = UpdateFrequencyBeanTypeIdResolver.class)
public interface UpdateFrequencyBean<T> extends Bean {

    int getType();

    T getValue();

    @Override
    UpdateFrequencyBean<T> clone();
}
