/*
 * Common type of the split methods, serialized polymorphically with its numeric method type as the
 * type id.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * The id is the existing methodType property. When it is absent, Jackson builds a character-number
 * method.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "methodType", defaultImpl = CharacterNumberMethodBean.class)
@JsonTypeIdResolver(SplitColumnMethodTypeIdResolver.class)
public interface SplitColumnMethodBean extends Bean {
    int getMethodType();
}
