/*
 * Base type for the dimension group values, which Jackson writes and reads through a "type"
 * property whose id comes from getType via DimensionGroupValueBeanTypeIdResolver.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, property = "type", visible = true, include = JsonTypeInfo.As.PROPERTY, defaultImpl = DimensionGroupSingleValueBean.class)
@JsonTypeIdResolver(DimensionGroupValueBeanTypeIdResolver.class)

public abstract class DimensionGroupValueBean implements Bean {
    public abstract int getType();

    /**
     * Two beans match here when they share a type code, and each subclass then adds its own fields
     * after calling this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionGroupValueBean
                && AssistUtils.equals(getType(), ((DimensionGroupValueBean) o).getType());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(getType());
    }

    @Override
    public abstract Bean clone();
}
