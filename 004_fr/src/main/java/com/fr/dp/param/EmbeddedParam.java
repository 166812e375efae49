/*
 * Serializable typed parameter value with a polymorphic JSON form, where Jackson reads the type
 * property to pick the default, loop-times or cyclic-time implementation.
 */
package com.fr.dp.param;

import com.fr.dp.param.embed.DefaultEmbeddedParam;
import com.fr.dp.param.embed.EmbeddedCyclicTimeParam;
import com.fr.dp.param.embed.EmbeddedLoopTimesParam;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * JSON without a type property is read as DefaultEmbeddedParam. Because visible is true, the type
 * property is also passed on to the bean, and JsonIgnoreProperties then discards it rather than
 * treating it as unknown.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true,
        defaultImpl = DefaultEmbeddedParam.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = DefaultEmbeddedParam.class, name = DefaultEmbeddedParam.TYPE),
        @JsonSubTypes.Type(value = EmbeddedLoopTimesParam.class, name = EmbeddedLoopTimesParam.TYPE),
        @JsonSubTypes.Type(value = EmbeddedCyclicTimeParam.class, name = EmbeddedCyclicTimeParam.TYPE)
})
@JsonIgnoreProperties("type")
public interface EmbeddedParam<T> extends Serializable {

    T getValue();

    // The formula value and the value type are not written to JSON; they are derived from the
    // value each time they are asked for.
    @JsonIgnore
    String getFormulaValue();

    @JsonIgnore
    DPParamValueType getValueType();

}
