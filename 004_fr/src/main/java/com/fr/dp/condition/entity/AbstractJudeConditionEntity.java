/*
 * Holds the fields shared by single-operand and comparison conditions: the compare type, the value
 * type and the source operand, plus the context function that turns the entity into a jOOQ
 * Condition. Subclasses reuse renderParam to copy these shared fields into a new instance they
 * create themselves.
 */
package com.fr.dp.condition.entity;

import com.fr.dp.condition.entity.value.ConditionValue;
import com.fr.dp.condition.type.ConditionCompareType;
import com.fr.dp.condition.type.ConditionValueType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.function.Function;

import org.jooq.Condition;

public abstract class AbstractJudeConditionEntity implements DPConditionEntity {
    /**
     * 比较方式
     */
    private ConditionCompareType conditionCompareType;

    /**
     * 比较类型
     */
    private ConditionValueType valueType;

    /**
     * 字段来源
     */
    private ConditionValue source;


    public ConditionCompareType getConditionCompareType() {
        return conditionCompareType;
    }

    public void setConditionCompareType(ConditionCompareType conditionCompareType) {
        this.conditionCompareType = conditionCompareType;
    }

    public ConditionValueType getValueType() {
        return valueType;
    }

    public void setValueType(ConditionValueType valueType) {
        this.valueType = valueType;
    }

    public ConditionValue getSource() {
        return source;
    }

    public void setSource(ConditionValue source) {
        this.source = source;
    }

    /**
     * Writes this entity's compare type, value type and rendered source into the given entity,
     * which the caller has already created; the function field is not copied, so the new entity
     * needs its own setFunction call.
     */
    public void renderParam(List<DPParam> params, AbstractJudeConditionEntity entity) {
        entity.setConditionCompareType(getConditionCompareType());
        entity.setValueType(getValueType());
        entity.setSource(source.renderParam(params));
    }

    /**
     * 上下文中condition构造方法
     */
    protected Function<DPConditionEntity, Condition> function;

    @Override
    public void setFunction(Function<DPConditionEntity, Condition> function) {
        this.function = function;
    }

    @Override
    public Condition applyFunction() {
        // setFunction must run before this; otherwise the failure is logged and the call throws.
        if (function == null) {
            DPLogger.getLogger().error("function not initialized");
            throw new UnsupportedOperationException("function not initialized");
        }
        // The function receives this entity, so it can inspect the concrete subclass and its
        // fields.
        return function.apply(this);
    }
}
