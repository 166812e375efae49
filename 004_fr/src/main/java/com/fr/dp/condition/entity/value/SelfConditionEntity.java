/*
 * A condition on a single source with no comparison target. It prints itself as a readable
 * expression and renders into a new instance that the base class fills.
 */
package com.fr.dp.condition.entity.value;

import com.fr.dp.condition.entity.AbstractJudeConditionEntity;
import com.fr.dp.param.DPParam;

import java.util.List;

/**
 * 单个元素判断
 */
public class SelfConditionEntity extends AbstractJudeConditionEntity {

    public static final String TYPE = "self";

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        // For source a, IS_EMPTY gives a="" and IS_TRUE gives a=true; any other compare type
        // appends its symbol directly after the source.
        switch (getConditionCompareType()) {
            case IS_EMPTY:
                return String.format("%s=\"\"", getSource());
            case NOT_EMPTY:
                return String.format("%s!=\"\"", getSource());
            case IS_TRUE:
                return String.format("%s=true", getSource());
            case IS_FALSE:
                return String.format("%s=false", getSource());
            default:
                return String.format("%s%s", getSource(), getConditionCompareType().getSymbol());
        }
    }

    @Override
    public SelfConditionEntity renderParam(List<DPParam> params) {
        SelfConditionEntity selfConditionEntity = new SelfConditionEntity();
        super.renderParam(params, selfConditionEntity);
        return selfConditionEntity;
    }
}
