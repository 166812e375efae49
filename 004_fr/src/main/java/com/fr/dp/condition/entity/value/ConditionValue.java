/*
 * Declares the common shape of condition values and how Jackson picks the concrete class from the
 * "type" property. Each class's TYPE constant serves as the name, so changing a constant changes
 * which JSON is accepted. The type property is consumed by the type resolver and is ignored as an
 * ordinary property.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;
import com.fr.dp.param.DPParam;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = ConditionParamValue.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ConditionParamValue.class, name = ConditionParamValue.TYPE),
        @JsonSubTypes.Type(value = ConditionFieldValue.class, name = ConditionFieldValue.TYPE),
        @JsonSubTypes.Type(value = ConditionDateValue.class, name = ConditionDateValue.TYPE),
        @JsonSubTypes.Type(value = ConditionDateIntervalValue.class, name = ConditionDateIntervalValue.TYPE),
        @JsonSubTypes.Type(value = ConditionDynamicValue.class, name = ConditionDynamicValue.TYPE)
})
@JsonIgnoreProperties("type")
public interface ConditionValue {

    String getType();

    Object getValue();

    // May return this or a new instance, depending on the implementation.
    ConditionValue renderParam(List<DPParam> params);

    ConditionExecutorValue createConditionExecutorValue();
}
