/*
 * Common type for tag items, read and written with Jackson polymorphism. The type id is the
 * existing type property returned by getType, converted to and from a class by
 * TagItemBeanTypeIdResolver.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.filter.FilterBean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * defaultImpl means JSON with no type property is read as a ConstantTagItemBean.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CUSTOM,
        include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "type",
        defaultImpl = ConstantTagItemBean.class
)
@JsonTypeIdResolver(TagItemBeanTypeIdResolver.class)
public interface TagItemBean extends Bean {
    String getValue();

    int getType();

    FilterBean getFilter();
}
