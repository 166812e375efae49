/*
 * Common contract for condition entities read from JSON by the "type" property: "judge", "range",
 * "self" and "andor" select the implementation, and a missing type falls back to
 * SelfConditionEntity.
 */
package com.fr.dp.condition.entity;

import com.fr.dp.condition.entity.value.SelfConditionEntity;
import com.fr.dp.param.DPParam;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.function.Function;

import org.jooq.Condition;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = SelfConditionEntity.class
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = CompareConditionEntity.class, name = CompareConditionEntity.TYPE),
        @JsonSubTypes.Type(value = RangeJudgeConditionEntity.class, name = RangeJudgeConditionEntity.TYPE),
        @JsonSubTypes.Type(value = SelfConditionEntity.class, name = "self"),
        @JsonSubTypes.Type(value = AndOrConditionEntity.class, name = AndOrConditionEntity.TYPE),
}
)
@JsonIgnoreProperties("type")
public interface DPConditionEntity {
    String getType();

    // Every implementation shown returns a new entity with parameters applied rather than changing
    // this one.
    DPConditionEntity renderParam(List<DPParam> params);

    void setFunction(Function<DPConditionEntity, Condition> function);

    Condition applyFunction();
}
