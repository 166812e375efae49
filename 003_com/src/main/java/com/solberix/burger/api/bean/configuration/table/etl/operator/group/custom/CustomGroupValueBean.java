/*
 * Abstract root of the group-value beans, where the JSON "type" property picks the concrete
 * subclass through CustomGroupValueBeanTypeIdResolver. Equality and hashing here use only getType,
 * and each subclass adds its own fields on top.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(CustomGroupValueBeanTypeIdResolver.class)
public abstract class CustomGroupValueBean implements Bean {

    /**
     * Must match the numeric id that the resolver maps back to the subclass, or read JSON would
     * build the wrong class.
     */
    public abstract int getType();

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CustomGroupValueBean
                && AssistUtils.equals(this.getType(), ((CustomGroupValueBean) obj).getType());
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.getType());
    }

    @Override
    public abstract Bean clone();
}
