package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * Setting of when within a day updates may run. The existing "type" property selects the concrete class through
 * UpdateTimeBeanTypeIdResolver.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(value = UpdateTimeBeanTypeIdResolver.class)
public interface UpdateTimeBean<T> extends Bean {

    int getType();

    T getValue();

    @Override
    UpdateTimeBean<T> clone();
}
