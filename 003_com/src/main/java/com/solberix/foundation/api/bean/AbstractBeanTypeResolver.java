/*
 * Base for Jackson type-id resolvers such as FilterBeanTypeIdResolver. Subclasses supply
 * idFromValue and typeFromId, while the value-and-type id and the mechanism both return null here.
 */
package com.solberix.foundation.api.bean;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;

public abstract class AbstractBeanTypeResolver extends TypeIdResolverBase{

    @Override
    public String idFromValueAndType(Object o, Class<?> aClass) {
        return null;
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return null;
    }
}
