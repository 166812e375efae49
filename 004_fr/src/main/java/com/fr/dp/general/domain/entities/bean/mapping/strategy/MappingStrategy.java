/*
 * Base type for the strategies a DbField uses for precision and scale. matches filters source
 * values, map derives the target value, and display produces text with the counterpart strategy.
 * Jackson uses the "type" property to pick which subclass to build.
 */
package com.fr.dp.general.domain.entities.bean.mapping.strategy;

import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * JSON type names are "interval", "fixed_value", "scale" and "empty". An object whose type value
 * is not one of these cannot be bound to a subclass.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = IntervalMappingStrategy.class, name = "interval"),
        @JsonSubTypes.Type(value = FixedValueMappingStrategy.class, name = "fixed_value"),
        @JsonSubTypes.Type(value = ScaleMappingStrategy.class, name = "scale"),
        @JsonSubTypes.Type(value = EmptyMappingStrategy.class, name = "empty")
})
public abstract class MappingStrategy {

    public abstract boolean matches(int x);

    public abstract Integer map(int x);

    public abstract String display(MappingStrategy pair);

}
