package com.solberix.burger.api.bean.configuration.table.etl.operator;

import com.solberix.foundation.api.bean.Bean;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * One ETL operator of a table configuration. The existing "type" property selects the concrete
 * class through OperatorBeanTypeIdResolver.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonTypeIdResolver(value = OperatorBeanTypeIdResolver.class)
public interface OperatorBean extends Bean {

    /**
     * The numeric type id of the operator.
     */
    int getType();

    <T> T accept(OperatorBeanVisitor<T> visitor);
}
